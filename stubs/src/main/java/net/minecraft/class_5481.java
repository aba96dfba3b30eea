// Stand-in for Minecraft's OrderedText (class_5481): only the members this mod calls.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
	class_5481 field_26385 = visitor -> true;

	// Feeds every code point with its style to the visitor; false if the visitor stopped early.
	boolean accept(class_5224 visitor);

	// The plain characters, for callers (drawing stand-ins, tests) that want the string.
	default String standinString() {
		StringBuilder out = new StringBuilder();
		accept((index, style, codePoint) -> {
			out.appendCodePoint(codePoint);
			return true;
		});
		return out.toString();
	}
}
