// Stand-in for Minecraft's DisplayEntityRenderer (class_8138): renderers of display entities.
// Declared over the raw EntityRenderer (as the erased bytecode the mod's subclass sees).
package net.minecraft;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class class_8138 extends class_897 {
	protected class_8138(class_5617.class_5618 context) {
		super(context);
	}

	// Shadow radius of a display entity's state.
	protected float method_65245(class_10011 state) {
		return field_4673;
	}

	// Display entities can carry a brightness override; none is modelled, so the world's (full) light is used.
	protected int method_63530(class_8113 entity, class_2338 pos) {
		return super.method_24087(entity, pos);
	}

	protected int method_63529(class_8113 entity, class_2338 pos) {
		return super.method_27950(entity, pos);
	}

	// The block display renderer: draws the displayed block state.
	public static class class_8139 extends class_8138 {
		public class_8139(class_5617.class_5618 context) {
			super(context);
		}

		public class_10011 method_49922() {
			return new class_10011();
		}

		@Override
		public class_10017 method_55269() {
			return method_49922();
		}
	}
}
