/*
 * Opens the settings screen with the B key, flips the zoom mode and low fire toggles, moves the
 * zoom slider and closes with Done. It then checks both the live BreachedClientSettings and the
 * saved file. Widgets are found by the start of their label text. The click helper turns a
 * fraction along a widget's width into a screen point and presses and releases there.
 */
package nrd.breached.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_339;
import net.minecraft.class_364;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import nrd.breached.client.ClientTestSession;
import nrd.breached.client.config.BreachedClientSettings;

class BreachedSettingsScreenTest {
	@Test
	void archiveKeyOpensSettingsWhoseTogglesAndSlidersAreSaved(@TempDir Path dir) {
		ClientTestSession.writeConfig("{}");
		try (ClientTestSession session = ClientTestSession.start(dir)) {
			session.client.standinPressKey(GLFW.GLFW_KEY_B);
			session.client.standinReleaseKey(GLFW.GLFW_KEY_B);
			// The key is pressed and released before the tick, so the screen is expected to be
			// open once that tick has run.
			session.tick(1);
			assertInstanceOf(BreachedSettingsScreen.class, session.client.field_1755);

			// The label is read again after the click, so the same widget object must stay on the
			// screen and update its own text.
			class_339 zoomMode = widget(session, "Zoom mode: Hold");
			click(session, zoomMode, 0.5);
			assertEquals("Zoom mode: Toggle", zoomMode.method_25369().getString());
			// The zoom slider spans 2..10: a click three quarters along sets about 8.
			click(session, widget(session, "Zoom: 4.0"), 0.75);
			// Low fire is matched by its prefix only, so the lookup does not depend on how its
			// current value is worded.
			click(session, widget(session, "Low fire: "), 0.5);
			click(session, widget(session, "Done"), 0.5);

			// Done must close the screen, leaving no current screen.
			assertNull(session.client.field_1755);
			BreachedClientSettings settings = BreachedClientSettings.get();
			assertTrue(settings.zoomToggle);
			assertTrue(settings.lowFire);
			// The 0.1 tolerance allows the slider's position-to-value mapping to land near 8
			// rather than exactly on it.
			assertEquals(8.0, settings.zoomFactor, 0.1);
			String saved = ClientTestSession.readConfig();
			assertTrue(saved.contains("\"zoomToggle\": true") && saved.contains("\"lowFire\": true"), saved);
		}
	}

	/**
	 * Returns the first child of the current screen whose label starts with labelStart, so child
	 * order decides between several matches. If nothing matches it throws an AssertionError.
	 */
	private static class_339 widget(ClientTestSession session, String labelStart) {
		for (class_364 child : session.client.field_1755.method_25396()) {
			if (child instanceof class_339 widget && widget.method_25369().getString().startsWith(labelStart)) {
				return widget;
			}
		}
		throw new AssertionError("No widget labelled " + labelStart);
	}

	private static void click(ClientTestSession session, class_339 widget, double along) {
		// A 4-pixel inset is kept at each end, so along 0 lands at x + 4 and along 1 at x + width
		// - 4. For a 150-wide widget, 0.75 gives x + 4 + 0.75 × 142 = x + 110.5. The y value is
		// the vertical middle.
		double x = widget.method_46426() + 4 + along * (widget.method_25368() - 8);
		double y = widget.method_46427() + widget.method_25364() / 2.0;
		assertTrue(session.client.standinClick(x, y, 0));
		session.client.standinRelease(x, y, 0);
	}
}
