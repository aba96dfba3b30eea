// Stand-in for Minecraft's IntProperty (class_2758): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_2758 extends class_2769<Integer> {
	private final List<Integer> values;
	public final int field_37655;
	public final int field_37656;

	private class_2758(String name, int min, int max) {
		super(name, Integer.class);
		List<Integer> list = new ArrayList<>();
		for (int i = min; i <= max; i++) {
			list.add(i);
		}
		this.values = List.copyOf(list);
		this.field_37655 = min;
		this.field_37656 = max;
	}

	public static class_2758 method_11867(String name, int min, int max) {
		if (min < 0 || max <= min) {
			throw new IllegalArgumentException("Bad range for " + name + ": " + min + ".." + max);
		}
		return new class_2758(name, min, max);
	}

	@Override
	public List<Integer> method_11898() {
		return values;
	}

	@Override
	public String method_11901(Integer value) {
		return value.toString();
	}
}
