// Stand-in for Minecraft's ControlsOptionsScreen (class_458): the controls options screen.
package net.minecraft;

public class class_458 extends class_437 {
	protected final class_437 field_21335;
	protected final class_315 field_21336;

	public class_458(class_437 parent, class_315 options) {
		super(class_2561.method_43471("controls.title"));
		this.field_21335 = parent;
		this.field_21336 = options;
	}

	@Override
	public void method_25419() {
		field_21336.method_1640();
		field_22787.method_1507(field_21335);
	}
}
