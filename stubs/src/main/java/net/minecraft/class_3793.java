// Stand-in for Minecraft's BlockIgnoreStructureProcessor (class_3793): only the members this mod calls.
package net.minecraft;

import java.util.List;

// Drops template blocks whose block is in the list, leaving the world's block there.
public class class_3793 extends class_3491 {
	public static final class_3793 field_16719 = new class_3793(List.of(class_2246.field_10124));

	private final List<class_2248> blocks;

	public class_3793(List<class_2248> blocks) {
		this.blocks = List.copyOf(blocks);
	}

	@Override
	public class_3499.class_3501 method_15110(class_4538 world, class_2338 pos, class_2338 pivot,
			class_3499.class_3501 original, class_3499.class_3501 current, class_3492 data) {
		return this.blocks.contains(current.comp_1342().method_26204()) ? null : current;
	}
}
