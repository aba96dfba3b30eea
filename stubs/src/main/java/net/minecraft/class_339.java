// Stand-in for Minecraft's ClickableWidget (class_339): a widget with bounds, message, active/visible flags.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_6379, class_8021 {
	private int x;
	private int y;
	protected int field_22758;
	protected int field_22759;
	private class_2561 message;
	public boolean field_22763 = true;
	public boolean field_22764 = true;
	protected boolean field_22762;
	private class_7919 tooltip;

	public class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.field_22758 = width;
		this.field_22759 = height;
		this.message = message;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		if (!field_22764) {
			return;
		}
		// Hover here needs the widget to be active, since method_25405 checks field_22763, where
		// the game counts an inactive widget as hovered by its bounds alone.
		field_22762 = method_25405(mouseX, mouseY);
		method_48579(context, mouseX, mouseY, deltaTicks);
		// The tooltip is drawn at once and only on hover, where the game also shows it for a
		// focused widget.
		if (field_22762 && tooltip != null) {
			context.standinTooltip(context.standinClient().field_1772, tooltip.standinContent(), mouseX, mouseY + 12);
		}
	}

	protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks);

	protected abstract void method_47399(class_6382 builder);

	protected void method_37021(class_6382 builder) {
		builder.standinPut(message);
		if (tooltip != null) {
			builder.standinPut(tooltip.standinContent());
		}
	}

	@Override
	public boolean method_25405(double mouseX, double mouseY) {
		return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
	}

	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		if (!field_22763 || !field_22764 || !method_25405(click.comp_4798(), click.comp_4799()) || click.method_74245() != 0) {
			return false;
		}
		// No click sound is played before method_25348, unlike the game.
		method_25348(click, doubled);
		return true;
	}

	@Override
	public boolean method_25406(class_11909 click) {
		if (click.method_74245() == 0) {
			method_25357(click);
			return true;
		}
		return false;
	}

	@Override
	public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
		if (click.method_74245() == 0) {
			method_25349(click, offsetX, offsetY);
			return true;
		}
		return false;
	}

	public void method_25348(class_11909 click, boolean doubled) {
	}

	public void method_25357(class_11909 click) {
	}

	protected void method_25349(class_11909 click, double offsetX, double offsetY) {
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	public class_2561 method_25369() {
		return message;
	}

	public void method_47400(class_7919 tooltip) {
		this.tooltip = tooltip;
	}

	public class_7919 standinTooltip() {
		return tooltip;
	}

	@Override
	public void method_46421(int x) {
		this.x = x;
	}

	@Override
	public void method_46419(int y) {
		this.y = y;
	}

	@Override
	public int method_46426() {
		return x;
	}

	@Override
	public int method_46427() {
		return y;
	}

	@Override
	public int method_25368() {
		return field_22758;
	}

	@Override
	public int method_25364() {
		return field_22759;
	}

	public boolean method_49606() {
		return field_22762;
	}
}
