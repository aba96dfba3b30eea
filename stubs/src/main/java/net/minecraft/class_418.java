// Stand-in for Minecraft's DeathScreen (class_418): shown when the player dies.
package net.minecraft;

public class class_418 extends class_437 {
	public class_418(class_2561 message, boolean hardcore) {
		super(class_2561.method_43471(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
	}

	// The respawn and title screen buttons; asking the server to respawn is the network's part, so respawn only closes the screen.
	@Override
	protected void method_25426() {
		// Both buttons work at once, not after Minecraft's short delay.
		method_37063(class_4185.method_46430(class_2561.method_43471("deathScreen.respawn"), button -> method_25419())
			.method_46434(field_22789 / 2 - 100, field_22790 / 4 + 72, 200, 20).method_46431());
		method_37063(class_4185.method_46430(class_2561.method_43471("deathScreen.titleScreen"), button -> {
			field_22787.standinDisconnect();
			method_25419();
		}).method_46434(field_22789 / 2 - 100, field_22790 / 4 + 96, 200, 20).method_46431());
	}
}
