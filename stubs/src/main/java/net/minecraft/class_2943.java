// Stand-in for Minecraft's TrackedDataHandlerRegistry (class_2943): only the members this mod calls.
package net.minecraft;

public final class class_2943 {
	/**
	 * Unlike the real handlers, these carry no network codec.
	 */
	public static final class_2941<Byte> field_13319 = new class_2941<>() {
	};
	public static final class_2941<Integer> field_13327 = new class_2941<>() {
	};
	public static final class_2941<Long> field_39965 = new class_2941<>() {
	};
	public static final class_2941<Float> field_13320 = new class_2941<>() {
	};
	public static final class_2941<String> field_13326 = new class_2941<>() {
	};
	public static final class_2941<Boolean> field_13323 = new class_2941<>() {
	};

	private class_2943() {
	}
}
