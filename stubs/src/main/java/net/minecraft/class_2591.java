// Stand-in for Minecraft's BlockEntityType (class_2591): only the members this mod calls.
package net.minecraft;

import java.util.Set;

public final class class_2591<T extends class_2586> {
	public static final class_2591<class_2595> field_11914 = register("chest", class_2595::new, class_2246.field_10034, class_2246.field_61388, class_2246.field_61389, class_2246.field_61390, class_2246.field_61391, class_2246.field_61392, class_2246.field_61393, class_2246.field_61394, class_2246.field_61395);
	public static final class_2591<class_2595> field_11891 = register("trapped_chest", class_2595::new, class_2246.field_10380);
	public static final class_2591<class_2621.StandinContainer> field_16411 = register("barrel", (pos, state) -> new class_2621.StandinContainer(class_2591.field_16411, pos, state, 27, "container.barrel"), class_2246.field_16328);
	/**
	 * Minecraft gives droppers their own block entity type; here the dispenser type covers both
	 * blocks and picks the container name from the block.
	 */
	public static final class_2591<class_2621.StandinContainer> field_11887 = register("dispenser", (pos, state) -> new class_2621.StandinContainer(class_2591.field_11887, pos, state, 9, state.method_27852(class_2246.field_10228) ? "container.dropper" : "container.dispenser"), class_2246.field_10200, class_2246.field_10228);
	public static final class_2591<class_2621.StandinContainer> field_11888 = register("hopper", (pos, state) -> new class_2621.StandinContainer(class_2591.field_11888, pos, state, 5, "container.hopper"), class_2246.field_10312);
	public static final class_2591<class_2621.StandinContainer> field_11896 = register("shulker_box", (pos, state) -> new class_2621.StandinContainer(class_2591.field_11896, pos, state, 27, "container.shulkerBox"),
			class_2246.field_10603, class_2246.field_10199, class_2246.field_10407, class_2246.field_10063, class_2246.field_10203, class_2246.field_10600,
			class_2246.field_10275, class_2246.field_10051, class_2246.field_10140, class_2246.field_10320, class_2246.field_10532, class_2246.field_10268,
			class_2246.field_10605, class_2246.field_10373, class_2246.field_10055, class_2246.field_10068, class_2246.field_10371);
	private final class_5559<? extends T> factory;
	private final Set<class_2248> blocks;

	public class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
		this.factory = factory;
		this.blocks = Set.copyOf(blocks);
	}

	private static <T extends class_2586> class_2591<T> register(String id, class_5559<? extends T> factory, class_2248... blocks) {
		return class_2378.method_10230(class_7923.field_41181, class_2960.method_60656(id), new class_2591<>(factory, Set.of(blocks)));
	}

	public T method_11032(class_2338 pos, class_2680 state) {
		return factory.create(pos, state);
	}

	public boolean method_20526(class_2680 state) {
		return blocks.contains(state.method_26204());
	}

	public Set<class_2248> standinBlocks() {
		return blocks;
	}

	@SuppressWarnings("unchecked")
	public T method_24182(class_1922 world, class_2338 pos) {
		class_2586 blockEntity = world.method_8321(pos);
		return blockEntity != null && blockEntity.method_11017() == this ? (T) blockEntity : null;
	}

	@Override
	public String toString() {
		class_2960 id = class_7923.field_41181.method_10221(this);
		return id == null ? "BlockEntityType" : id.toString();
	}

	@FunctionalInterface
	public interface class_5559<T extends class_2586> {
		T create(class_2338 pos, class_2680 state);
	}
}
