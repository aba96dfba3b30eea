/*
 * A two-tab client settings screen: each tab rebuilds the widgets and writes changes straight into
 * the shared BreachedClientSettings instance or the game options. Pressing a tab sets page and
 * runs method_25426 again, so the widgets always match the current page. The Map page also lazily
 * builds one BreachedMapScreen from the cached map payload and draws it as a preview under the
 * toggles. Closing via Done saves the settings and the game options, then returns to the parent
 * screen.
 */
package nrd.breached.client.screen;

import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleConsumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_458;

import nrd.breached.client.BreachedClient;
import nrd.breached.client.config.BreachedClientSettings;

@Environment(EnvType.CLIENT)
public final class BreachedSettingsScreen extends class_437 {
	private static final int MAX_CONTENT_WIDTH = 400;
	private static final int BUTTON_HEIGHT = 20;
	private static final int HEADER_HEIGHT = 58;
	private static final int FOOTER_HEIGHT = 34;

	private final class_437 parent;
	private Page page = Page.GENERAL;
	private BreachedMapScreen mapPreview;

	public BreachedSettingsScreen(class_437 parent) {
		super(class_2561.method_43470("Breached Settings"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		method_37067();
		int left = contentLeft();
		int width = contentWidth();
		int tabGap = 4;
		// The row is split in two, one tab per Page value; with width 400 each tab is (400-4)/2 =
		// 198 wide and the second starts at left+202.
		int tabWidth = (width - tabGap) / 2;
		int index = 0;

		for (Page target : Page.values()) {
			int x = left + index * (tabWidth + tabGap);
			// Tabs sit 7 pixels above the header line, at y = 58-20-7 = 31.
			addButton(x, HEADER_HEIGHT - BUTTON_HEIGHT - 7, tabWidth, BUTTON_HEIGHT,
					() -> page == target
							? class_2561.method_43470("> " + target.label + " <").method_27692(class_124.field_1075)
							: class_2561.method_43470(target.label),
					() -> {
						page = target;
						// Rebuilding is what makes the highlighted tab and the page body change;
						// the label supplier alone would only refresh the pressed button.
						method_25426();
					});
			index++;
		}

		int y = HEADER_HEIGHT + 18;
		switch (page) {
			case GENERAL -> initGeneral(left, y, width);
			case MAP -> {
				initMap(left, y, width);
				ensureMapPreview();
			}
		}

		// Centres the button in the footer band: height - 34 + (34-20)/2 = height - 27.
		int footerY = field_22790 - FOOTER_HEIGHT + (FOOTER_HEIGHT - BUTTON_HEIGHT) / 2;
		addButton(left + width - 100, footerY, 100, BUTTON_HEIGHT, () -> class_2561.method_43470("Done"), this::method_25419);
	}

	private void initGeneral(int left, int y, int width) {
		BreachedClientSettings settings = BreachedClientSettings.get();

		addButton(left, y, width, BUTTON_HEIGHT, () -> class_2561.method_43470("Edit HUD"), this::openHudEditor);

		// Two columns with an 8 pixel gutter; the same half width is reused for every paired row
		// below.
		int half = (width - 8) / 2;
		addButton(left, y + 24, half, BUTTON_HEIGHT,
				() -> class_2561.method_43470("Zoom mode: " + (settings.zoomToggle ? "Toggle" : "Hold")),
				() -> settings.zoomToggle = !settings.zoomToggle);
		addButton(left + half + 8, y + 24, half, BUTTON_HEIGHT,
				() -> class_2561.method_43470("Key Binds"),
				() -> {
					if (field_22787 != null) {
						field_22787.method_1507(new class_458(this, field_22787.field_1690));
					}
				});

		addSlider(left, y + 48, half, "Zoom", 2.0, 10.0, settings.zoomFactor, value -> settings.zoomFactor = value, 1);
		addSlider(left + half + 8, y + 48, half, "Zoom speed", 0.05, 1.0, settings.zoomTransitionSpeed,
				value -> settings.zoomTransitionSpeed = value, 2);

		// Falls back to 1.0 when no client is present, so the slider still has a starting
		// position.
		double fovBase = field_22787 == null ? 1.0 : field_22787.field_1690.method_42454().method_41753();
		addSlider(left, y + 72, half, "FOV effects", 0.0, 1.0, fovBase, value -> {
			if (field_22787 != null) {
				field_22787.field_1690.method_42454().method_41748(value);
			}
		}, 0);

		double gammaBase = field_22787 == null ? 0.5 : field_22787.field_1690.method_42473().method_41753();
		// The slider starts at gamma plus the stored boost, so a gamma of 1.0 with a boost of 1.5
		// shows as 2.5.
		double brightness = field_22787 == null ? 0.5 : gammaBase + settings.brightnessBoost;
		// Values up to 1.0 go to the vanilla gamma option, anything above becomes the extra brightness boost
		addSlider(left + half + 8, y + 72, half, "Brightness", 0.0, 5.0, brightness, value -> {
			if (field_22787 != null) {
				// For example, 2.5 gives gamma 1.0 and boost 1.5, while 0.7 gives gamma 0.7 and
				// boost 0.
				field_22787.field_1690.method_42473().method_41748(Math.min(1.0, value));
				settings.brightnessBoost = Math.max(0.0, value - 1.0);
			}
		}, 0);

		addSlider(left, y + 96, half, "Sword size", 0.5, 1.0, settings.firstPersonSwordScale,
				value -> settings.firstPersonSwordScale = value, 0);
		addSlider(left + half + 8, y + 96, half, "Shield size", 0.5, 1.0, settings.firstPersonShieldScale,
				value -> settings.firstPersonShieldScale = value, 0);

		int toggleGap = 4;
		// Three equal toggles with two 4 pixel gaps; a width of 400 gives (400-8)/3 = 130 each.
		int toggleWidth = (width - toggleGap * 2) / 3;
		addToggle(left, y + 120, toggleWidth, "First Wipe guide", "First Wipe guide", () -> settings.showNewPlayerGuide, value -> settings.showNewPlayerGuide = value);
		addToggle(left + toggleWidth + toggleGap, y + 120, toggleWidth, "Low fire", "Low fire", () -> settings.lowFire, value -> settings.lowFire = value);
		addToggle(left + (toggleWidth + toggleGap) * 2, y + 120, toggleWidth, "Reduced hurt tilt", "Reduced hurt tilt", () -> settings.reduceHurtTilt, value -> settings.reduceHurtTilt = value);
	}

	private void initMap(int left, int y, int width) {
		BreachedClientSettings settings = BreachedClientSettings.get();
		int gap = 8;
		int half = (width - gap) / 2;

		// The label reads the current mode on each refresh, so after cycleMapStructureDisplay runs
		// the button shows the new mode.
		addButton(left, y, half, BUTTON_HEIGHT, () -> class_2561.method_43470("Structures: " + settings.mapStructureDisplay().label), settings::cycleMapStructureDisplay);
		addToggle(left + half + gap, y, half, "Teammates", "Teammates", () -> settings.showMapTeammates, value -> settings.showMapTeammates = value);

		addToggle(left, y + 28, half, "Landlocks", "Landlocks", () -> settings.showMapLandlocks, value -> settings.showMapLandlocks = value);
		addToggle(left + half + gap, y + 28, half, "Beds", "Beds", () -> settings.showMapBeds, value -> settings.showMapBeds = value);
		addToggle(left, y + 56, half, "Death markers", "Death markers", () -> settings.showMapDeaths, value -> settings.showMapDeaths = value);
		addToggle(left + half + gap, y + 56, half, "Team pings", "Team pings", () -> settings.showMapPings, value -> settings.showMapPings = value);
	}

	/**
	 * The getter is read again at press time, so the flip always starts from the live setting
	 * rather than a captured value.
	 */
	private void addToggle(int x, int y, int width, String offLabel, String onLabel, BooleanSupplier getter, BooleanConsumer setter) {
		addButton(x, y, width, BUTTON_HEIGHT,
				() -> toggleText(getter.getAsBoolean() ? onLabel : offLabel, getter.getAsBoolean()),
				() -> setter.accept(!getter.getAsBoolean()));
	}

	/**
	 * Wraps a button whose label comes from a supplier: after the action runs, the label is
	 * fetched again, so text such as a toggle state follows the change at once.
	 */
	private class_4185 addButton(int x, int y, int width, int height, Supplier<class_2561> label, Runnable action) {
		class_4185 button = class_4185.method_46430(label.get(), pressed -> {
			action.run();
			pressed.method_25355(label.get());
		}).method_46434(x, y, width, height).method_46431();
		return method_37063(button);
	}

	private void addSlider(int x, int y, int width, String label, double min, double max, double value, DoubleConsumer consumer, int decimals) {
		method_37063(new SettingSlider(x, y, width, BUTTON_HEIGHT, label, min, max, value, decimals, consumer));
	}

	private void openHudEditor() {
		if (field_22787 != null) {
			field_22787.method_1507(new BreachedHudEditorScreen(this));
		}
	}

	/**
	 * Builds the preview at most once and only when a payload is cached; until then the render
	 * path draws a placeholder.
	 */
	private void ensureMapPreview() {
		if (mapPreview == null && BreachedClient.getCachedBreachedMapPayload() != null) {
			mapPreview = new BreachedMapScreen(BreachedClient.getCachedBreachedMapPayload(), this);
		}
	}

	private void renderMapPreview(class_332 context, int mouseX, int mouseY) {
		ensureMapPreview();
		int top = HEADER_HEIGHT + 130;
		// Space left between the toggles and the footer; with height 480 that is 480-34-188-8 =
		// 250, so the square preview is min(contentWidth, 250).
		int available = field_22790 - FOOTER_HEIGHT - top - 8;
		int size = Math.min(contentWidth(), available);
		// Below 48 pixels the preview is skipped, which happens when the screen is under 278
		// pixels tall.
		if (size < 48) {
			return;
		}

		int x = (field_22789 - size) / 2;
		int y = top;
		if (mapPreview == null) {
			context.method_25294(x, y, x + size, y + size, 0xAA102232);
			context.method_73198(x, y, size, size, 0xFF55B6E7);
			context.method_27534(field_22793, class_2561.method_43470("Map preview unavailable"), x + size / 2, y + size / 2 - 4, 0xFF9EDCF5);
			return;
		}
		mapPreview.renderSettingsPreview(context, x, y, size, mouseX, mouseY);
	}

	private int contentWidth() {
		// Capped at 400 with a 10 pixel margin each side; a 300 wide screen gives 280, and
		// contentLeft then gives 10.
		return Math.min(MAX_CONTENT_WIDTH, field_22789 - 20);
	}

	private int contentLeft() {
		return (field_22789 - contentWidth()) / 2;
	}

	static class_2561 toggleText(String label, boolean value) {
		// The on/off word comes from the options.on and options.off translation keys, so it
		// follows the game language.
		return class_2561.method_43470(label + ": ").method_10852(class_2561.method_43471(value ? "options.on" : "options.off"));
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// Backgrounds and lines are drawn before super renders the widgets, so buttons and sliders
		// appear on top of them.
		context.method_25294(0, 0, field_22789, field_22790, 0x88071320);
		context.method_25294(0, 0, field_22789, HEADER_HEIGHT, 0xAA102A39);
		context.method_25294(0, field_22790 - FOOTER_HEIGHT, field_22789, field_22790, 0xAA102A39);
		context.method_51738(0, field_22789, HEADER_HEIGHT, 0xFF55B6E7);
		context.method_51738(0, field_22789, field_22790 - FOOTER_HEIGHT, 0xFF55B6E7);
		context.method_27534(field_22793, field_22785, field_22789 / 2, 11, 0xFFFFFFFF);
		context.method_27534(field_22793, class_2561.method_43470(page.label + " Settings"), field_22789 / 2, HEADER_HEIGHT + 3, 0xFF9EDCF5);

		if (page == Page.MAP) {
			renderMapPreview(context, mouseX, mouseY);
		}

		super.method_25394(context, mouseX, mouseY, delta);
	}

	@Override
	public void method_25432() {
		// The preview only exists if the Map page built it, so there may be nothing to release.
		if (mapPreview != null) {
			mapPreview.releaseSettingsPreview();
		}
		super.method_25432();
	}

	@Override
	public void method_25419() {
		BreachedClientSettings.save();
		if (field_22787 != null) {
			// The FOV and brightness sliders edit the game options directly, so those options are
			// written here along with the mod settings.
			field_22787.field_1690.method_1640();
			field_22787.method_1507(parent);
		}
	}

	@Environment(EnvType.CLIENT)
	private enum Page {
		GENERAL("General"),
		MAP("Map");

		private final String label;

		Page(String label) {
			this.label = label;
		}
	}

	@Environment(EnvType.CLIENT)
	private interface BooleanConsumer {
		void accept(boolean value);
	}

	@Environment(EnvType.CLIENT)
	private static final class SettingSlider extends class_357 {
		private final String label;
		private final double min;
		private final double max;
		private final int decimals;
		private final DoubleConsumer consumer;

		private SettingSlider(int x, int y, int width, int height, String label, double min, double max, double value, int decimals, DoubleConsumer consumer) {
			// The starting position is the fraction of the range; a zoom of 4 in 2..10 gives
			// (4-2)/8 = 0.25.
			super(x, y, width, height, class_2561.method_43473(), (value - min) / (max - min));
			this.label = label;
			this.min = min;
			this.max = max;
			this.decimals = decimals;
			this.consumer = consumer;
			// Called here so the label shows the value before the first drag.
			method_25346();
		}

		@Override
		protected void method_25346() {
			double value = min + field_22753 * (max - min);
			// With zero decimals the value is shown as a percentage of 1.0, so 0.75 reads "75%"
			// and a brightness of 2.5 reads "250%"; otherwise it is shown plainly, such as "4.0"
			// for zoom.
			String pattern = decimals == 0 ? "%.0f%%" : "%." + decimals + "f";
			String text = decimals == 0 ? String.format(Locale.ROOT, pattern, value * 100.0) : String.format(Locale.ROOT, pattern, value);
			method_25355(class_2561.method_43470(label + ": " + text));
		}

		@Override
		protected void method_25344() {
			// Maps the fraction back into min..max with the same formula as the label, so the
			// stored value matches what is displayed.
			consumer.accept(min + field_22753 * (max - min));
		}
	}
}
