/*
 * Fires the attack-block event inside a claim while another player stands in a protected block.
 * The hit must go to that player, the listener must return class_1269.field_5812 and the block
 * must stay in place.
 */
package nrd.breached.protection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProtectionTest {
	@TempDir
	Path dir;

	@Test
	void attackingProtectedGrassHitsThePlayerHidingInIt() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		class_3222 hider = server.standinJoin("Hider");
		class_3222 attacker = server.standinJoin("Attacker");
		// Claims the area around 0,65,0 for hider, which puts the block at 3,65,0 under
		// protection.
		TestServer.claim(world, new class_2338(0, 65, 0), hider);
		class_2338 grass = new class_2338(3, 65, 0);
		world.method_8652(grass, class_2246.field_10479.method_9564(), 3);
		hider.method_5814(3.5, 65.0, 0.5);
		// The attacker stands three blocks away on z with yaw 180 and pitch 20, aimed at the block
		// the hider occupies.
		attacker.method_5814(3.5, 65.0, 3.5);
		attacker.method_36456(180.0F);
		attacker.method_36457(20.0F);

		class_1269 result = AttackBlockCallback.EVENT.invoker().interact(attacker, world, class_1268.field_5808, grass, class_2350.field_11035);
		assertEquals(class_1269.field_5812, result);
		// The hider must have taken damage (method_6032 below method_6063), and the block must be
		// unchanged.
		assertTrue(hider.method_6032() < hider.method_6063());
		assertTrue(world.method_8320(grass).method_27852(class_2246.field_10479));
	}
}
