/*
 * Places two chests and reports each through TemporaryStorageManager.onBlockItemPlaced. One sits
 * inside a claim made with TestServer.claim at (0, 65, 0), and the other sits at (20, 65, 0)
 * outside it. The clock then jumps to just before the end of STORAGE_LIFETIME_TICKS and one tick
 * runs, after which only the chest outside the claim must have been removed.
 */
package nrd.breached.storage;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemporaryStorageManagerTest {
	@TempDir
	Path dir;

	@Test
	void chestsOutsideClaimsAreRemovedAfterTheirLifetime() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		class_3222 player = server.standinJoin("Stasher");
		player.method_5814(10.5, 65.0, 0.5);
		TestServer.claim(world, new class_2338(0, 65, 0), player);
		class_2338 claimed = new class_2338(2, 65, 0);
		class_2338 wild = new class_2338(20, 65, 0);
		for (class_2338 pos : new class_2338[] {claimed, wild}) {
			// Each chest is set directly, and its placement is then reported with a hit on face
			// field_11036 of pos.method_10074(), the block written just before it.
			world.method_8652(pos.method_10074(), class_2246.field_10340.method_9564(), 3);
			world.method_8652(pos, class_2246.field_10034.method_9564(), 3);
			class_3965 hit = new class_3965(class_243.method_24953(pos.method_10074()), class_2350.field_11036, pos.method_10074(), false);
			TemporaryStorageManager.onBlockItemPlaced(new class_1750(player, class_1268.field_5808, class_1799.field_8037, hit), class_1269.field_5812);
		}

		long expiry = world.method_75260() + TemporaryStorageManager.STORAGE_LIFETIME_TICKS;
		// As in the minecart test, the clock lands one below the first multiple of 20 at or after
		// expiry before the single tick.
		world.standinSetTime((expiry + 19) / 20 * 20 - 1);
		server.standinTick();
		assertTrue(world.method_8320(wild).method_26215());
		assertTrue(world.method_8320(claimed).method_27852(class_2246.field_10034));
	}
}
