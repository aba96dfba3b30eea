// Stand-in for Minecraft's AnvilScreen (class_471): the anvil's screen over its screen handler.
package net.minecraft;

public class class_471 extends class_437 {
	private final class_1706 handler;

	public class_471(class_1706 handler, class_1661 inventory, class_2561 title) {
		super(title);
		this.handler = handler;
	}

	public class_1703 method_17577() {
		return handler;
	}

	// The foreground: the title, then the level cost line (too expensive from 40 levels, except in creative).
	protected void method_2388(class_332 context, int mouseX, int mouseY) {
		context.method_27535(method_64506(), method_25440(), 60, 6, 0xFF404040);
		int cost = handler.method_17369();
		if (cost > 0) {
			boolean tooExpensive = cost >= 40 && !handler.field_22482.method_56992();
			// Unlike Minecraft, the cost shows even when the output slot is empty.
			class_2561 text = tooExpensive ? class_2561.method_43471("container.repair.expensive") : class_2561.method_43469("container.repair.cost", cost);
			context.method_27535(method_64506(), text, 168 - method_64506().method_27525(text) - 2, 69, tooExpensive ? 0xFFFF6060 : 0xFF80FF20);
		}
	}
}
