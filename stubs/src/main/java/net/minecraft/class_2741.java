// Stand-in for Minecraft's Properties (class_2741): only the members this mod calls.
package net.minecraft;

public final class class_2741 {
	public static final class_2746 field_12484 = class_2746.method_11825("powered");
	public static final class_2746 field_12508 = class_2746.method_11825("waterlogged");
	public static final class_2746 field_12512 = class_2746.method_11825("snowy");
	public static final class_2746 field_12548 = class_2746.method_11825("lit");
	public static final class_2746 field_12537 = class_2746.method_11825("open");
	public static final class_2746 field_12514 = class_2746.method_11825("persistent");
	public static final class_2746 field_12493 = class_2746.method_11825("signal_fire");
	public static final class_2754<class_2350> field_12525 = class_2754.method_11850("facing", class_2350.class);
	public static final class_2754<class_2350> field_12481 = class_2754.method_11849("facing", class_2350.class,
			d -> d != class_2350.field_11033 && d != class_2350.field_11036);
	public static final class_2754<class_2778> field_12503 = class_2754.method_11850("shape", class_2778.class);
	public static final class_2754<class_2760> field_12518 = class_2754.method_11850("half", class_2760.class);
	public static final class_2754<class_2756> field_12533 = class_2754.method_11850("half", class_2756.class);
	public static final class_2754<class_2745> field_12506 = class_2754.method_11850("type", class_2745.class);
	public static final class_2754<class_2750> field_12520 = class_2754.method_11850("hinge", class_2750.class);
	public static final class_2754<class_2771> field_12485 = class_2754.method_11850("type", class_2771.class);
	public static final class_2746 field_12480 = class_2746.method_11825("eye");
	public static final class_2754<class_2350.class_2351> field_12496 = class_2754.method_11850("axis", class_2350.class_2351.class);
	public static final class_2754<class_2350.class_2351> field_12529 = class_2754.method_11847("axis", class_2350.class_2351.class,
			class_2350.class_2351.field_11048, class_2350.class_2351.field_11051);
	public static final class_2758 field_12536 = class_2758.method_11867("layers", 1, 8);
	public static final class_2758 field_12511 = class_2758.method_11867("power", 0, 15);
	public static final class_2758 field_12538 = class_2758.method_11867("level", 0, 15);
	public static final class_2758 field_12541 = class_2758.method_11867("distance", 1, 7);
	public static final class_2758 field_12498 = class_2758.method_11867("age", 0, 15);
	public static final class_2758 field_27220 = class_2758.method_11867("candles", 1, 4);

	private class_2741() {
	}
}
