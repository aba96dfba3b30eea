/*
 * Writes casino templates into a test world, records a casino placement over them and resolves the
 * bridge layout from that placement. A joined player then plays a full run: start button, each
 * pair of panes, finish button. Two helpers support this. One puts the player on a pane for a
 * single tick. The other turns a block map into the palette and block list of a template file.
 */
package nrd.breached.worldgen.structure.event.casino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.worldgen.BreachedStructureDefinitions;

class CasinoBridgeEventManagerTest {
	@TempDir
	Path dir;

	/**
	 * The start button reveals the first pair; a fake pane shatters under the player, the safe one
	 * reveals the next pair, and after all six the finish button opens the reward gate.
	 */
	@Test
	void clearedBridgeLetsTheFinishButtonOpenTheGate() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		class_3218 world = server.method_30002();
		// Loads chunk (0, 0) so the template blocks at x 0 to 11 and the placement are in a loaded
		// chunk before anything is read or set.
		world.method_8497(0, 0);
		// The surface piece: start button, six pairs of panes along x, the finish button facing
		// west and the 3x3 glass gate behind it.
		Map<class_2338, class_2680> surface = new java.util.HashMap<>();
		surface.put(new class_2338(0, 1, 2), class_2246.field_37559.method_9564());
		for (int x = 2; x < 8; x++) {
			surface.put(new class_2338(x, 1, 2), class_2246.field_9997.method_9564());
			surface.put(new class_2338(x, 1, 3), class_2246.field_9997.method_9564());
		}
		surface.put(new class_2338(9, 1, 2), class_2246.field_54724.method_9564().method_11657(class_2741.field_12481, class_2350.field_11039));
		for (int y = 2; y < 5; y++) {
			for (int z = 1; z < 4; z++) {
				surface.put(new class_2338(10, y, z), class_2246.field_10033.method_9564());
			}
		}
		// Both templates are written before the placement is recorded; the second one holds only a
		// single block at its corner.
		writeTemplate(world, "casino1", new class_2382(12, 5, 6), surface);
		writeTemplate(world, "casino2", new class_2382(12, 4, 6), Map.of(new class_2338(0, 0, 0), class_2246.field_10340.method_9564()));
		TestServer.markPlaced(server, "breached:casino#1", BreachedStructureDefinitions.CASINO, new class_2338(0, 60, 0), new class_2382(12, 6, 6));
		// resolve returns an Optional, so orElseThrow fails the test at once if no layout is found
		// at (0, 60, 0).
		CasinoBridgeLayout layout = CasinoBridgeLayout.resolve(world, new class_2338(0, 60, 0)).orElseThrow();
		// After twenty ticks every reward gate block must still be the gate's glass, so the gate
		// starts closed.
		TestServer.tick(server, 20);
		assertTrue(layout.rewardGateBlocks().stream().allMatch(pos -> world.method_8320(pos).method_27852(class_2246.field_10033)));

		class_3222 player = server.standinJoin("runner");
		// The player stands one block above the start button's x and z at bridge height, the same
		// offset stepOn uses for panes.
		player.method_5814(layout.startButton().method_10263() + 0.5D, layout.bridgeY() + 1.0D, layout.startButton().method_10260() + 0.5D);
		TestServer.use(player, layout.startButton(), class_2350.field_11036);
		assertEquals("[Breached] Casino bridge started. You have 15 seconds to reach the far button.", player.standinMessages.getLast().getString());
		// Pressing the finish button before any pair is cleared is refused, and the player is told
		// to clear all six pairs in person.
		TestServer.use(player, layout.finishButton(), class_2350.field_11036);
		assertEquals("[Breached] You must personally clear all six bridge pairs first.", player.standinMessages.getLast().getString());

		// A fake pane shatters and costs the progress, so the run starts over from the start side,
		// over the safe panes found so far.
		List<class_2338> safePanes = new java.util.ArrayList<>();
		// Both panes of each pair are intact before the step. The first pane is tried; if it is no
		// longer a pane afterwards, it was the fake one.
		for (CasinoBridgeLayout.BridgePair pair : layout.pairs()) {
			assertTrue(pair.panes().stream().allMatch(pane -> world.method_8320(pane).method_27852(class_2246.field_9997)));
			stepOn(server, player, pair.panes().getFirst());
			if (!world.method_8320(pair.panes().getFirst()).method_27852(class_2246.field_9997)) {
				// Each replayed safe pane takes one tick of its own, keeping the landings in pair
				// order before the other pane of this pair is taken.
				player.method_5814(layout.startSideSafePosition().field_1352, layout.startSideSafePosition().field_1351, layout.startSideSafePosition().field_1350);
				TestServer.tick(server, 1);
				safePanes.forEach(pane -> stepOn(server, player, pane));
				stepOn(server, player, pair.panes().get(1));
			}
			// The safe pane kept for this pair is whichever of the two is still a pane block after
			// the steps.
			safePanes.add(world.method_8320(pair.panes().getFirst()).method_27852(class_2246.field_9997) ? pair.panes().getFirst() : pair.panes().get(1));
		}
		TestServer.use(player, layout.finishButton(), class_2350.field_11036);
		assertEquals("[Breached] Casino bridge reward unlocked until the next Casino restock.", player.standinMessages.getLast().getString());
		// Once the reward unlocks, every gate block has been cleared.
		assertTrue(layout.rewardGateBlocks().stream().allMatch(pos -> world.method_8320(pos).method_26215()));
		server.standinStop();
	}

	/**
	 * Puts the player one block above the pane's centre and advances one tick, so the server
	 * handles the landing before the next step.
	 */
	private static void stepOn(MinecraftServer server, class_3222 player, class_2338 pane) {
		player.method_5814(pane.method_10263() + 0.5D, pane.method_10264() + 1.0D, pane.method_10260() + 0.5D);
		player.method_24830(true);
		TestServer.tick(server, 1);
	}

	/**
	 * The palette follows the first-seen order of the distinct states, and each block's index is
	 * looked up in that same list, so the two stay aligned. Blocks are listed in the map's
	 * iteration order.
	 */
	private static void writeTemplate(class_3218 world, String name, class_2382 size, Map<class_2338, class_2680> blocks) {
		List<class_2680> states = blocks.values().stream().distinct().toList();
		class_2499 palette = new class_2499();
		states.forEach(state -> palette.add(class_2512.method_10686(state)));
		class_2499 list = new class_2499();
		blocks.forEach((pos, state) -> list.add(TestServer.templateBlock(states.indexOf(state), pos.method_10263(), pos.method_10264(), pos.method_10260(), null)));
		TestServer.writeTemplate(world, Breached.id(name), size, palette, list, new class_2499());
	}
}
