/*
 * Screen that draws one OpenBreachedMapPayload as a square map inside the window. Its init step
 * sizes and places the square, and each render fills the terrain from cached colour runs, frames
 * it, then gathers points from the payload's lists as the client map settings allow, with the
 * player added last. toMap and pixel turn block coordinates into clamped pixels for drawing and
 * for bed hit-testing; a click near a shown bed asks the server to respawn there.
 * renderSettingsPreview and releaseSettingsPreview let another screen draw the same map at its own
 * size, and closing returns to the stored parent screen.
 */
package nrd.breached.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3620;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import nrd.breached.client.BreachedPings;
import nrd.breached.client.config.BreachedClientSettings;
import nrd.breached.network.OpenBreachedMapPayload;
import nrd.breached.network.RequestTownhallRespawnPayload;
import nrd.breached.network.SelectRespawnBedPayload;

/**
 * Draws a Breached Map payload: the terrain inside the border, POIs, teammates, Landlocks, beds,
 * death markers, pings and the player, filtered by the map settings.
 */
@Environment(EnvType.CLIENT)
public final class BreachedMapScreen extends class_437 {
	/**
	 * All four colours are ARGB with full alpha.
	 */
	private static final int BACKGROUND = 0xFF0B1A24;
	private static final int FRAME = 0xFF55B6E7;
	private static final int PLAYER = 0xFFFFFFFF;
	private static final int LABEL = 0xFFF0F7FA;
	private static final int MARGIN = 24;

	private final OpenBreachedMapPayload payload;
	private final class_437 parent;
	/**
	 * Terrain as runs of equal colour per drawn row, built for one drawn size and kept until that
	 * size changes or the preview is released.
	 */
	private List<int[]> terrainRuns;
	/**
	 * The drawn size the cached runs were built for; 0 together with null runs means nothing is
	 * cached.
	 */
	private int terrainRunsSize;
	private int mapX;
	private int mapY;
	private int mapSize;

	public BreachedMapScreen(OpenBreachedMapPayload payload, class_437 parent) {
		super(class_2561.method_43470("Breached Map"));
		this.payload = payload;
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		// The map is the smaller screen side minus both margins, at least 16 pixels. Example:
		// 854×480 gives 432, so mapX = 211 and mapY = 30, the extra 6 leaving room for the title
		// at y 8.
		mapSize = Math.max(16, Math.min(field_22789, field_22790) - MARGIN * 2);
		mapX = (field_22789 - mapSize) / 2;
		mapY = (field_22790 - mapSize) / 2 + 6;
		// Clearing the respawn point makes the next respawn use the Town Hall; saved beds stay
		// selectable here.
		method_37063(class_4185.method_46430(class_2561.method_43470("Respawn at Town Hall"),
				button -> ClientPlayNetworking.send(RequestTownhallRespawnPayload.INSTANCE))
				.method_46434(8, field_22790 - 28, 110, 20).method_46431());
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_25294(0, 0, field_22789, field_22790, 0xCC071320);
		context.method_27534(field_22793, field_22785, field_22789 / 2, 8, 0xFFFFFFFF);
		// Drawn before the superclass renders the button, so the button stays on top.
		drawMap(context, mapX, mapY, mapSize, mouseX, mouseY);
		super.method_25394(context, mouseX, mouseY, delta);
	}

	/**
	 * A click on a shown bed asks the server to make it the respawn point; the server refuses a
	 * bed on cooldown.
	 */
	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		// Beds are hit-tested only while they are shown, in payload order, and the first bed
		// within reach takes the click.
		if (BreachedClientSettings.get().showMapBeds) {
			for (OpenBreachedMapPayload.Bed bed : payload.beds()) {
				// Within 3 pixels of the bed's dot, as its label shows on hover.
				if (Math.abs(click.comp_4798() - pixel(mapX, bed.x(), mapSize)) <= 3
						&& Math.abs(click.comp_4799() - pixel(mapY, bed.z(), mapSize)) <= 3) {
					ClientPlayNetworking.send(new SelectRespawnBedPayload(bed.bedIndex()));
					return true;
				}
			}
		}
		// Any other click falls through to normal handling, such as the button.
		return super.method_25402(click, doubled);
	}

	/**
	 * Uses the caller's square. The run cache keys on size, so drawing alternately at this size
	 * and at the full map size rebuilds the runs each time.
	 */
	public void renderSettingsPreview(class_332 context, int x, int y, int size, int mouseX, int mouseY) {
		drawMap(context, x, y, size, mouseX, mouseY);
	}

	/**
	 * Drops the runs built for the preview size so they are not kept after the preview goes away.
	 */
	public void releaseSettingsPreview() {
		terrainRuns = null;
		terrainRunsSize = 0;
	}

	@Override
	public void method_25419() {
		// The parent may be null, in which case closing leaves no screen open.
		if (field_22787 != null) {
			field_22787.method_1507(parent);
		}
	}

	private void drawMap(class_332 context, int x, int y, int size, int mouseX, int mouseY) {
		BreachedClientSettings settings = BreachedClientSettings.get();
		context.method_25294(x, y, x + size, y + size, BACKGROUND);
		// Each run is {row, start column, end column (exclusive), colour}, so one fill covers a
		// whole stretch of equal pixels.
		for (int[] run : terrainRuns(size)) {
			context.method_25294(x + run[1], y + run[0], x + run[2], y + run[0] + 1, run[3]);
		}
		context.method_73198(x, y, size, size, FRAME);

		// List order is drawing order: later points draw over earlier ones, so "You", added last,
		// is always on top.
		List<Point> points = new ArrayList<>();
		BreachedClientSettings.MapStructureDisplay structures = settings.mapStructureDisplay();
		if (structures != BreachedClientSettings.MapStructureDisplay.OFF) {
			for (OpenBreachedMapPayload.Marker marker : payload.markers()) {
				points.add(new Point(marker.label(), marker.x(), marker.z(), marker.color(), 5,
						structures == BreachedClientSettings.MapStructureDisplay.ON));
			}
		}
		if (settings.showMapLandlocks) {
			for (OpenBreachedMapPayload.Landlock landlock : payload.landlocks()) {
				points.add(new Point(landlock.label(), landlock.x(), landlock.z(), landlock.color(), 4, false));
			}
		}
		if (settings.showMapBeds) {
			for (OpenBreachedMapPayload.Bed bed : payload.beds()) {
				// The cooldown is rounded up to whole seconds: 21 ticks give (21 + 19) / 20 = 2 s,
				// and 20 ticks give 1 s.
				String label = bed.available() ? bed.label() : bed.label() + " (" + (bed.cooldownRemainingTicks() + 19) / 20 + "s)";
				// Beds on cooldown are drawn grey instead of in their own colour.
				points.add(new Point(label, bed.x(), bed.z(), bed.available() ? bed.color() : 0xFF777777, 4, false));
			}
		}
		if (settings.showMapDeaths) {
			for (OpenBreachedMapPayload.DeathMarker death : payload.deathMarkers()) {
				points.add(new Point(death.label(), death.x(), death.z(), death.color(), 4, false));
			}
		}
		if (settings.showMapPings) {
			for (OpenBreachedMapPayload.Ping ping : payload.pings()) {
				points.add(new Point(ping.sender() + "'s ping", ping.x(), ping.z(), BreachedPings.PING_COLOR, 4, false));
			}
		}
		if (settings.showMapTeammates) {
			for (OpenBreachedMapPayload.Teammate teammate : payload.teammates()) {
				points.add(new Point(teammate.name(), teammate.x(), teammate.z(), teammate.color(), 4, true));
			}
		}
		points.add(new Point("You", payload.playerX(), payload.playerZ(), PLAYER, 5, false));

		for (Point point : points) {
			int px = pixel(x, point.x(), size);
			int py = pixel(y, point.z(), size);
			// Example: a dot size of 5 gives half 2 and a 5-pixel square from px − 2 to px + 3
			// exclusive; a size of 4 also gives half 2, so that square is offset by one pixel.
			int half = point.dotSize() / 2;
			context.method_25294(px - half, py - half, px - half + point.dotSize(), py - half + point.dotSize(), point.color());
			// The hover box is one pixel wider than the dot on each side.
			boolean hovered = Math.abs(mouseX - px) <= half + 1 && Math.abs(mouseY - py) <= half + 1;
			if (point.alwaysLabelled() || hovered) {
				// Falls back to the client's font when this screen has none of its own, as can
				// happen when another screen draws the preview.
				context.method_27535(field_22793 != null ? field_22793 : net.minecraft.class_310.method_1551().field_1772,
						class_2561.method_43470(point.label()), px + half + 2, py - 4, LABEL);
			}
		}
	}

	/**
	 * Block coordinates map to pixels across the border square centred on the origin.
	 */
	private int toMap(int blockCoordinate, int size) {
		double border = payload.borderSize();
		// Example: with a border of 1000 and a size of 500, block −500 maps to 0, block 0 to 250
		// and block 499 to floor(499.5) = 499.
		return (int) Math.floor((blockCoordinate + border / 2.0D) * size / border);
	}

	/**
	 * Points outside the border are pinned to the frame so they stay visible.
	 */
	private int pixel(int origin, int blockCoordinate, int size) {
		// Clamps the pixel to the square's range, origin to origin + size − 1.
		return Math.max(origin, Math.min(origin + size - 1, origin + toMap(blockCoordinate, size)));
	}

	private List<int[]> terrainRuns(int size) {
		// Reuses the cache only when it was built for this exact size.
		if (terrainRuns != null && terrainRunsSize == size) {
			return terrainRuns;
		}
		List<int[]> runs = new ArrayList<>();
		int resolution = payload.terrainResolution();
		byte[] colors = payload.terrainColors();
		// Terrain is sampled only when the bytes form a full resolution × resolution grid;
		// otherwise an empty list is cached and only the background shows.
		if (resolution > 0 && colors.length == resolution * resolution) {
			for (int row = 0; row < size; row++) {
				// Each drawn row samples the source row below it. Example: resolution 128 and size
				// 432 give row 431 → 127; the min keeps the index inside the grid.
				int pz = Math.min(resolution - 1, row * resolution / size);
				int start = 0;
				int current = colorAt(colors, pz * resolution, resolution, 0, size);
				for (int column = 1; column <= size; column++) {
					// Column == size acts as a sentinel with colour 0, forcing the last run of the
					// row to be flushed.
					int color = column < size ? colorAt(colors, pz * resolution, resolution, column, size) : 0;
					if (column == size || color != current) {
						// Runs with colour 0 are not stored, so the background shows through them.
						if (current != 0) {
							runs.add(new int[] {row, start, column, current});
						}
						start = column;
						current = color;
					}
				}
			}
		}
		terrainRuns = runs;
		terrainRunsSize = size;
		return runs;
	}

	private static int colorAt(byte[] colors, int rowStart, int resolution, int column, int size) {
		int px = Math.min(resolution - 1, column * resolution / size);
		// The byte is looked up as a map colour; 0 means nothing to draw at that pixel.
		int abgr = class_3620.method_38480(colors[rowStart + px]);
		if (abgr == 0) {
			return 0;
		}
		// Map colours come as ABGR; drawing takes ARGB.
		return 0xFF000000 | (abgr & 0xFF) << 16 | (abgr & 0xFF00) | (abgr >> 16 & 0xFF);
	}

	/**
	 * x and z are block coordinates, dotSize is in pixels, and alwaysLabelled shows the label
	 * without hovering.
	 */
	private record Point(String label, int x, int z, int color, int dotSize, boolean alwaysLabelled) {
	}
}
