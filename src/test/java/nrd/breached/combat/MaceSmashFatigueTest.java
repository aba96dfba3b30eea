/*
 * Checks how MaceSmashFatigue.applyHitCostAndFatigue charges a mace that has 25 stored in
 * component field_50072. A mace at 0 goes to 9, one at 20 goes to 24, and one already at 24 stays
 * there. The player receives effects either way.
 */
package nrd.breached.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaceSmashFatigueTest {
	@TempDir
	Path dir;

	private static class_1799 mace(int damage) {
		class_1799 mace = new class_1799(class_1802.field_49814);
		mace.method_57379(class_9334.field_50072, 25);
		mace.method_7974(damage);
		return mace;
	}

	@Test
	void aSmashCostsUpToNineMorePointsButLeavesOneForTheHitAndAlwaysTires() {
		MinecraftServer server = TestServer.start(dir);
		class_3222 player = server.standinJoin("Smasher");
		class_1799 fresh = mace(0);
		MaceSmashFatigue.applyHitCostAndFatigue(fresh, player);
		assertEquals(9, fresh.method_7919());

		class_1799 worn = mace(20);
		MaceSmashFatigue.applyHitCostAndFatigue(worn, player);
		// 20 plus 9 would be 29. The result stops at 24, one below the 25 stored on the mace.
		assertEquals(24, worn.method_7919());

		class_1799 spent = mace(24);
		// The spent mace gains no points, yet the two effect checks below still expect the player
		// to be affected.
		player.method_6012();
		MaceSmashFatigue.applyHitCostAndFatigue(spent, player);
		assertEquals(24, spent.method_7919());
		assertEquals(2, player.method_6112(class_1294.field_5909).method_5578());
		assertEquals(140, player.method_6112(class_1294.field_5911).method_5584());
		server.standinStop();
	}
}
