/*
 * Covers two items on a test server. Using the archive sends the open-archive payload and sets the
 * player's guide milestone. The wipe commitment board may only be hung on a wall by a creative
 * player. The board test builds a solid wall across x -5 to 5 and y 60 to 70 at z 0, then looks
 * for boards in a box in front of it.
 */
package nrd.breached.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.network.OpenBreachedArchivePayload;
import nrd.breached.onboarding.GuideMilestone;
import nrd.breached.onboarding.NewPlayerGuideState;
import nrd.breached.wipe.WipeCommitmentBoardEntity;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BreachedItemsTest {
	@TempDir
	Path dir;

	@Test
	void usingTheArchiveOpensItAndCompletesTheGuideStep() {
		// The guide runs on a started wipe of a Breached island world.
		MinecraftServer server = TestServer.start(dir, "island_medium");
		BreachedStructurePlacementState.get(server).startWipe();
		class_3222 player = TestServer.join(server, "Reader", class_1934.field_9215, Breached.BREACHED_ARCHIVE);

		// The Fabric use-item event runs first, and the item's own use method is called only when
		// the event passes.
		class_1269 result = UseItemCallback.EVENT.invoker().interact(player, player.method_73183(), class_1268.field_5808);
		if (result == class_1269.field_5811) {
			result = player.method_6047().method_7909().method_7836(player.method_73183(), player, class_1268.field_5808);
		}

		// Whichever path handled the use, it must report an accepted result.
		assertTrue(result.method_23665());
		assertTrue(player.standinPayloads.contains(OpenBreachedArchivePayload.INSTANCE));
		int mask = NewPlayerGuideState.get(server).getCompletedMask(player.method_5667());
		// The completed mask holds one bit per milestone for each player UUID, and the archive
		// milestone's bit must be set.
		assertTrue((mask & GuideMilestone.OPEN_ARCHIVE.bit()) != 0);
	}

	@Test
	void onlyCreativePlayersPlaceTheBoardOnAWall() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		for (class_2338 pos : class_2338.method_10097(new class_2338(-5, 60, 0), new class_2338(5, 70, 0))) {
			world.method_8652(pos, class_2246.field_10340.method_9564(), 3);
		}
		// Both players click the middle of the wall at 0, 65, 0 on the same face.
		class_2338 wall = new class_2338(0, 65, 0);
		class_3222 survivor = TestServer.join(server, "Survivor", class_1934.field_9215, Breached.WIPE_COMMITMENT_BOARD);
		class_3222 builder = TestServer.join(server, "Builder", class_1934.field_9220, Breached.WIPE_COMMITMENT_BOARD);

		TestServer.use(survivor, wall, class_2350.field_11035);
		// The survival player gets the refusal message, and no board entity is created.
		assertEquals("[Breached] The Wipe Commitment Board can only be placed in Creative mode.", survivor.standinMessages.getLast().getString());
		assertTrue(boards(world).isEmpty());

		TestServer.use(builder, wall, class_2350.field_11035);
		assertEquals(1, boards(world).size());
		// The board faces the side of the wall that was clicked.
		assertEquals(class_2350.field_11035, boards(world).getFirst().method_5735());
	}

	private static List<WipeCommitmentBoardEntity> boards(class_3218 world) {
		// Boards hang in front of the wall at z 1, so the search box is centred on that block and
		// grown by 8 in each direction.
		return world.method_8390(WipeCommitmentBoardEntity.class, new class_238(new class_2338(0, 65, 1)).method_1014(8), board -> true);
	}
}
