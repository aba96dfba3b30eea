// Stand-in for Minecraft's BlockWithEntity (class_2237): only the members this mod calls.
package net.minecraft;

public abstract class class_2237 extends class_2248 implements class_2343 {
	protected class_2237(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected class_3908 method_17454(class_2680 state, class_1937 world, class_2338 pos) {
		class_2586 blockEntity = world.method_8321(pos);
		return blockEntity instanceof class_3908 factory ? factory : null;
	}
}
