/*
 * Runs the new-player guide on a started server, reading back the guide payloads and chat lines
 * each player was sent. Before the wipe starts, a joining player gets the guide switched off with
 * every milestone done. After startWipe, a joining player starts from an empty mask. Milestones
 * then arrive from the periodic scan or from direct complete calls.
 */
package nrd.breached.onboarding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.network.NewPlayerGuidePayload;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NewPlayerGuideManagerTest {
	@TempDir
	Path dir;

	/**
	 * Returns the most recent NewPlayerGuidePayload sent to the player: the reduce keeps the
	 * second of each pair, so it ends on the last one. orElseThrow fails the test if none was
	 * sent.
	 */
	private static NewPlayerGuidePayload lastGuide(class_3222 player) {
		return player.standinPayloads.stream().filter(NewPlayerGuidePayload.class::isInstance)
			.map(NewPlayerGuidePayload.class::cast).reduce((first, second) -> second).orElseThrow();
	}

	/**
	 * True when any chat message sent to the player contains the given text.
	 */
	private static boolean said(class_3222 player, String text) {
		return player.standinMessages.stream().anyMatch(message -> message.getString().contains(text));
	}

	@Test
	void joiningSendsTheGuideAndMilestonesUpdateIt() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		// A join before startWipe gets payload (false, ALL_MASK), so the guide has nothing left to
		// show.
		assertEquals(new NewPlayerGuidePayload(false, GuideMilestone.ALL_MASK), lastGuide(server.standinJoin("Early")));
		BreachedStructurePlacementState.get(server).startWipe();
		class_3222 player = server.standinJoin("Newcomer");
		// After the wipe starts, a newcomer gets (true, 0): the guide is on and nothing is done.
		assertEquals(new NewPlayerGuidePayload(true, 0), lastGuide(player));

		// A breacher in the inventory is found by the once-a-second scan; out of order, it is silent.
		player.method_31548().method_5447(0, new class_1799(Breached.IRON_BREACHER));
		// Twenty ticks give the scan at least one run.
		TestServer.tick(server, 20);
		assertEquals(GuideMilestone.OBTAIN_BREACHER.bit(), lastGuide(player).completedMask());
		assertFalse(said(player, "First Wipe: Obtain a Breacher complete."));

		// OPEN_ARCHIVE is the earliest milestone, so completing it is announced, and the mask
		// keeps the breacher bit found earlier.
		NewPlayerGuideManager.complete(player, GuideMilestone.OPEN_ARCHIVE);
		assertTrue(said(player, "First Wipe: Open the Archive complete."));
		assertEquals(GuideMilestone.OBTAIN_BREACHER.bit() | GuideMilestone.OPEN_ARCHIVE.bit(), lastGuide(player).completedMask());
		server.standinStop();
	}

	@Test
	void standingInsideAMajorStructureReachesThePoiAndEndsThePath() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		BreachedStructurePlacementState.get(server).startWipe();
		// Marks a colosseum placed with its origin at 100,64,100 and a size of 9,6,9, so the point
		// 104.5,65,104.5 lies inside it.
		TestServer.markPlaced(server, "breached:colosseum#1", BreachedStructureDefinitions.COLOSSEUM, new class_2338(100, 64, 100), new class_2382(9, 6, 9));
		class_3222 player = server.standinJoin("Visitor");
		// Every milestone except VISIT_MAJOR_POI is completed, so the path lacks only the visit.
		for (GuideMilestone milestone : GuideMilestone.values()) {
			if (milestone != GuideMilestone.VISIT_MAJOR_POI) {
				NewPlayerGuideManager.complete(player, milestone);
			}
		}
		// While the player is still outside the colosseum, a scan must not finish the path.
		TestServer.tick(server, 20);
		assertFalse(said(player, "First Wipe Path complete."));

		// Moving inside and letting the scan run finishes the path and fills the mask to ALL_MASK.
		player.method_5814(104.5D, 65.0D, 104.5D);
		TestServer.tick(server, 20);
		assertTrue(said(player, "First Wipe Path complete."));
		assertEquals(GuideMilestone.ALL_MASK, lastGuide(player).completedMask());
	}
}
