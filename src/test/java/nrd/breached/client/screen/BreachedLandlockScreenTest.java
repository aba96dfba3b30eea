/*
 * Drives the landlock screen end to end. The server player claims a landlock at 2, 64, 2, receives
 * stacks of 32 and 1, and uses the block. After one tick the client shows BreachedLandlockScreen.
 * Pressing Upgrade, Reinforce and Preview then checks the claim size, the refusal sent to the
 * player, and the vertices submitted to the world render queue.
 */
package nrd.breached.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.TestServer;
import nrd.breached.block.LandlockBlockEntity;
import nrd.breached.client.ClientTestSession;

import standin.ClientMain;

class BreachedLandlockScreenTest {
	@Test
	void openedLandlockUpgradesShowsTheRefusalOfAShortReinforcementAndOutlinesThePreview(@TempDir Path dir) {
		try (ClientTestSession session = ClientTestSession.start(dir)) {
			class_3218 world = session.serverPlayer.method_51469();
			class_2338 pos = new class_2338(2, 64, 2);
			LandlockBlockEntity landlock = TestServer.claim(world, pos, session.serverPlayer);
			world.method_8652(pos.method_10069(2, 0, 0), class_2246.field_10340.method_9564(), 3);
			session.serverPlayer.method_31548().method_7394(new class_1799(class_1802.field_8477, 32));
			session.serverPlayer.method_31548().method_7394(new class_1799(class_1802.field_8386, 1));
			TestServer.use(session.serverPlayer, pos, class_2350.field_11036);
			session.tick(1);
			assertInstanceOf(BreachedLandlockScreen.class, session.client.field_1755);

			press(session, "Upgrade");
			// One Upgrade press leaves the claim size at 25.
			assertEquals(25, landlock.getClaimSize());
			press(session, "Reinforce");
			// The refusal is read from the newest message the server player received, so no later
			// message may arrive between the press and this line.
			String refusal = session.serverPlayer.standinMessages.getLast().getString();
			assertTrue(refusal.endsWith("with Wood needs 2 materials; you have 1."), refusal);
			press(session, "Preview");
			// Rendering the world fills standinWorldQueue, and the assertion compares its whole
			// contents. Any extra submission fails the test.
			session.client.standinRenderWorld();
			// The open screen's claim cube and the one block the preview returned, 96 vertices each.
			assertEquals(List.of("custom RenderLayer[debug_quads] vertices=192"), session.client.standinWorldQueue.standinSubmissions);
		}
	}

	/**
	 * Fails when no button carries that label. It ticks once after the press so the result is in
	 * place before the caller checks state.
	 */
	private static void press(ClientTestSession session, String label) {
		assertTrue(ClientMain.pressButton(session.client, label), label);
		session.tick(1);
	}
}
