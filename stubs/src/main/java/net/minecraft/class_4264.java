// Stand-in for Minecraft's PressableWidget (class_4264): a widget pressed by a click or Enter/Space.
package net.minecraft;

public abstract class class_4264 extends class_339 {
	public class_4264(int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height, message);
	}

	public abstract void method_25306(class_11907 input);

	// Background of the button, then its content.
	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		// A flat rectangle in one of three shades fills in for the button sprite the game draws.
		context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759,
			!field_22763 ? 0xFF2A2A2A : field_22762 ? 0xFF8C8C8C : 0xFF5A5A5A);
		method_75752(context, mouseX, mouseY, deltaTicks);
	}

	protected abstract void method_75752(class_332 context, int mouseX, int mouseY, float deltaTicks);

	@Override
	public void method_25348(class_11909 click, boolean doubled) {
		method_25306(click);
	}

	@Override
	public boolean method_25404(class_11908 input) {
		if (!field_22763 || !field_22764) {
			return false;
		}
		if (input.comp_4795() == 257 || input.comp_4795() == 32 || input.comp_4795() == 335) {
			method_25306(input);
			return true;
		}
		return false;
	}
}
