/*
 * Sets up claims with reinforced blocks and checks the queries and breaking flow that the
 * breaking-speed mixin relies on. The worked numbers tie reinforcement tiers, breacher hits and
 * durability to the cached claim cost and the breach points scored. The scoring uses the claim
 * cost from when the raid began.
 */
package nrd.breached.reinforcement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.block.LandlockBlockEntity;
import nrd.breached.item.BreacherItem;
import nrd.breached.pvp.KillLeaderboardState;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules BlockBreakingDeltaMixin decides breaking speed by.
 */
class BreakingRulesTest {
	@TempDir
	Path dir;

	@Test
	void reinforcedBlocksSlowRaidersButNotTheClaimsOwnPlayers() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		class_3222 owner = server.standinJoin("Owner");
		class_3222 raider = server.standinJoin("Raider");
		// Claims the area around 0,65,0 for owner, and the returned entity exposes the claim's
		// cost.
		LandlockBlockEntity landlock = TestServer.claim(world, new class_2338(0, 65, 0), owner);
		class_2338 wall = new class_2338(2, 65, 0);
		class_2338 plain = new class_2338(3, 65, 0);
		world.method_8652(wall, class_2246.field_10340.method_9564(), 3);
		world.method_8652(plain, class_2246.field_10340.method_9564(), 3);
		ReinforcementManager.setTierWithoutClaimRefresh(world, wall, ReinforcementTier.IRON);

		// The reinforcer and breachers only act on reinforced blocks (and the reinforcer on the Landlock).
		assertTrue(ReinforcementManager.getTier(world, wall, world.method_8320(wall)).isPresent());
		assertFalse(ReinforcementManager.getTier(world, plain, world.method_8320(plain)).isPresent());
		// The iron breacher's breaking delta is 0.02 and the netherite breacher's is 0.05.
		assertEquals(0.02F, ((BreacherItem) Breached.IRON_BREACHER).getBlockBreakingDelta());
		assertEquals(0.05F, ((BreacherItem) Breached.NETHERITE_BREACHER).getBlockBreakingDelta());
		// Blocked blocks give a breacher no progress at all.
		assertTrue(BreacherItem.isBlockedBlock(class_2246.field_9987.method_9564()));
		assertTrue(BreacherItem.isBlockedBlock(Breached.IRON_BREACHED_CHEST.method_9564()));
		assertFalse(BreacherItem.isBlockedBlock(class_2246.field_10340.method_9564()));
		// Stored strength: the claim's players break at vanilla speed, raiders at the breacher's.
		assertTrue(ReinforcementManager.shouldPreserveStoredStrength(world, wall, owner));
		assertFalse(ReinforcementManager.shouldPreserveStoredStrength(world, wall, raider));
		assertFalse(ReinforcementManager.shouldPreserveStoredStrength(world, plain, owner));
		// Plants hold no plating; the iron wall costs its upkeep.
		assertFalse(ReinforcementManager.canStoreReinforcement(class_2246.field_10479.method_9564()));
		// refreshClaimCost comes first because the tier was set without a claim refresh. One iron
		// block then makes the claim cost 8.
		landlock.refreshClaimCost();
		assertEquals(8, landlock.getCachedClaimCost());
	}

	@Test
	void raidersWearReinforcedBlocksDownWithBreachersAndScoreTheClaimWhenItsLandlockFalls() {
		MinecraftServer server = TestServer.start(dir);
		BreachedStructurePlacementState.get(server).startWipe();
		class_3218 world = server.method_30002();
		class_3222 owner = server.standinJoin("Owner");
		class_3222 raider = TestServer.join(server, "Raider", class_1934.field_9215, class_1802.field_8403);
		LandlockBlockEntity landlock = TestServer.claim(world, new class_2338(0, 65, 0), owner);
		// Two Diamond blocks and ten Netherite ones: a claim cost of 544, worth breach points.
		for (int x = -6; x <= 5; x++) {
			world.method_8652(new class_2338(x, 66, 2), class_2246.field_10340.method_9564(), 3);
			ReinforcementManager.setTierWithoutClaimRefresh(world, new class_2338(x, 66, 2), x == 0 || x == 1 ? ReinforcementTier.DIAMOND : ReinforcementTier.NETHERITE);
		}
		class_2338 wall = new class_2338(0, 66, 2);
		// With an empty hand the raider cannot break the reinforced wall, and it stays in place.
		assertFalse(raider.field_13987.standinBreakBlock(wall));
		assertTrue(world.method_8320(wall).method_27852(class_2246.field_10340));

		raider.method_6122(class_1268.field_5808, new class_1799(Breached.NETHERITE_BREACHER));
		// The Diamond wall takes 12 breaks with a Netherite breacher, leaving the breacher's
		// method_7919 at 1536, which is 128 per break. Losing one Diamond block drops the cost to
		// 544 - 32 = 512.
		assertEquals(12, breaks(raider, wall));
		assertEquals(1536, raider.method_6047().method_7919());
		assertEquals(512, landlock.getCachedClaimCost());
		// A decayed claim takes double damage.
		world.standinSetTime(world.method_75260() + LandlockBlockEntity.DECAY_TICKS);
		raider.method_6122(class_1268.field_5808, new class_1799(Breached.NETHERITE_BREACHER));
		assertEquals(6, breaks(raider, wall.method_10069(1, 0, 0)));
		// The owner breaks the Netherite block at x = 2 in one try. The cost becomes 512 - 32 - 48
		// = 432.
		assertTrue(owner.field_13987.standinBreakBlock(wall.method_10069(2, 0, 0)));
		assertEquals(432, landlock.getCachedClaimCost());

		// Scored against the cost when the raid began, a quarter for the decayed claim.
		assertTrue(raider.field_13987.standinBreakBlock(new class_2338(0, 65, 0)));
		assertEquals(2, KillLeaderboardState.get(server).getStats(raider).breachPoints());
	}

	/**
	 * Counts attempts until one break succeeds, including the successful one.
	 */
	private static int breaks(class_3222 player, class_2338 pos) {
		int count = 1;
		while (!player.field_13987.standinBreakBlock(pos)) {
			count++;
		}
		return count;
	}
}
