/*
 * Opens the player inventory with the E key and clicks the map button and the archive button on
 * it. Each must open its screen, and closing that screen must bring back the same inventory
 * instance. Buttons are found by widget class, not by label. The shared click helper always aims
 * at a fixed offset inside the button.
 */
package nrd.breached.client.widget;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_490;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import nrd.breached.client.ClientTestSession;
import nrd.breached.client.screen.BreachedMapScreen;
import nrd.breached.client.screen.BreachedSettingsScreen;

class InventoryButtonsTest {
	@Test
	void inventoryMapAndArchiveButtonsOpenTheirScreensAndReturnToTheInventory(@TempDir Path dir) {
		ClientTestSession.writeConfig("{}");
		try (ClientTestSession session = ClientTestSession.start(dir)) {
			session.client.standinPressKey(GLFW.GLFW_KEY_E);
			session.client.standinReleaseKey(GLFW.GLFW_KEY_E);
			session.tick(1);
			class_490 inventory = assertInstanceOf(class_490.class, session.client.field_1755);

			click(session, button(inventory, BreachedMapButtonWidget.class));
			// The map check waits two ticks, while the archive check below runs straight after its
			// click with no tick.
			session.tick(2);
			assertInstanceOf(BreachedMapScreen.class, session.client.field_1755).method_25419();
			// assertSame requires the same inventory object that was opened earlier, not a newly
			// built inventory screen.
			assertSame(inventory, session.client.field_1755);

			click(session, button(inventory, BreachedArchiveButtonWidget.class));
			assertInstanceOf(BreachedSettingsScreen.class, session.client.field_1755).method_25419();
			assertSame(inventory, session.client.field_1755);
		}
	}

	/**
	 * Returns the first child that is an instance of type or a subclass of it. If none exists it
	 * throws an AssertionError naming the class.
	 */
	private static class_339 button(class_490 inventory, Class<? extends class_339> type) {
		for (class_364 child : inventory.method_25396()) {
			if (type.isInstance(child)) {
				return (class_339) child;
			}
		}
		throw new AssertionError("No " + type.getSimpleName() + " on the inventory screen");
	}

	private static void click(ClientTestSession session, class_339 widget) {
		// Presses and releases at the same point, 10 pixels right of and 9 below the widget's
		// top-left corner. The press must report that it was handled.
		assertTrue(session.client.standinClick(widget.method_46426() + 10, widget.method_46427() + 9, 0));
		session.client.standinRelease(widget.method_46426() + 10, widget.method_46427() + 9, 0);
	}
}
