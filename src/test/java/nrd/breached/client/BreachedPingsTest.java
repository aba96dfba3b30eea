/*
 * Client test covering both directions of team pings. Pressing mouse button 2 sends the looked-at
 * block to the server, and a received ping is drawn in the world labelled with the sender's name
 * and distance.
 */
package nrd.breached.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.network.CreateTeamPingPayload;
import nrd.breached.network.TeamPingPayload;

class BreachedPingsTest {
	@Test
	void pingKeySendsTheLookedAtBlockAndAReceivedPingIsLabelledWithSenderAndDistance(@TempDir Path dir) {
		try (ClientTestSession session = ClientTestSession.start(dir)) {
			// Looking straight down at a stone block of the server's world two blocks under the player's feet.
			session.serverPlayer.method_5808(0.5, 100.0, 0.5, 0.0F, 90.0F);
			session.server.method_30002().method_8501(new class_2338(0, 98, 0), class_2246.field_10340.method_9564());
			session.tick(1);
			// The tick after the press and release lets the client send the ping before its sent
			// payloads are read.
			session.client.standinPressMouseButton(2);
			session.client.standinReleaseMouseButton(2);
			session.tick(1);
			assertTrue(session.client.method_1562().standinSentPayloads.contains(new CreateTeamPingPayload(0, 98, 0)),
				session.client.method_1562().standinSentPayloads.toString());

			// From feet at 0.5, 100, 0.5 to the centre 30.5, 100.5, 40.5 of the pinged block, the
			// distance is the square root of 900 + 0.25 + 1600, about 50.
			ServerPlayNetworking.send(session.serverPlayer, new TeamPingPayload(UUID.randomUUID(), "Bob",
				class_1937.field_25179.method_29177(), 30, 100, 40, 200));
			session.tick(1);
			session.client.standinRenderWorld();
			// Distance from the player's feet to the centre of the pinged block, rounded: 50 blocks.
			assertTrue(session.client.field_1772.standinDrawn.stream().anyMatch(text -> text.startsWith("Bob (50m)")),
				session.client.field_1772.standinDrawn.toString());
		}
	}
}
