/*
 * Drives real crafting on a test server with a started wipe and one joined player. A helper places
 * a table block, opens it and fills the grid through the screen handler. The bench is crafted
 * first and passed to the leaderboard hook, and the race announcement is then found on the
 * console. The same breacher recipe is then crafted at a plain table and at the bench, and the
 * tier rule is checked against each table's tier.
 */
package nrd.breached.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.pvp.KillLeaderboardManager;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The recipe files crafted through the table's screen, with what the crafting mixins do on a real server.
class CraftingRecipesTest {
	@TempDir
	Path dir;

	@Test
	void aBenchFromItsRecipeWinsTheIronRaceAndAloneCraftsTheIronBreacher() {
		MinecraftServer server = TestServer.start(dir);
		BreachedStructurePlacementState.get(server).startWipe();
		class_3222 player = server.standinJoin("Alice");
		class_1792 iron = class_1802.field_8620;
		class_1792 stick = class_7923.field_41178.method_63535(class_2960.method_60656("stick"));

		class_1799 bench = craft(player, class_2246.field_9980, iron, iron, iron, iron, class_2246.field_9980.method_8389(), iron, iron, iron, iron);
		assertTrue(bench.method_31574(Breached.TIER_1_CRAFTING_BENCH.method_8389()));
		assertTrue(player.method_31548().method_7379(bench));
		// CraftingResultSlotMixin, as the result is taken.
		KillLeaderboardManager.recordProgressionCraft(player, bench);
		// The console messages are scanned for the announcement text, not read at a fixed
		// position.
		assertTrue(server.standinConsoleMessages().stream().anyMatch(message -> message.getString().contains("Alice won the iron crafting table race.")));

		// CraftingScreenHandlerMixin keeps the result only where the table's tier allows it.
		class_1792[] breacher = {iron, iron, iron, iron, stick, iron, class_1802.field_8162, stick};
		// At the plain table the result slot still shows the breacher; the tier rule, not the
		// recipe, is what refuses it at tier 0.
		class_1799 atTable = craft(player, class_2246.field_9980, breacher);
		assertEquals(Breached.IRON_BREACHER, atTable.method_7909());
		assertFalse(CraftingTierRules.canCraft(CraftingTier.TIER_0, atTable));
		class_1799 atBench = craft(player, Breached.TIER_1_CRAFTING_BENCH, breacher);
		assertEquals(Breached.IRON_BREACHER, atBench.method_7909());
		// The bench's tier is read from the handler currently open for the player, through
		// CraftingTierProvider.
		assertTrue(CraftingTierRules.canCraft(((CraftingTierProvider) player.field_7512).breached$getCraftingTier(), atBench));
	}

	// Opens the table, lays the items in the grid row by row and shift-clicks the result.
	private static class_1799 craft(class_3222 player, class_2248 table, class_1792... grid) {
		// Every craft uses the same spot, so each call replaces the table left by the previous
		// one.
		class_2338 pos = new class_2338(0, 64, 0);
		player.method_51469().method_8652(pos, table.method_9564(), 3);
		TestServer.use(player, pos, class_2350.field_11036);
		class_1703 handler = player.field_7512;
		// Grid slots start at 1 because slot 0 is the result; the breacher array has 8 entries, so
		// it fills slots 1 to 8 and leaves slot 9 empty.
		for (int slot = 0; slot < grid.length; slot++) {
			handler.method_7611(slot + 1).method_7673(new class_1799(grid[slot]));
		}
		// The result is copied first, so the returned stack is not changed by the click that takes
		// it.
		class_1799 result = handler.method_7611(0).method_7677().method_7972();
		// Shift-clicking slot 0 takes the result and consumes the grid, which is where the
		// result-slot handling runs.
		handler.method_7593(0, 0, class_1713.field_7794, player);
		return result;
	}
}
