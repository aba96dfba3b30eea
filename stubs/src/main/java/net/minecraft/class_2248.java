// Stand-in for Minecraft's Block (class_2248): only the members this mod calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class class_2248 extends class_4970 implements class_1935 {
	public static final MapCodec<class_2248> field_46280 = method_54094(class_2248::new);
	// Every block state ever built, in order: the raw state ids.
	private static final List<class_2680> STATE_IDS = new ArrayList<>();
	protected final class_2689<class_2248, class_2680> field_10647;
	private class_2680 defaultState;

	public class_2248(class_4970.class_2251 settings) {
		super(settings);
		class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
		method_9515(builder);
		for (class_2769<?> property : settings.standinProperties) {
			builder.method_11667(property);
		}
		this.field_10647 = builder.method_11668(class_2248::method_9564, class_2680::new);
		// Each state gets its raw id as its block is built, registered or not, while Minecraft
		// numbers only the states of registered blocks, after block registration.
		synchronized (STATE_IDS) {
			for (class_2680 state : field_10647.method_11662()) {
				state.standinRawId = STATE_IDS.size();
				STATE_IDS.add(state);
			}
		}
		class_2680 initial = field_10647.method_11664();
		for (Map.Entry<class_2769<?>, Comparable<?>> entry : settings.standinDefaults.entrySet()) {
			initial = withValue(initial, entry.getKey(), entry.getValue());
		}
		method_9590(initial);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static class_2680 withValue(class_2680 state, class_2769 property, Comparable value) {
		return state.method_28498(property) ? state.method_11657(property, value) : state;
	}

	@Override
	protected MapCodec<? extends class_2248> method_53969() {
		return field_46280;
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
	}

	protected final void method_9590(class_2680 state) {
		this.defaultState = state;
	}

	public final class_2680 method_9564() {
		return defaultState;
	}

	public class_2689<class_2248, class_2680> method_9595() {
		return field_10647;
	}

	public class_2680 method_9605(class_1750 ctx) {
		return method_9564();
	}

	public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {
	}

	public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
		// Returns the state without break particles or a game event, both of which Minecraft's
		// version produces.
		return state;
	}

	public void method_9585(class_1936 world, class_2338 pos, class_2680 state) {
	}

	public static int method_9507(class_2680 state) {
		if (state == null) {
			return 0;
		}
		return Math.max(state.standinRawId, 0);
	}

	public static class_2680 method_9531(int rawId) {
		synchronized (STATE_IDS) {
			return rawId >= 0 && rawId < STATE_IDS.size() ? STATE_IDS.get(rawId) : class_2246.field_10124.method_9564();
		}
	}

	// Drops the stack as an item entity at the centre of the block (server side only).
	public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
		if (world.method_8608() || stack.method_7960()) {
			return;
		}
		// No random offset, pickup delay or tile-drop game rule check here, unlike Minecraft,
		// which applies all three.
		class_1542 item = new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack);
		world.method_8649(item);
	}

	public class_6880.class_6883<class_2248> method_40142() {
		return class_7923.field_41175.method_10223(class_7923.field_41175.method_10221(this)).orElseGet(() -> new class_6880.class_6883<>(
				class_5321.method_29179(class_7924.field_41254, class_2960.method_60656("unregistered")), this));
	}

	public String method_9539() {
		class_2960 id = class_7923.field_41175.method_10221(this);
		return id == null ? "block.minecraft.unregistered" : "block." + id.method_12836() + "." + id.method_12832().replace('/', '.');
	}

	public class_5250 method_9518() {
		return class_2561.method_43471(method_9539());
	}

	// The block item registered for this block, or air.
	@Override
	public class_1792 method_8389() {
		return class_1792.method_7867(this);
	}

	@Override
	public String toString() {
		class_2960 id = class_7923.field_41175.method_10221(this);
		return "Block{" + (id == null ? getClass().getSimpleName() : id.toString()) + "}";
	}
}
