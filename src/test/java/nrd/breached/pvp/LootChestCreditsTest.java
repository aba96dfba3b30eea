/*
 * Feeds recordLootChestAccess the calls LootableInventoryMixin would make and reads the player's
 * chest credits. A breached diamond chest filled before the wipe pays its tier once, on the first
 * opening after startWipe. A repeat opening or a plain chest adds nothing. The boolean arguments
 * differ between the fill and the openings, as the mixin passes them.
 */
package nrd.breached.pvp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The rule LootableInventoryMixin applies when a chest with a loot table is opened.
class LootChestCreditsTest {
	@TempDir
	Path dir;

	@Test
	void aBreachedLootFillPaysItsChestTierOnceAndAnyOtherFillPaysNothing() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		class_3222 player = server.standinJoin("Looter");
		class_2338 diamond = new class_2338(0, 64, 0);
		class_2338 plain = new class_2338(2, 64, 0);

		// Filled before the wipe: the credits wait for the first eligible opener.
		KillLeaderboardManager.recordLootChestAccess(world, diamond, Breached.DIAMOND_BREACHED_CHEST.method_9564(), true, true, player);
		BreachedStructurePlacementState.get(server).startWipe();
		// The first opening after the wipe starts collects the diamond chest's credits held from
		// the fill.
		KillLeaderboardManager.recordLootChestAccess(world, diamond, Breached.DIAMOND_BREACHED_CHEST.method_9564(), false, false, player);
		// Opening the same chest again pays nothing more.
		KillLeaderboardManager.recordLootChestAccess(world, diamond, Breached.DIAMOND_BREACHED_CHEST.method_9564(), false, false, player);
		// A plain chest with a loot fill after the wipe pays nothing.
		KillLeaderboardManager.recordLootChestAccess(world, plain, class_2246.field_10034.method_9564(), true, false, player);
		// All 4 credits come from the single diamond payout.
		assertEquals(4, KillLeaderboardState.get(server).getStats(player).chestCredits());
	}
}
