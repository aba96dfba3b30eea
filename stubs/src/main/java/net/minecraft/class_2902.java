// Stand-in for Minecraft's Heightmap (class_2902): only the members this mod calls.
package net.minecraft;

public class class_2902 {
	// Answered from the stored blocks: the surface types count every non-air block, the ocean-floor types skip fluid blocks.
	public enum class_2903 {
		field_13194(false),
		field_13195(true),
		field_13197(false),
		field_13200(false),
		field_13202(true),
		field_13203(false);

		private final boolean skipsFluids;

		class_2903(boolean skipsFluids) {
			this.skipsFluids = skipsFluids;
		}

		boolean standinCounts(class_2680 state) {
			if (state.method_26215()) {
				return false;
			}
			return !this.skipsFluids || !(state.method_26204() instanceof class_2404);
		}
	}
}
