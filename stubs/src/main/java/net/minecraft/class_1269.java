// Stand-in for Minecraft's ActionResult (class_1269): only the members this mod calls.
package net.minecraft;

public interface class_1269 {
	class_9860 field_5812 = new class_9860(true);
	class_9860 field_21466 = new class_9860(false);
	class_9859 field_5811 = new class_9859();
	class_9857 field_5814 = new class_9857();
	class_9858 field_52423 = new class_9858();

	// Whether the action was taken (SUCCESS and CONSUME).
	default boolean method_23665() {
		return false;
	}

	// SUCCESS (swings the hand) and CONSUME (does not).
	record class_9860(boolean swingHand) implements class_1269 {
		@Override
		public boolean method_23665() {
			return true;
		}
	}

	record class_9859() implements class_1269 {
	}

	record class_9857() implements class_1269 {
	}

	// Pass on to the block's default interaction.
	record class_9858() implements class_1269 {
	}
}
