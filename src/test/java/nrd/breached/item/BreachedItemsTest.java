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
import net.minecraft.class_2960;
import net.minecraft.class_3754;
import net.minecraft.class_5284;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

import nrd.breached.BlocksTestServer;
import nrd.breached.Breached;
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
		MinecraftServer server = BlocksTestServer.start(dir);
		// The guide runs on a started wipe of a Breached island world.
		class_5321<class_5284> island = class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("worldgen/noise_settings")), Breached.id("island_medium"));
		server.method_30002().method_14178().standinSetChunkGenerator(new class_3754(new class_6880.class_6883<>(island, new class_5284())));
		BreachedStructurePlacementState.get(server).startWipe();
		class_3222 player = BlocksTestServer.join(server, "Reader", class_1934.field_9215, Breached.BREACHED_ARCHIVE);

		class_1269 result = UseItemCallback.EVENT.invoker().interact(player, player.method_73183(), class_1268.field_5808);
		if (result == class_1269.field_5811) {
			result = player.method_6047().method_7909().method_7836(player.method_73183(), player, class_1268.field_5808);
		}

		assertTrue(result.method_23665());
		assertTrue(player.standinPayloads.contains(OpenBreachedArchivePayload.INSTANCE));
		int mask = NewPlayerGuideState.get(server).getCompletedMask(player.method_5667());
		assertTrue((mask & GuideMilestone.OPEN_ARCHIVE.bit()) != 0);
	}

	@Test
	void onlyCreativePlayersPlaceTheBoardOnAWall() {
		MinecraftServer server = BlocksTestServer.start(dir);
		class_3218 world = server.method_30002();
		for (class_2338 pos : class_2338.method_10097(new class_2338(-5, 60, 0), new class_2338(5, 70, 0))) {
			world.method_8652(pos, class_2246.field_10340.method_9564(), 3);
		}
		class_2338 wall = new class_2338(0, 65, 0);
		class_3222 survivor = BlocksTestServer.join(server, "Survivor", class_1934.field_9215, Breached.WIPE_COMMITMENT_BOARD);
		class_3222 builder = BlocksTestServer.join(server, "Builder", class_1934.field_9220, Breached.WIPE_COMMITMENT_BOARD);

		BlocksTestServer.use(survivor, wall, class_2350.field_11035);
		assertEquals("[Breached] The Wipe Commitment Board can only be placed in Creative mode.", survivor.standinMessages.getLast().getString());
		assertTrue(boards(world).isEmpty());

		BlocksTestServer.use(builder, wall, class_2350.field_11035);
		assertEquals(1, boards(world).size());
		assertEquals(class_2350.field_11035, boards(world).getFirst().method_5735());
	}

	private static List<WipeCommitmentBoardEntity> boards(class_3218 world) {
		return world.method_8390(WipeCommitmentBoardEntity.class, new class_238(new class_2338(0, 65, 1)).method_1014(8), board -> true);
	}
}
