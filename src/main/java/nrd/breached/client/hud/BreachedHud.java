/*
 * Draws the configurable HUD widgets and their editor previews, one pass per HudWidget constant.
 * Each frame, render skips disabled widgets, gathers live WidgetData and passes it to
 * renderWidget. The editor path builds fixed preview data instead, so a layout can be shown and
 * edited without reading live player values. Both paths size and place a widget through
 * getWidgetBounds, which turns the stored fractional position and scale into screen pixels, so
 * getEditorBounds hit tests match what is drawn. Widget content is drawn in unscaled local
 * coordinates pushed onto the matrix stack and popped afterwards.
 */
package nrd.breached.client.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_10799;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_640;

import nrd.breached.client.config.BreachedClientSettings;
import nrd.breached.client.config.BreachedClientSettings.HudWidget;
import nrd.breached.client.config.BreachedClientSettings.HudWidgetSettings;

@Environment(EnvType.CLIENT)
public final class BreachedHud {
	/**
	 * Inset in unscaled pixels between a panel edge and its content, used both for drawing and for
	 * sizing in getRawSize.
	 */
	private static final int PADDING = 4;
	private static final int PANEL_BORDER = 0xAA8A8A8A;
	private static final int EDITOR_BORDER = 0xFF55B6E7;
	/**
	 * Step between armor slots along the layout direction; getRawSize also reserves four of these
	 * per panel.
	 */
	private static final int ARMOR_SLOT_WIDTH = 20;
	/**
	 * Vertical step per effect row: an 18-pixel icon plus spacing.
	 */
	private static final int EFFECT_ROW_HEIGHT = 22;

	private BreachedHud() {
	}

	public static void register() {
		// Hooks render in after the vanilla hotbar element under the breached:competitive_hud id;
		// the tick counter argument is ignored.
		HudElementRegistry.attachElementAfter(
			VanillaHudElements.HOTBAR,
			class_2960.method_60655("breached", "competitive_hud"),
			(context, tickCounter) -> render(context)
		);
	}

	private static void render(class_332 context) {
		class_310 minecraft = class_310.method_1551();
		// The field_1724 check has to come first because the live data builders below dereference
		// field_1724 without checking it.
		if (minecraft.field_1724 == null || minecraft.field_1690.field_1842) {
			return;
		}

		for (HudWidget widget : HudWidget.values()) {
			HudWidgetSettings settings = BreachedClientSettings.get().widget(widget);
			if (!settings.enabled) {
				continue;
			}
			// Live data is rebuilt for each enabled widget on every frame; nothing is cached
			// between frames.
			renderWidget(context, widget, settings, getLiveData(minecraft, widget, settings), false);
		}
	}

	/**
	 * Unlike render, this draws the widget even when it is disabled, then adds an outline, corner
	 * handles, a name label and a dimming overlay for hidden widgets.
	 */
	public static void renderEditorWidget(class_332 context, HudWidget widget, boolean selected) {
		HudWidgetSettings settings = BreachedClientSettings.get().widget(widget);
		WidgetData data = getPreviewData(widget, settings);
		renderWidget(context, widget, settings, data, true);

		WidgetBounds bounds = getWidgetBounds(context.method_51421(), context.method_51443(), settings, data);
		context.method_73198(bounds.x(), bounds.y(), bounds.width(), bounds.height(), selected ? EDITOR_BORDER : 0xAA808080);

		// Corner handles
		int handleColor = selected ? EDITOR_BORDER : 0xAA808080;
		// Each of the four calls places a 4x4 square on one corner, overhanging the bounds by one
		// pixel so the handle stays visible over the outline.
		context.method_25294(bounds.x() - 1, bounds.y() - 1, bounds.x() + 3, bounds.y() + 3, handleColor);
		context.method_25294(bounds.x() + bounds.width() - 3, bounds.y() - 1, bounds.x() + bounds.width() + 1, bounds.y() + 3, handleColor);
		context.method_25294(bounds.x() - 1, bounds.y() + bounds.height() - 3, bounds.x() + 3, bounds.y() + bounds.height() + 1, handleColor);
		context.method_25294(bounds.x() + bounds.width() - 3, bounds.y() + bounds.height() - 3, bounds.x() + bounds.width() + 1, bounds.y() + bounds.height() + 1, handleColor);

		String editorLabel = widget.label + (settings.enabled ? "" : " (hidden)");
		// The label sits 11 pixels above the box, clamped to y=1 so a widget at the top of the
		// screen still shows its label, overlapping the box.
		int labelY = Math.max(1, bounds.y() - 11);
		// Text width plus 6 leaves a 3-pixel margin on each side, matching the x + 3 text offset
		// below.
		int labelWidth = class_310.method_1551().field_1772.method_1727(editorLabel) + 6;
		context.method_25294(bounds.x(), labelY, bounds.x() + labelWidth, labelY + 10, selected ? 0xDD164A62 : 0xAA202020);
		context.method_27535(class_310.method_1551().field_1772, class_2561.method_43470(editorLabel), bounds.x() + 3, labelY + 1, selected ? 0xFFFFFFFF : 0xFFD0D0D0);

		// Drawn after the content so the translucent black lies on top of it and the hidden widget
		// reads as dimmed.
		if (!settings.enabled) {
			context.method_25294(bounds.x(), bounds.y(), bounds.x() + bounds.width(), bounds.y() + bounds.height(), 0x55000000);
		}
	}

	/**
	 * Uses the same preview data as renderEditorWidget, so the clickable area equals the drawn
	 * box.
	 */
	public static WidgetBounds getEditorBounds(int screenWidth, int screenHeight, HudWidget widget) {
		HudWidgetSettings settings = BreachedClientSettings.get().widget(widget);
		return getWidgetBounds(screenWidth, screenHeight, settings, getPreviewData(widget, settings));
	}

	private static void renderWidget(class_332 context, HudWidget widget, HudWidgetSettings settings, WidgetData data, boolean editor) {
		// Empty data draws nothing, not even a background, for example when no armor is worn or
		// when both FPS and ping are switched off.
		if (data.isEmpty()) {
			return;
		}

		// Bounds are in scaled screen pixels; the matrix is translated to the corner and scaled so
		// the draw helpers below can work in unscaled units.
		WidgetBounds bounds = getWidgetBounds(context.method_51421(), context.method_51443(), settings, data);
		float scale = (float) settings.scale;
		context.method_51448().pushMatrix();
		context.method_51448().translate(bounds.x(), bounds.y());
		context.method_51448().scale(scale, scale);

		// Divides the scaled size back to local units, rounding up so the background covers the
		// whole box: a scaled width of 91 at scale 1.5 gives ceil(60.67) = 61.
		int rawWidth = Math.max(1, (int) Math.ceil(bounds.width() / scale));
		int rawHeight = Math.max(1, (int) Math.ceil(bounds.height() / scale));
		if (settings.background || editor) {
			// In the editor a widget without a background still gets a 0x88 panel so its extent is
			// visible; otherwise opacity maps onto 0..208, so full opacity gives 0xD0 and 0.5
			// gives 104.
			int alpha = editor && !settings.background ? 0x88 : (int) Math.round(settings.backgroundOpacity * 208.0);
			// Only the low 24 bits of backgroundColor are kept; the alpha computed above replaces
			// its top byte.
			context.method_25294(0, 0, rawWidth, rawHeight, (alpha << 24) | (settings.backgroundColor & 0xFFFFFF));
			context.method_73198(0, 0, rawWidth, rawHeight, PANEL_BORDER);
		}

		switch (widget) {
			case ARMOR -> renderArmor(context, data.armor(), settings);
			case EFFECTS -> renderEffects(context, data.effects(), settings, rawWidth);
			// The default branch covers the text-only widgets, COORDINATES and PERFORMANCE.
			default -> renderText(context, widget, data.lines(), settings);
		}
		// Must pair with the pushMatrix above or later HUD elements would inherit this widget's
		// translation and scale.
		context.method_51448().popMatrix();
	}

	private static void renderArmor(class_332 context, List<class_1799> armor, HudWidgetSettings settings) {
		class_310 minecraft = class_310.method_1551();
		for (int index = 0; index < armor.size(); index++) {
			class_1799 stack = armor.get(index);
			// The position is computed before the empty check so an empty slot still keeps its
			// place and the other pieces do not shift.
			int x = settings.armorVertical ? PADDING : PADDING + index * ARMOR_SLOT_WIDTH;
			int y = settings.armorVertical ? PADDING + index * ARMOR_SLOT_WIDTH : PADDING;
			if (stack.method_7960()) {
				continue;
			}
			context.method_51427(stack, x, y);
			context.method_51431(minecraft.field_1772, stack, x, y);
			// In vertical layout the percentage goes to the right of the item at x + 20;
			// horizontally it goes below at y + 18. getRawSize reserves 28 and 11 extra pixels for
			// these.
			if (settings.armorShowPercentages) {
				int percent = durabilityPercent(stack);
				if (settings.armorVertical) {
					context.method_27535(minecraft.field_1772, class_2561.method_43470(percent + "%"), x + 20, y + 5, durabilityColor(percent));
				} else {
					context.method_27534(minecraft.field_1772, class_2561.method_43470(percent + "%"), x + 8, y + 18, durabilityColor(percent));
				}
			}
		}
	}

	private static void renderEffects(class_332 context, List<class_1293> effects, HudWidgetSettings settings, int rawWidth) {
		class_310 minecraft = class_310.method_1551();
		for (int index = 0; index < effects.size(); index++) {
			class_1293 effect = effects.get(index);
			// Each row draws the icon at the left, the label 22 pixels in on the top line, and the
			// duration 10 pixels lower, right aligned by subtracting its width from rawWidth -
			// PADDING.
			int y = PADDING + index * EFFECT_ROW_HEIGHT;
			context.method_52706(class_10799.field_56883, class_329.method_71644(effect.method_5579()), PADDING, y, 18, 18);
			context.method_27535(minecraft.field_1772, class_2561.method_43470(effectLabel(effect)), PADDING + 22, y, settings.textColor);
			String duration = formatDuration(effect);
			context.method_27535(minecraft.field_1772, class_2561.method_43470(duration), rawWidth - PADDING - minecraft.field_1772.method_1727(duration), y + 10, settings.secondaryTextColor);
		}
	}

	private static void renderText(class_332 context, HudWidget widget, List<String> lines, HudWidgetSettings settings) {
		class_310 minecraft = class_310.method_1551();
		for (int index = 0; index < lines.size(); index++) {
			boolean primary = index == 0;
			// With FPS hidden the ping line becomes index 0, but it is forced to the secondary
			// colour so ping keeps the same colour whether or not FPS is shown.
			if (widget == HudWidget.PERFORMANCE && !settings.performanceShowFps) {
				primary = false;
			}
			int color = primary ? settings.textColor : settings.secondaryTextColor;
			context.method_27535(minecraft.field_1772, class_2561.method_43470(lines.get(index)), PADDING + 1, PADDING + index * 10, color);
		}
	}

	/**
	 * settings.x and settings.y are fractions of the free space, not of the screen: with a
	 * 320-wide screen, a 60-wide widget and x = 0.5, maxX is 260 and x becomes 130. A widget wider
	 * than the screen gets maxX 0 and is pinned to the left edge.
	 */
	private static WidgetBounds getWidgetBounds(int screenWidth, int screenHeight, HudWidgetSettings settings, WidgetData data) {
		RawSize rawSize = getRawSize(data, settings);
		int scaledWidth = (int) Math.ceil(rawSize.width() * settings.scale);
		int scaledHeight = (int) Math.ceil(rawSize.height() * settings.scale);
		int maxX = Math.max(0, screenWidth - scaledWidth);
		int maxY = Math.max(0, screenHeight - scaledHeight);
		int x = (int) Math.round(settings.x * maxX);
		int y = (int) Math.round(settings.y * maxY);
		return new WidgetBounds(x, y, scaledWidth, scaledHeight);
	}

	private static RawSize getRawSize(WidgetData data, HudWidgetSettings settings) {
		class_310 minecraft = class_310.method_1551();
		// Only one list is expected to be filled. Armor is checked first, then effects, then text
		// lines. The armor panel always reserves four slots along its layout direction, whatever
		// the list length.
		if (!data.armor().isEmpty()) {
			if (settings.armorVertical) {
				int width = PADDING + ARMOR_SLOT_WIDTH + (settings.armorShowPercentages ? 28 : 0);
				return new RawSize(width, PADDING * 2 + ARMOR_SLOT_WIDTH * 4);
			}
			return new RawSize(PADDING * 2 + ARMOR_SLOT_WIDTH * 4, PADDING + ARMOR_SLOT_WIDTH + (settings.armorShowPercentages ? 11 : 0));
		}
		if (!data.effects().isEmpty()) {
			// Effects panels are at least 72 wide; each row needs padding on both sides, the
			// 22-pixel icon column and the wider of its label and duration.
			int width = 72;
			for (class_1293 effect : data.effects()) {
				width = Math.max(width, PADDING * 2 + 22 + Math.max(minecraft.field_1772.method_1727(effectLabel(effect)), minecraft.field_1772.method_1727(formatDuration(effect))));
			}
			return new RawSize(width, PADDING * 2 + data.effects().size() * EFFECT_ROW_HEIGHT);
		}

		// Text panels are at least 40 wide and 18 high; three lines give 3 * 10 + 8 = 38.
		int width = 40;
		for (String line : data.lines()) {
			width = Math.max(width, minecraft.field_1772.method_1727(line) + PADDING * 2);
		}
		return new RawSize(width, Math.max(18, data.lines().size() * 10 + PADDING * 2));
	}

	private static WidgetData getLiveData(class_310 minecraft, HudWidget widget, HudWidgetSettings settings) {
		return switch (widget) {
			// WidgetData takes lines, armor and effects in that order, so each widget fills
			// exactly one slot.
			case ARMOR -> new WidgetData(List.of(), armorStacks(minecraft), List.of());
			case EFFECTS -> new WidgetData(List.of(), List.of(), visibleEffects(minecraft));
			case COORDINATES -> coordinateData(minecraft, settings, false);
			case PERFORMANCE -> performanceData(minecraft, settings, false);
		};
	}

	private static WidgetData getPreviewData(HudWidget widget, HudWidgetSettings settings) {
		return switch (widget) {
			case ARMOR -> new WidgetData(List.of(), previewArmor(), List.of());
			// Durations are in ticks: 1680 formats as 1:24 and 360 as 0:18. The amplifier of 1
			// makes the first label show level 2.
			case EFFECTS -> new WidgetData(List.of(), List.of(), List.of(
				new class_1293(class_1294.field_5910, 1680, 1),
				new class_1293(class_1294.field_5904, 360, 0)
			));
			case COORDINATES -> coordinateData(null, settings, true);
			case PERFORMANCE -> performanceData(null, settings, true);
		};
	}

	private static WidgetData coordinateData(class_310 minecraft, HudWidgetSettings settings, boolean preview) {
		List<String> lines = new ArrayList<>();
		String coordinates = preview
			? "128 / 72 / -346"
			: minecraft.field_1724.method_31477() + " / " + minecraft.field_1724.method_31478() + " / " + minecraft.field_1724.method_31479();
		// The label prefix is applied to the first line only, which renderText then shows in the
		// primary colour.
		lines.add((settings.coordinatesShowLabel ? "XYZ " : "") + coordinates);
		if (settings.coordinatesShowDirection) {
			// The direction name is capitalized, so a lowercase name gains an uppercase first
			// letter.
			lines.add(preview ? "North" : capitalize(minecraft.field_1724.method_5735().method_15434()));
		}
		if (settings.coordinatesShowBiome) {
			lines.add("Biome: " + (preview ? "Jungle" : biomeName(minecraft)));
		}
		return new WidgetData(lines, List.of(), List.of());
	}

	private static WidgetData performanceData(class_310 minecraft, HudWidgetSettings settings, boolean preview) {
		List<String> lines = new ArrayList<>();
		if (settings.performanceShowFps) {
			lines.add((preview ? 144 : minecraft.method_47599()) + " FPS");
		}
		if (settings.performanceShowPing) {
			lines.add((preview ? 42 : getPing(minecraft)) + " ms");
		}
		return new WidgetData(lines, List.of(), List.of());
	}

	private static String biomeName(class_310 minecraft) {
		// Takes the path of the biome's registry key and prettifies it, so dark_forest becomes
		// Dark Forest; Unknown is used when no key is present.
		return minecraft.field_1687.method_23753(minecraft.field_1724.method_24515()).method_40230()
			.map(key -> prettify(key.method_29177().method_12832()))
			.orElse("Unknown");
	}

	private static List<class_1799> armorStacks(class_310 minecraft) {
		List<class_1799> armor = List.of(
			minecraft.field_1724.method_6118(class_1304.field_6169),
			minecraft.field_1724.method_6118(class_1304.field_6174),
			minecraft.field_1724.method_6118(class_1304.field_6172),
			minecraft.field_1724.method_6118(class_1304.field_6166)
		);
		// The four stacks are returned as soon as one is non-empty; if every slot is empty an
		// empty list is returned so renderWidget draws nothing at all.
		for (class_1799 stack : armor) {
			if (!stack.method_7960()) {
				return armor;
			}
		}
		return List.of();
	}

	private static List<class_1799> previewArmor() {
		List<class_1799> armor = new ArrayList<>(List.of(
			new class_1799(class_1802.field_8805),
			new class_1799(class_1802.field_8058),
			new class_1799(class_1802.field_8348),
			new class_1799(class_1802.field_8285)
		));
		// Remaining durability per piece in percent; damage is set to max * (1 - r / 100), so a
		// 200-durability item at 82 gets damage 36 and durabilityPercent reads (200 - 36) * 100 /
		// 200 = 82 back.
		int[] remaining = {82, 63, 41, 18};
		for (int index = 0; index < armor.size(); index++) {
			class_1799 stack = armor.get(index);
			stack.method_7974((int) Math.round(stack.method_7936() * (1.0 - remaining[index] / 100.0)));
		}
		return armor;
	}

	private static List<class_1293> visibleEffects(class_310 minecraft) {
		// Only effects passing method_5592 are kept, sorted by the effects' natural ordering; the
		// result is an unmodifiable list.
		return minecraft.field_1724.method_6026().stream()
			.filter(class_1293::method_5592)
			.sorted()
			.toList();
	}

	private static WidgetData textData(String... lines) {
		return new WidgetData(List.of(lines), List.of(), List.of());
	}

	private static String effectLabel(class_1293 effect) {
		String name = class_2561.method_43471(effect.method_5586()).getString();
		// The stored amplifier is zero-based; levels 2 to 10 use the enchantment.level.N
		// translation key, higher levels print the plain number.
		int level = effect.method_5578() + 1;
		if (level <= 1) {
			return name;
		}
		String amplifier = level <= 10 ? class_2561.method_43471("enchantment.level." + level).getString() : Integer.toString(level);
		return name + " " + amplifier;
	}

	private static String formatDuration(class_1293 effect) {
		if (effect.method_48559()) {
			return "Permanent";
		}
		// Ticks are divided by 20 into whole seconds, negatives clamped to 0; minutes stay
		// unpadded while seconds are padded to two digits, so 1680 ticks gives 1:24.
		int seconds = Math.max(0, effect.method_5584() / 20);
		return (seconds / 60) + ":" + String.format(Locale.ROOT, "%02d", seconds % 60);
	}

	private static int durabilityPercent(class_1799 stack) {
		// Returns 100 when method_7963 is false or the maximum is not positive, which also avoids
		// dividing by zero. The result is clamped to 0..100.
		if (!stack.method_7963() || stack.method_7936() <= 0) {
			return 100;
		}
		return Math.max(0, Math.min(100, (int) Math.round((stack.method_7936() - stack.method_7919()) * 100.0 / stack.method_7936())));
	}

	private static int durabilityColor(int percent) {
		// Fades from red to green with a fixed 0x40 blue and full alpha: 100 gives red 0 and green
		// 220, 0 gives red 255 and green 0, 50 gives red 128 and green 110.
		float ratio = Math.max(0.0F, Math.min(1.0F, percent / 100.0F));
		int red = Math.round(255.0F * (1.0F - ratio));
		int green = Math.round(220.0F * ratio);
		return 0xFF000000 | (red << 16) | (green << 8) | 0x40;
	}

	private static int getPing(class_310 minecraft) {
		// Ping reads 0 when method_1562 or the player is missing, and also when the player has no
		// entry.
		if (minecraft.method_1562() == null || minecraft.field_1724 == null) {
			return 0;
		}
		class_640 entry = minecraft.method_1562().method_2871(minecraft.field_1724.method_5667());
		return entry == null ? 0 : entry.method_2959();
	}

	private static String capitalize(String value) {
		// The empty check guards charAt(0); only the first character changes and the rest is kept
		// as is.
		return value.isEmpty() ? value : Character.toUpperCase(value.charAt(0)) + value.substring(1);
	}

	private static String prettify(String value) {
		// Splits on underscores and capitalizes each word; doubled underscores leave empty words,
		// which become extra spaces after the join.
		String[] words = value.split("_");
		for (int index = 0; index < words.length; index++) {
			words[index] = capitalize(words[index]);
		}
		return String.join(" ", words);
	}

	@Environment(EnvType.CLIENT)
	private record RawSize(int width, int height) {
	}

	@Environment(EnvType.CLIENT)
	public record WidgetBounds(int x, int y, int width, int height) {
		/**
		 * Half-open test: the right and bottom edges themselves are outside the box.
		 */
		public boolean contains(double mouseX, double mouseY) {
			return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
		}
	}

	@Environment(EnvType.CLIENT)
	private record WidgetData(List<String> lines, List<class_1799> armor, List<class_1293> effects) {
		/**
		 * Data counts as empty only when all three lists are empty; renderWidget then skips the
		 * widget.
		 */
		private boolean isEmpty() {
			return lines.isEmpty() && armor.isEmpty() && effects.isEmpty();
		}
	}
}
