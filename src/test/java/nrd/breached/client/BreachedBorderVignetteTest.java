/*
 * Client test that sends a map-opening payload, moves the server player from inside the map's
 * border to past it, and checks the HUD draw list for an untexted fill in the wash colour after
 * each move.
 */
package nrd.breached.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.network.OpenBreachedMapPayload;

class BreachedBorderVignetteTest {
	@Test
	void redWashIsDrawnOnlyOncePastTheMapsBorder(@TempDir Path dir) {
		ClientTestSession.writeConfig("{}");
		try (ClientTestSession session = ClientTestSession.start(dir)) {
			ServerPlayNetworking.send(session.serverPlayer, new OpenBreachedMapPayload(1000, 0L, 0, 0, 0, new byte[0],
					List.of(), List.of(), List.of(), List.of(), List.of(), List.of()));
			// Each move is followed by a tick so the client sees the new position before the HUD
			// is inspected.
			session.serverPlayer.method_5808(499.5, 70.0, 0.5, 0.0F, 0.0F);
			session.tick(1);
			assertFalse(drewRed(session), "inside the border");

			session.serverPlayer.method_5808(507.5, 70.0, 0.5, 0.0F, 0.0F);
			session.tick(1);
			assertTrue(drewRed(session), "7 blocks past the border");
		}
	}

	private static boolean drewRed(ClientTestSession session) {
		for (class_332.Drawn drawn : session.client.standinRenderHud().standinDrawn) {
			// A null text marks a fill rather than a string. Masking with 0xFFFFFF drops the alpha
			// byte, so the match holds whatever the fill's translucency.
			if (drawn.text() == null && (drawn.color() & 0xFFFFFF) == 0xB51219) {
				return true;
			}
		}
		return false;
	}
}
