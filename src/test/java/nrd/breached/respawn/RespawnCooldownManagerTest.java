/*
 * Walks bed respawns through RespawnCooldownManager on a started server. Tracked beds, at most
 * three, have the oldest dropped first, and only non-forced points are tracked. A bed respawn puts
 * that bed on a cooldown of 6000 ticks, and the cooldown travels with the player's saved data. The
 * map lists every tracked bed, with availability and remaining ticks, for selection.
 */
package nrd.breached.respawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_5217;
import net.minecraft.class_5454;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;
import nrd.breached.network.OpenBreachedMapPayload;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RespawnCooldownManagerTest {
	@TempDir
	Path dir;

	/**
	 * Builds a non-forced respawn point at x,64,0 with zero angles. The same x gives an equal
	 * value, which the later comparison against bed(20) relies on.
	 */
	private static class_3222.class_10766 bed(int x) {
		return new class_3222.class_10766(class_5217.class_12064.method_74895(class_1937.field_25179, new class_2338(x, 64, 0), 0.0F, 0.0F), false);
	}

	@Test
	void respawningAtABedCoolsItDownSendsThePlayerToSpawnAndFreezesNewBeds() {
		MinecraftServer server = TestServer.start(dir);
		class_3222 player = server.standinJoin("Sleeper");
		class_3222.class_10766 home = bed(10);

		// The first track of a new bed returns "Bed saved (1/3)". Tracking the same bed again
		// returns no message.
		assertTrue(RespawnCooldownManager.trackBedRespawnPointAndCreateMessage(player, home).orElseThrow().getString().startsWith("Bed saved (1/3)"));
		assertTrue(RespawnCooldownManager.trackBedRespawnPointAndCreateMessage(player, home).isEmpty());
		RespawnCooldownManager.trackBedRespawnPoint(player, bed(20));
		player.method_26284(home, false);
		// Before any bed respawn is marked, no bed target is offered.
		assertTrue(RespawnCooldownManager.getAvailableBedRespawnTarget(player, class_5454.field_52245).isEmpty());

		// What the respawn mixin marks when the bed is chosen, then the respawn after a death.
		RespawnCooldownManager.markPendingBedRespawn(player, home);
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, player, false);

		// After the respawn the target is present with its comp_2825 flag set.
		assertTrue(RespawnCooldownManager.getAvailableBedRespawnTarget(player, class_5454.field_52245).orElseThrow().comp_2825());
		// While home cools down, choosing the untracked bed(30) is blocked, but the tracked
		// bed(20) and null are not.
		assertTrue(RespawnCooldownManager.isBedRespawnSelectionBlocked(player, bed(30)));
		assertFalse(RespawnCooldownManager.isBedRespawnSelectionBlocked(player, bed(20)));
		assertFalse(RespawnCooldownManager.isBedRespawnSelectionBlocked(player, null));

		// The cooldown goes with the player's saved data.
		class_11372 saved = new class_11372();
		RespawnCooldownManager.writeBedRespawns(player, saved);
		// resetPlayer clears the player's state, so the block lifts until the saved data is read
		// back with readBedRespawns.
		RespawnCooldownManager.resetPlayer(player);
		assertFalse(RespawnCooldownManager.isBedRespawnSelectionBlocked(player, bed(30)));
		RespawnCooldownManager.readBedRespawns(player, new class_11368(saved.standinNbt()));
		assertTrue(RespawnCooldownManager.isBedRespawnSelectionBlocked(player, bed(30)));
		assertTrue(RespawnCooldownManager.getAvailableBedRespawnTarget(player, class_5454.field_52245).isPresent());

		// The map lists both beds; only the one off cooldown can be chosen.
		List<OpenBreachedMapPayload.Bed> beds = RespawnCooldownManager.getMapBeds(player);
		assertEquals(List.of(false, true), List.of(beds.get(0).available(), beds.get(1).available()));
		// No time has passed, so home shows the whole 6000-tick cooldown and is unavailable, while
		// bed(20) is available.
		assertEquals(6000, beds.get(0).cooldownRemainingTicks());
		// Index 0 and index 1 each become the respawn point, in map order, even while index 0 is
		// cooling down. requestTownhallRespawn then clears the point to null.
		RespawnCooldownManager.selectRespawnBed(player, 0);
		assertEquals(home, player.method_67564());
		RespawnCooldownManager.selectRespawnBed(player, 1);
		assertEquals(bed(20), player.method_67564());
		InitialTownhallSpawnManager.requestTownhallRespawn(player);
		assertNull(player.method_67564());

		// After 6000 more ticks home is available, and untracked beds are no longer blocked.
		server.method_30002().standinSetTime(server.method_30002().method_75260() + 6000L);
		assertTrue(RespawnCooldownManager.getMapBeds(player).getFirst().available());
		assertFalse(RespawnCooldownManager.isBedRespawnSelectionBlocked(player, bed(30)));
		server.standinStop();
	}

	@Test
	void onlyThreeBedsAreKeptAndForcedPointsAreNotBeds() {
		MinecraftServer server = TestServer.start(dir);
		class_3222 player = server.standinJoin("Sleeper");
		// Four beds are tracked, but only three are kept.
		for (int x = 1; x <= 4; x++) {
			RespawnCooldownManager.trackBedRespawnPoint(player, bed(x));
		}
		// A forced point built from bed(9)'s data is not tracked and produces no message.
		class_3222.class_10766 forced = new class_3222.class_10766(bed(9).respawnData(), true);
		assertTrue(RespawnCooldownManager.trackBedRespawnPointAndCreateMessage(player, forced).isEmpty());

		class_11372 saved = new class_11372();
		RespawnCooldownManager.writeBedRespawns(player, saved);
		// The saved data holds a compound "breached_bed_respawns" whose "beds" list has three
		// entries.
		assertEquals(3, saved.standinNbt().method_10562("breached_bed_respawns").orElseThrow().method_68569("beds").size());
		// The oldest bed was dropped, so it counts as new again.
		assertTrue(RespawnCooldownManager.trackBedRespawnPointAndCreateMessage(player, bed(1)).isPresent());
		server.standinStop();
	}
}
