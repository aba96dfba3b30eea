// Stand-in for Minecraft's DrawContext (class_332): GUI drawing. Nothing is rasterised; every call is recorded
// (kind, screen rectangle after the matrix, colour, text) in standinDrawn so a run can print or check it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Nothing is drawn; each call becomes a Drawn record. Corners pass through the matrix, are
 * rounded, and are then ordered min to max.
 */
public class class_332 {
	private final class_310 client;
	private final int width;
	private final int height;
	private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
	public final List<Drawn> standinDrawn = new ArrayList<>();

	// One recorded draw call; text is null for shapes.
	public record Drawn(String kind, int x1, int y1, int x2, int y2, int color, String text) {
		@Override
		public String toString() {
			return text != null
				? String.format("%s \"%s\" at %d,%d color %08X", kind, text, x1, y1, color)
				: String.format("%s %d,%d..%d,%d color %08X", kind, x1, y1, x2, y2, color);
		}
	}

	public class_332(class_310 client, int width, int height) {
		this.client = client;
		this.width = width;
		this.height = height;
	}

	public int method_51421() {
		return width;
	}

	public int method_51443() {
		return height;
	}

	public Matrix3x2fStack method_51448() {
		return matrices;
	}

	public List<String> standinTexts() {
		List<String> texts = new ArrayList<>();
		for (Drawn drawn : standinDrawn) {
			if (drawn.text() != null) {
				texts.add(drawn.text());
			}
		}
		return texts;
	}

	private void record(String kind, float x1, float y1, float x2, float y2, int color, String text) {
		Vector2f a = matrices.transformPosition(x1, y1, new Vector2f());
		Vector2f b = matrices.transformPosition(x2, y2, new Vector2f());
		standinDrawn.add(new Drawn(kind, Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
			Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), color, text));
	}

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		record("fill", x1, y1, x2, y2, color, null);
	}

	// A one-pixel outline of the rectangle.
	public void method_73198(int x, int y, int width, int height, int color) {
		record("outline", x, y, x + width, y + height, color, null);
	}

	public void method_51738(int x1, int x2, int y, int color) {
		record("hline", Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color, null);
	}

	public void method_51742(int x, int y1, int y2, int color) {
		record("vline", x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), color, null);
	}

	public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
		String string = text.getString();
		int textWidth = textRenderer.method_1727(string);
		record("text", x, y, x + textWidth, y + textRenderer.field_2000, color, string);
		return x + textWidth + 1;
	}

	/**
	 * The shadow flag is ignored and only one text entry is recorded, where the game also draws a
	 * darker copy one pixel down and to the right beneath the text.
	 */
	public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
		record("text", x, y, x + textRenderer.method_1727(text), y + textRenderer.field_2000, color, text);
	}

	public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
		String string = text.getString();
		int textWidth = textRenderer.method_1727(string);
		int x = centerX - textWidth / 2;
		record("text", x, y, x + textWidth, y + textRenderer.field_2000, color, string);
	}

	/**
	 * Only the item's registry id is recorded, where the game renders the item's model.
	 */
	public void method_51427(class_1799 stack, int x, int y) {
		if (!stack.method_7960()) {
			record("item", x, y, x + 16, y + 16, 0xFFFFFFFF, "item:" + class_7923.field_41178.method_10221(stack.method_7909()));
		}
	}

	// Count and durability bar of a stack: recorded as the count when above one.
	public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
		if (!stack.method_7960() && stack.method_7947() > 1) {
			record("text", x + 17 - textRenderer.method_1727("" + stack.method_7947()), y + 9, x + 17, y + 17, 0xFFFFFFFF, "" + stack.method_7947());
		}
	}

	/**
	 * The pipeline argument is ignored here, where the game renders the sprite through it.
	 */
	public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
		record("sprite", x, y, x + width, y + height, 0xFFFFFFFF, "sprite:" + sprite);
	}

	// Tooltip drawing is deferred to the end of the frame in the game; recorded directly here.
	public void standinTooltip(class_327 textRenderer, class_2561 text, int x, int y) {
		record("tooltip", x, y, x + textRenderer.method_1727(text.getString()), y + textRenderer.field_2000, 0xFFFFFFFF, text.getString());
	}

	public class_310 standinClient() {
		return client;
	}
}
