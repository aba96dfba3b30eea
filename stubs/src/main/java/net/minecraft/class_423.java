// Stand-in for Minecraft's SleepingChatScreen (class_423): chat shown while sleeping in a bed.
package net.minecraft;

public class class_423 extends class_437 {
	private class_4185 field_41710;

	public class_423() {
		super(class_2561.method_43470(""));
	}

	// The "Leave Bed" button near the bottom; leaving the bed closes the screen (waking is the server's part).
	@Override
	protected void method_25426() {
		field_41710 = method_37063(class_4185.method_46430(class_2561.method_43471("multiplayer.stopSleeping"), button -> method_25419())
			.method_46434(field_22789 / 2 - 100, field_22790 - 40, 200, 20).method_46431());
	}
}
