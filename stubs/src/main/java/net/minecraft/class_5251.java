// Stand-in for Minecraft's TextColor (class_5251): only the members this mod calls.
package net.minecraft;

public final class class_5251 {
	private final int rgb;
	private final String name;

	private class_5251(int rgb, String name) {
		this.rgb = rgb & 0xFFFFFF;
		this.name = name;
	}

	public static class_5251 method_27717(int rgb) {
		return new class_5251(rgb, null);
	}

	public static class_5251 method_27718(class_124 formatting) {
		Integer color = formatting.method_532();
		return color == null ? null : new class_5251(color, formatting.method_537());
	}

	public int method_27716() {
		return this.rgb;
	}

	public String method_27723() {
		return this.name != null ? this.name : String.format("#%06X", this.rgb);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_5251 c && c.rgb == this.rgb;
	}

	@Override
	public int hashCode() {
		return this.rgb;
	}

	@Override
	public String toString() {
		return method_27723();
	}
}
