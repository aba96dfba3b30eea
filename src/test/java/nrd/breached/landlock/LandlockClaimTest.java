/*
 * Covers Landlock claims end to end on a test server. Placing the block as a player claims a cube
 * around it. Payloads received from the owner upgrade the claim and bulk-reinforce blocks inside
 * it. The reinforcer item works on one block at a time, and claims decay and go offline. Payload
 * tests call open first, so that the payloads know which Landlock they act on. Messages are
 * compared through tail, which drops the bracketed prefix, and one test restarts the server in the
 * same directory to show that reinforcement tiers are saved.
 */
package nrd.breached.landlock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.block.LandlockBlockEntity;
import nrd.breached.network.BulkReinforceLandlockPayload;
import nrd.breached.network.BulkReinforcementPreviewPayload;
import nrd.breached.network.BulkReinforcementPreviewRequestPayload;
import nrd.breached.network.LandlockClaimOutlinePayload;
import nrd.breached.network.UpgradeLandlockSizePayload;
import nrd.breached.reinforcement.BulkReinforcementManager;
import nrd.breached.reinforcement.ReinforcementManager;
import nrd.breached.reinforcement.ReinforcementTier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LandlockClaimTest {
	/**
	 * The Landlock sits at y 65, and place puts a floor block under it at y 64.
	 */
	private static final class_2338 LANDLOCK = new class_2338(0, 65, 0);

	@TempDir
	Path dir;

	private static LandlockBlockEntity place(class_3218 world, class_3222 owner, class_2338 pos) {
		// A floor block is set first, so the placement click has a top face to use.
		world.method_8652(pos.method_10074(), class_2246.field_10340.method_9564(), 3);
		owner.method_6122(net.minecraft.class_1268.field_5808, new class_1799(Breached.LANDLOCK_BLOCK));
		// Placement goes through the real use path, so claim checks apply; clicking the floor's
		// top face puts the block at pos.
		TestServer.use(owner, pos.method_10074(), class_2350.field_11036);
		// Returns null when placement was refused, as for a raider inside someone else's claim.
		return world.method_8321(pos) instanceof LandlockBlockEntity landlock ? landlock : null;
	}

	// Right-clicking the Landlock with an empty hand makes it the one the payloads act on.
	private static void open(class_3222 player) {
		// Stands the player within reach, two blocks away along z from the Landlock.
		player.method_5814(0.5, 65.0, 2.5);
		player.method_6122(net.minecraft.class_1268.field_5808, class_1799.field_8037);
		TestServer.use(player, LANDLOCK, class_2350.field_11043);
	}

	@Test
	void placedLandlockClaimsItsCubeForItsOwnerAgainstOthersAndExplosions() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		class_3222 owner = server.standinJoin("Owner");
		class_3222 raider = server.standinJoin("Raider");

		LandlockBlockEntity landlock = place(world, owner, LANDLOCK);
		assertEquals(owner.method_5667(), landlock.getOwnerUuid());
		// The default claim is 17 blocks on a side, 8 out from the centre, so offset (8, -8, 8) is
		// a corner of the cube and one more step in x lies outside it.
		assertEquals(17, landlock.getClaimSize());
		class_2338 edge = LANDLOCK.method_10069(8, -8, 8);
		// The lookup returns the same block entity instance that placement created.
		assertSame(landlock, LandlockClaimManager.getClaimingLandlock(world, edge).orElseThrow());
		assertTrue(LandlockClaimManager.canPlayerModify(world, owner, edge));
		assertFalse(LandlockClaimManager.canPlayerModify(world, raider, edge));
		// Explosions (and withers) leave every claimed block alone.
		assertTrue(LandlockClaimManager.isInsideAnyClaim(world, edge));
		assertFalse(LandlockClaimManager.isInsideAnyClaim(world, edge.method_10069(1, 0, 0)));
		// Outside the cube the raider may modify blocks.
		assertTrue(LandlockClaimManager.canPlayerModify(world, raider, edge.method_10069(1, 0, 0)));

		// A raider cannot claim inside it; breaking the Landlock ends the claim.
		assertEquals(null, place(world, raider, LANDLOCK.method_10069(3, 0, 0)));
		// The refusal reaches the raider as a chat message.
		assertTrue(raider.standinMessages.getLast().getString().contains("protected by a Landlock"));
		// Breaking the Landlock block ends its claim at once, so the former corner is no longer
		// inside any claim.
		world.method_8651(LANDLOCK, true, raider);
		assertFalse(LandlockClaimManager.isInsideAnyClaim(world, edge));
	}

	@Test
	void ownerUpgradesTheClaimWithDiamondsOnlyWhileTheyHaveEnough() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		class_3222 owner = server.standinJoin("Owner");
		LandlockBlockEntity landlock = place(world, owner, LANDLOCK);
		open(owner);
		// open sends several payloads, and the claim outline is the second to last of them.
		assertInstanceOf(LandlockClaimOutlinePayload.class, owner.standinPayloads.get(owner.standinPayloads.size() - 2));

		// Forty items are given; the first upgrade takes 32 of them, leaving the 8 counted two
		// lines down.
		owner.method_31548().method_7394(new class_1799(class_1802.field_8477, 40));
		ServerPlayNetworking.standinReceive(owner, UpgradeLandlockSizePayload.INSTANCE);
		// One upgrade raises the size from 17 to 25, so the claim now reaches 12 blocks out, which
		// the next checks confirm.
		assertEquals(25, landlock.getClaimSize());
		assertEquals(8, LandlockUpgradeManager.countUpgradeMaterials(owner, 17));
		assertTrue(LandlockClaimManager.isInsideAnyClaim(world, LANDLOCK.method_10069(12, 0, 0)));

		ServerPlayNetworking.standinReceive(owner, UpgradeLandlockSizePayload.INSTANCE);
		assertEquals(25, landlock.getClaimSize());
		// The step to 33 needs 64 and the owner has only 8, so the size stays 25 and the message
		// gives both numbers.
		assertEquals("Upgrading to 33x33x33 needs 64 diamonds; you have 8.", tail(owner));
	}

	@Test
	void bulkReinforcementPreviewsChargesAndKeepsTiersAcrossARestart() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		class_3222 owner = server.standinJoin("Owner");
		place(world, owner, LANDLOCK);
		class_2338 wall = LANDLOCK.method_10069(2, 0, 0);
		world.method_8652(wall, class_2246.field_10340.method_9564(), 3);
		open(owner);

		// The floor under the Landlock and the wall block are layer 1 and layer 2.
		ServerPlayNetworking.standinReceive(owner, new BulkReinforcementPreviewRequestPayload(2, true));
		BulkReinforcementPreviewPayload preview = (BulkReinforcementPreviewPayload) owner.standinPayloads.getLast();
		// With the layers described above, a request for 2 previews only the wall position.
		assertEquals(java.util.List.of(wall), preview.positions());

		// Three units are given against a cost of 4 for the two blocks, so the first attempt is
		// refused and reports the cost.
		owner.method_31548().method_7394(new class_1799(class_1802.field_8386, 3));
		ServerPlayNetworking.standinReceive(owner, new BulkReinforceLandlockPayload(0, 0));
		assertTrue(tail(owner).startsWith("Reinforcing 2 blocks in All with Wood needs 4 materials"));
		// Two more make 5; the next attempt succeeds and leaves 5 - 4 = 1, as countMaterials
		// confirms.
		owner.method_31548().method_7394(new class_1799(class_1802.field_8386, 2));
		ServerPlayNetworking.standinReceive(owner, new BulkReinforceLandlockPayload(0, 0));
		assertEquals("Reinforced 2 blocks in All with Wood.", tail(owner));
		assertEquals(1, BulkReinforcementManager.countMaterials(owner, ReinforcementTier.WOOD));
		// The tier is looked up by position together with the block state that is there now.
		assertEquals(Optional.of(ReinforcementTier.WOOD), ReinforcementManager.getTier(world, wall, world.method_8320(wall)));

		// Stopping this server and starting a new one on the same directory reloads the saved data
		// from disk.
		server.standinStop();
		MinecraftServer restarted = TestServer.start(dir);
		class_3218 reloaded = restarted.method_30002();
		// The same block state is set at the wall position again before its tier is read back.
		reloaded.method_8652(wall, class_2246.field_10340.method_9564(), 3);
		assertEquals(Optional.of(ReinforcementTier.WOOD), ReinforcementManager.getTier(reloaded, wall, reloaded.method_8320(wall)));
		// Another block at the position is not the reinforced one.
		reloaded.method_8652(wall, class_2246.field_10161.method_9564(), 3);
		assertEquals(Optional.empty(), ReinforcementManager.getTier(reloaded, wall, reloaded.method_8320(wall)));
	}

	@Test
	void reinforcerUsesTheOffHandMaterialOnOneBlockOfTheOwnersClaim() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		class_3222 owner = server.standinJoin("Owner");
		class_3222 raider = server.standinJoin("Raider");
		place(world, owner, LANDLOCK);
		class_2338 wall = LANDLOCK.method_10069(2, 0, 0);
		world.method_8652(wall, class_2246.field_10340.method_9564(), 3);

		// With the reinforcer in the main hand and nothing in the off hand, the use is refused.
		owner.method_6122(net.minecraft.class_1268.field_5808, new class_1799(Breached.REINFORCER));
		TestServer.use(owner, wall, class_2350.field_11036);
		assertEquals("Hold a reinforcement material in your off hand.", tail(owner));
		// Three iron go in the off hand; one reinforcement uses one of them, leaving the 2 checked
		// below.
		owner.method_6122(net.minecraft.class_1268.field_5810, new class_1799(class_1802.field_8620, 3));
		TestServer.use(owner, wall, class_2350.field_11036);
		assertEquals("Block reinforced: Iron.", tail(owner));
		assertEquals(Optional.of(ReinforcementTier.IRON), ReinforcementManager.getTier(world, wall, world.method_8320(wall)));
		assertEquals(2, owner.method_6079().method_7947());
		TestServer.use(owner, wall, class_2350.field_11036);
		// Using the reinforcer again on a block of the same tier is refused.
		assertEquals("That block already has Iron reinforcement or better.", tail(owner));

		raider.method_6122(net.minecraft.class_1268.field_5808, new class_1799(Breached.REINFORCER));
		raider.method_6122(net.minecraft.class_1268.field_5810, new class_1799(class_1802.field_8477, 1));
		// The raider targets the block above the wall, which is inside the owner's claim, and is
		// refused by the claim check.
		TestServer.use(raider, wall.method_10084(), class_2350.field_11036);
		assertEquals("Blocks can only be reinforced inside your own Landlock claim.", tail(raider));
	}

	@Test
	void claimSizesStepUpFromDiamondsToDiamondBlocksAndStopAtTheLargest() {
		// Sizes below the smallest are raised to 17 and sizes above the largest are lowered to 41.
		assertEquals(17, LandlockClaimManager.normalizeClaimSize(5));
		assertEquals(41, LandlockClaimManager.normalizeClaimSize(99));
		// Each step adds 8: 17, 25, 33, 41.
		assertEquals(25, LandlockClaimManager.getNextClaimSize(17));
		assertEquals(33, LandlockClaimManager.getNextClaimSize(25));
		// The step from 25 still costs diamonds; the step from 33 uses diamond blocks and costs
		// 16.
		assertTrue(LandlockClaimManager.nextUpgradeUsesDiamonds(25));
		assertFalse(LandlockClaimManager.nextUpgradeUsesDiamonds(33));
		assertEquals(16, LandlockClaimManager.getNextUpgradeCost(33));
		// At 41 the size stays the same and the next cost is 0.
		assertEquals(41, LandlockClaimManager.getNextClaimSize(41));
		assertEquals(0, LandlockClaimManager.getNextUpgradeCost(41));
	}

	@Test
	void claimDecaysAfterADayUntendedAndIsOfflineWithoutAuthorisedPlayers() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		class_3222 owner = server.standinJoin("Owner");
		LandlockBlockEntity landlock = place(world, owner, LANDLOCK);
		// A fresh claim whose owner is online is not offline for ranking.
		assertFalse(LandlockClaimManager.isOfflineForRanking(world, landlock));
		// Moving the world time forward by DECAY_TICKS makes the claim decayed without ticking the
		// server.
		world.standinSetTime(world.method_75260() + LandlockBlockEntity.DECAY_TICKS);
		assertTrue(LandlockClaimManager.isClaimDecayed(world, LANDLOCK));
		// The owner opening the Landlock tends it, which clears the decay.
		open(owner);
		assertFalse(landlock.isDecayed());
		// Once its only authorised player disconnects, the claim counts as offline.
		server.standinDisconnect(owner, net.minecraft.class_2561.method_43470("bye"));
		assertTrue(LandlockClaimManager.isOfflineForRanking(world, landlock));
	}

	private static String tail(class_3222 player) {
		String message = player.standinMessages.getLast().getString();
		// Drops everything up to the first ']', so "[Breached] Block reinforced: Iron." becomes
		// "Block reinforced: Iron."; with no ']' indexOf gives -1, and the whole message is kept
		// and trimmed.
		return message.substring(message.indexOf(']') + 1).trim();
	}
}
