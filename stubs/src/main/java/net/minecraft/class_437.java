// Stand-in for Minecraft's Screen (class_437): a GUI screen with its child widgets, input routing and drawing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import nrd.breached.mixin.client.ScreenAccessor;

public class class_437 implements class_364, class_4068, ScreenAccessor {
	protected final class_2561 field_22785;
	public int field_22789;
	public int field_22790;
	protected class_310 field_22787;
	protected class_327 field_22793;
	private final List<class_364> children = new ArrayList<>();
	private final List<class_4068> drawables = new ArrayList<>();
	private class_364 focused;
	private boolean dragging;

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	public class_2561 method_25440() {
		return field_22785;
	}

	// Called when the screen is shown or resized.
	public final void method_25423(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = client.field_1772;
		this.field_22789 = width;
		this.field_22790 = height;
		method_37067();
		method_25426();
		ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
	}

	protected void method_25426() {
	}

	public void method_25432() {
	}

	public void method_25419() {
		if (field_22787 != null) {
			field_22787.method_1507(null);
		}
	}

	public class_327 method_64506() {
		return field_22793;
	}

	protected <T extends class_364 & class_4068 & class_6379> T method_37063(T drawableElement) {
		drawables.add(drawableElement);
		children.add(drawableElement);
		return drawableElement;
	}

	protected void method_37067() {
		drawables.clear();
		children.clear();
		focused = null;
		dragging = false;
	}

	@Override
	public <T extends class_364 & class_4068 & class_6379> T breached$addDrawableChild(T child) {
		return method_37063(child);
	}

	public List<? extends class_364> method_25396() {
		return children;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		// Only the added drawables are drawn, while the game's screen draws its background first.
		for (class_4068 drawable : List.copyOf(drawables)) {
			drawable.method_25394(context, mouseX, mouseY, deltaTicks);
		}
	}

	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		for (class_364 child : List.copyOf(children)) {
			if (child.method_25402(click, doubled)) {
				focused = child;
				if (click.method_74245() == 0) {
					dragging = true;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean method_25406(class_11909 click) {
		boolean wasDragging = dragging;
		if (click.method_74245() == 0) {
			dragging = false;
		}
		return wasDragging && focused != null && focused.method_25406(click);
	}

	@Override
	public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
		return focused != null && dragging && click.method_74245() == 0 && focused.method_25403(click, offsetX, offsetY);
	}

	// Escape closes the screen; other keys go to the focused child.
	@Override
	public boolean method_25404(class_11908 input) {
		// No focus moves by Tab or arrow keys happen here, unlike the game's screen.
		if (input.comp_4795() == 256 && method_25422()) {
			method_25419();
			return true;
		}
		return focused != null && focused.method_25404(input);
	}

	public boolean method_25422() {
		return true;
	}

	public boolean method_25421() {
		return true;
	}
}
