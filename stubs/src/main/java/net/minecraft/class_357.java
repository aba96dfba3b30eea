// Stand-in for Minecraft's SliderWidget (class_357): a 0..1 value set by clicking, dragging or arrow keys.
package net.minecraft;

public abstract class class_357 extends class_339 {
	protected double field_22753;

	public class_357(int x, int y, int width, int height, class_2561 text, double value) {
		super(x, y, width, height, text);
		this.field_22753 = value;
	}

	protected abstract void method_25346();

	protected abstract void method_25344();

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, 0xFF3A3A3A);
		int handleX = method_46426() + (int) (field_22753 * (field_22758 - 8));
		context.method_25294(handleX, method_46427(), handleX + 8, method_46427() + field_22759, 0xFFC6C6C6);
		context.method_27534(context.standinClient().field_1772, method_25369(), method_46426() + field_22758 / 2,
			method_46427() + (field_22759 - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
	}

	@Override
	protected void method_47399(class_6382 builder) {
		method_37021(builder);
	}

	@Override
	public void method_25348(class_11909 click, boolean doubled) {
		setValueFromMouse(click.comp_4798());
	}

	@Override
	protected void method_25349(class_11909 click, double offsetX, double offsetY) {
		setValueFromMouse(click.comp_4798());
	}

	@Override
	public boolean method_25404(class_11908 input) {
		if (!field_22763 || !field_22764) {
			return false;
		}
		// Arrows move the handle at once here; in Minecraft they act only after Enter or Space has
		// switched the slider into its focused mode.
		if (input.comp_4795() == 263 || input.comp_4795() == 262) {
			float step = input.comp_4795() == 263 ? -1.0F : 1.0F;
			setValue(field_22753 + step / (field_22758 - 8));
			return true;
		}
		return false;
	}

	private void setValueFromMouse(double mouseX) {
		setValue((mouseX - (method_46426() + 4)) / (field_22758 - 8));
	}

	private void setValue(double value) {
		double old = field_22753;
		field_22753 = Math.max(0.0, Math.min(1.0, value));
		if (old != field_22753) {
			method_25344();
		}
		method_25346();
	}

	public double standinValue() {
		return field_22753;
	}
}
