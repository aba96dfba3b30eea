/*
 * Opens the HUD editor screen, drags the performance widget by 100, 60 with the mouse, and checks
 * two things: its editor bounds moved by that offset, and the saved config holds its new x. The
 * bounds are read through BreachedHud.getEditorBounds with the client's width and height taken
 * once, so the before and after readings use the same screen size.
 */
package nrd.breached.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.client.ClientTestSession;
import nrd.breached.client.config.BreachedClientSettings;
import nrd.breached.client.config.BreachedClientSettings.HudWidget;
import nrd.breached.client.hud.BreachedHud;

class BreachedHudEditorScreenTest {
	@Test
	void draggingAWidgetMovesItAndSavesItsPosition(@TempDir Path dir) {
		ClientTestSession.writeConfig("{}");
		try (ClientTestSession session = ClientTestSession.start(dir)) {
			session.client.method_1507(new BreachedHudEditorScreen(null));
			int width = session.client.standinWidth();
			int height = session.client.standinHeight();
			BreachedHud.WidgetBounds before = BreachedHud.getEditorBounds(width, height, HudWidget.PERFORMANCE);

			double grabX = before.x() + 5;
			// Near the bottom edge: the coordinates widget above overlaps the top of this one.
			double grabY = before.y() + before.height() - 2;
			// The click must be accepted, or the drag has nothing to move. Press, drag and release
			// come in that order, and the drag repeats the 100 and 60 offset as its last two
			// arguments.
			assertTrue(session.client.standinClick(grabX, grabY, 0));
			session.client.standinDrag(grabX + 100, grabY + 60, 0, 100, 60);
			session.client.standinRelease(grabX + 100, grabY + 60, 0);

			BreachedHud.WidgetBounds after = BreachedHud.getEditorBounds(width, height, HudWidget.PERFORMANCE);
			// A tolerance of 1 lets the stored position differ from the exact offset by up to one
			// pixel.
			assertEquals(before.x() + 100, after.x(), 1);
			assertEquals(before.y() + 60, after.y(), 1);
			BreachedClientSettings.HudWidgetSettings settings = BreachedClientSettings.get().widget(HudWidget.PERFORMANCE);
			// Only x is checked in the file, by matching the text form of the in-memory value.
			assertTrue(ClientTestSession.readConfig().contains("\"x\": " + settings.x));
		}
	}
}
