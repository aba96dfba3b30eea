// Stand-in for Minecraft's TextRenderer (class_327): text widths from a fixed glyph table of the default font
// (no font files); drawing records the text it was asked to draw.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_327 {
	public final int field_2000 = 9;
	// Every string drawn in the world through this renderer (text, x, y in world space).
	public final List<String> standinDrawn = new ArrayList<>();

	// Advance of one glyph in the default font: most are 5 pixels wide plus 1 of spacing.
	public static int standinGlyphWidth(int codePoint) {
		return switch (codePoint) {
			case 'i', '.', ',', ':', ';', '!', '|', '\'' -> 2;
			case 'l', '`' -> 3;
			case 'I', 't', '[', ']', ' ', '"', '(', ')', '{', '}', '*' -> 4;
			case 'f', 'k', '<', '>' -> 5;
			case '@', '~' -> 7;
			default -> 6;
		};
	}

	public int method_1727(String text) {
		if (text == null) {
			return 0;
		}
		int width = 0;
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			width += standinGlyphWidth(codePoint);
			i += Character.charCount(codePoint);
		}
		return width;
	}

	public int method_27525(class_2561 text) {
		return method_1727(text.getString());
	}

	public int method_30880(class_5481 text) {
		return method_1727(text.standinString());
	}

	// The longest prefix that fits in maxWidth pixels.
	public String method_27523(String text, int maxWidth) {
		int width = 0;
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			width += standinGlyphWidth(codePoint);
			if (width > maxWidth) {
				return text.substring(0, i);
			}
			i += Character.charCount(codePoint);
		}
		return text;
	}

	// Draws into the world: recorded with its position after the matrix; returns the x after the text.
	public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 consumers,
			class_6415 layerType, int backgroundColor, int light) {
		// Shadow, colours, layer type and light are ignored. Only the text and its transformed
		// position are kept.
		Vector3f at = matrix.transformPosition(x, y, 0.0F, new Vector3f());
		standinDrawn.add(String.format(java.util.Locale.ROOT, "%s @ (%.2f, %.2f, %.2f)", text, at.x, at.y, at.z));
		return (int) x + method_1727(text);
	}

	// How text is layered in the world.
	public enum class_6415 {
		field_33993,
		field_33994,
		field_33995
	}
}
