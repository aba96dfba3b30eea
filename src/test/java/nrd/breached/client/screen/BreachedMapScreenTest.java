/*
 * Opens the map screen with a payload listing one bed, then clicks the bed's marker and the
 * Respawn at Town Hall button. The client must have sent exactly a SelectRespawnBedPayload for
 * that bed followed by the town hall request, in that order.
 */
package nrd.breached.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_339;
import net.minecraft.class_364;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.client.ClientTestSession;
import nrd.breached.network.OpenBreachedMapPayload;
import nrd.breached.network.RequestTownhallRespawnPayload;
import nrd.breached.network.SelectRespawnBedPayload;

class BreachedMapScreenTest {
	@Test
	void clickingABedOrTheTownHallButtonAsksTheServerForThatRespawn(@TempDir Path dir) {
		ClientTestSession.writeConfig("{}");
		try (ClientTestSession session = ClientTestSession.start(dir)) {
			// The 1 after the bed's name is the value the bed click must send back, as
			// SelectRespawnBedPayload(1) in the final assertion.
			session.client.method_1507(new BreachedMapScreen(new OpenBreachedMapPayload(1000, 0L, 0, 0, 0, new byte[0],
					List.of(), List.of(), List.of(), List.of(new OpenBreachedMapPayload.Bed("Bed 2", 1, 250, -250, 0xFFFFFFFF, true, 0)),
					List.of(), List.of()), null));
			// At 427x240 the map is 192 pixels wide at (117, 30), so the bed at 250, -250 is drawn at (261, 78).
			assertTrue(session.client.standinClick(262, 77, 0));
			// The button is found by its label and clicked 5 pixels inside its top-left corner. If
			// no child has that label, nothing is clicked, and only the final list comparison
			// fails.
			for (class_364 child : session.client.field_1755.method_25396()) {
				if (child instanceof class_339 button && button.method_25369().getString().equals("Respawn at Town Hall")) {
					assertTrue(session.client.standinClick(button.method_46426() + 5, button.method_46427() + 5, 0));
				}
			}

			assertEquals(List.of(new SelectRespawnBedPayload(1), RequestTownhallRespawnPayload.INSTANCE),
					session.client.method_1562().standinSentPayloads);
		}
	}
}
