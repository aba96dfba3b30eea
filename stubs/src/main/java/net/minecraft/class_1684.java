// Stand-in for Minecraft's EnderPearlEntity (class_1684): only the members this mod calls.
package net.minecraft;

import java.util.Set;

public class class_1684 extends class_1676 {
	public class_1684(class_1299<? extends class_1684> type, class_1937 world) {
		super(type, world);
	}

	public class_1684(class_1937 world, class_1309 owner) {
		this(class_1299.field_6082, world);
		method_7432(owner);
		method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
	}

	// Landing teleports the owner to the hit point and costs 5 damage; the pearl is used up.
	@Override
	protected void method_7488(class_239 hitResult) {
		if (method_73183() instanceof class_3218 world && !method_31481()) {
			class_1297 owner = method_24921();
			if (owner instanceof class_3222 player && player.method_5805() && player.method_73183() == world) {
				class_243 pos = hitResult.method_17784();
				player.method_48105(world, pos.field_1352, pos.field_1351, pos.field_1350, Set.of(), player.method_36454(), player.method_36455(), false);
				player.field_6017 = 0.0;
				// Minecraft may also spawn an endermite here (5% chance); this stub never does.
				player.method_64397(world, new class_1282("ender_pearl", this, player), 5.0F);
			}
			method_31472();
		}
	}
}
