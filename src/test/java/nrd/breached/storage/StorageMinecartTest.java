/*
 * Drives TemporaryStorageManager with two storage minecarts spawned at the same rail position.
 * Each spawn is followed by an onMinecartItemUsed call with the same use context. The first cart
 * is then passed to untrackStorageMinecart. The clock is moved to just before the end of
 * STORAGE_LIFETIME_TICKS and one server tick runs, after which only the cart that is still tracked
 * must be gone.
 */
package nrd.breached.storage;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1693;
import net.minecraft.class_1838;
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

// The rules of MinecartItemMixin (a placed storage minecart is temporary) and StorageMinecartEntityMixin (a removed one is forgotten).
class StorageMinecartTest {
	/**
	 * JUnit supplies a fresh directory for each test, and it is passed to TestServer.start so no
	 * world state carries over between tests.
	 */
	@TempDir
	Path dir;

	@Test
	void aPlacedStorageMinecartIsRemovedAfterItsLifetimeUnlessItWasUntracked() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		class_3222 player = server.standinJoin("Rider");
		class_2338 rail = new class_2338(20, 65, 0);
		class_1838 use = new class_1838(player, class_1268.field_5808, new class_3965(class_243.method_24953(rail), class_2350.field_11036, rail, false));
		// Both carts stand on the centre of the rail block that the use context hits, so each
		// onMinecartItemUsed call follows a cart at the hit position.
		class_1693 kept = new class_1693(class_1299.field_6126, world);
		kept.method_5814(20.5, 65.0, 0.5);
		world.method_8649(kept);
		TemporaryStorageManager.onMinecartItemUsed(use, class_1269.field_5812, class_1299.field_6126);
		class_1693 temporary = new class_1693(class_1299.field_6126, world);
		temporary.method_5814(20.5, 65.0, 0.5);
		world.method_8649(temporary);
		TemporaryStorageManager.onMinecartItemUsed(use, class_1269.field_5812, class_1299.field_6126);
		TemporaryStorageManager.untrackStorageMinecart(kept);

		long expiry = world.method_75260() + TemporaryStorageManager.STORAGE_LIFETIME_TICKS;
		// The clock is set one below the first multiple of 20 at or after expiry: for an expiry of
		// 1205 that is 1224 / 20 * 20 - 1 = 1219, so the single tick that follows reaches 1220.
		world.standinSetTime((expiry + 19) / 20 * 20 - 1);
		server.standinTick();
		assertTrue(temporary.method_31481());
		assertFalse(kept.method_31481());
	}
}
