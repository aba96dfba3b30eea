// Stand-in for Minecraft's EntityRenderer (class_897): extracts a render state from an entity, then submits it.
package net.minecraft;

public abstract class class_897<T extends class_1297, S extends class_10017> {
	protected final class_5617.class_5618 standinContext;
	protected float field_4673;

	protected class_897(class_5617.class_5618 context) {
		this.standinContext = context;
	}

	public abstract S method_55269();

	// What the entity render dispatcher does each frame: a fresh state filled from the entity.
	public final S standinGetAndUpdateRenderState(T entity, float tickProgress) {
		S state = method_55269();
		method_62354(entity, state, tickProgress);
		return state;
	}

	// Position, the entity's type, name tag and light.
	public void method_62354(T entity, S state, float tickProgress) {
		state.field_58169 = entity.method_5864();
		// Positions are not interpolated: the stand-in keeps no previous-tick position.
		state.field_53325 = entity.method_23317();
		state.field_53326 = entity.method_23318();
		state.field_53327 = entity.method_23321();
		state.field_53328 = entity.method_17682();
		state.field_53330 = entity.method_17681();
		state.field_53333 = entity.method_5767();
		state.field_53337 = entity.method_16914() ? entity.method_5476() : null;
		class_2338 pos = entity.method_24515();
		state.field_61820 = (method_24087(entity, pos) << 4) | (method_27950(entity, pos) << 20);
		state.field_61821 = 0;
	}

	// Submits the name tag when the state has one; subclasses submit their own geometry first.
	public void method_3936(S state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
		if (state.field_53337 != null) {
			queue.method_73478(matrices, 0.0F, 0.0F, state.field_53337.method_30937(), false, class_327.class_6415.field_33993,
				state.field_61820, 0xFFFFFFFF, 0, 0);
		}
	}

	protected float method_55831(S state) {
		return field_4673;
	}

	// Block light at the entity: full (there is no lighting engine here).
	protected int method_24087(T entity, class_2338 pos) {
		return 15;
	}

	// Sky light at the entity: full (there is no lighting engine here).
	protected int method_27950(T entity, class_2338 pos) {
		return 15;
	}
}
