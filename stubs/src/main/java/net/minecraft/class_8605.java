// Stand-in for Minecraft's ServerPlayerConfigurationTask (class_8605): one step of a player's configuration phase.
package net.minecraft;

import java.util.function.Consumer;

public interface class_8605 {
	void method_52376(Consumer<class_2596<?>> sender);

	class_8606 method_52375();

	// ServerPlayerConfigurationTask.Key: names a task so it can be completed.
	final class class_8606 {
		private final String id;

		public class_8606(String id) {
			this.id = id;
		}

		public String comp_1571() {
			return id;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof class_8606 key && key.id.equals(id);
		}

		@Override
		public int hashCode() {
			return id.hashCode();
		}

		@Override
		public String toString() {
			return id;
		}
	}
}
