// Stand-in for Minecraft's CustomPayload (class_8710): a modded payload with its id.
package net.minecraft;

public interface class_8710 {
	class_9154<? extends class_8710> method_56479();

	// CustomPayload.Id: the channel identifier of a payload type.
	record class_9154<T extends class_8710>(class_2960 comp_2242) {
		public class_2960 id() {
			return comp_2242;
		}

		@Override
		public String toString() {
			return comp_2242.toString();
		}
	}

	// CustomPayload.Type: a payload id together with the codec that writes it.
	record class_9155<B, T extends class_8710>(class_9154<T> comp_2286, class_9139<B, T> comp_2287) {
	}
}
