package nrd.breached.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3620;
import net.minecraft.class_437;

import nrd.breached.client.config.BreachedClientSettings;
import nrd.breached.network.OpenBreachedMapPayload;

/**
 * Draws a Breached Map payload: the terrain inside the border, POIs, teammates, Landlocks, beds,
 * death markers, pings and the player, filtered by the map settings.
 */
@Environment(EnvType.CLIENT)
public final class BreachedMapScreen extends class_437 {
	private static final int BACKGROUND = 0xFF0B1A24;
	private static final int FRAME = 0xFF55B6E7;
	private static final int PLAYER = 0xFFFFFFFF;
	private static final int PING = 0xFF5AE6FF;
	private static final int LABEL = 0xFFF0F7FA;
	private static final int MARGIN = 24;

	private final OpenBreachedMapPayload payload;
	private final class_437 parent;
	/**
	 * Terrain as runs of equal colour per drawn row, built for one drawn size and kept until that
	 * size changes or the preview is released.
	 */
	private List<int[]> terrainRuns;
	private int terrainRunsSize;

	public BreachedMapScreen(OpenBreachedMapPayload payload, class_437 parent) {
		super(class_2561.method_43470("Breached Map"));
		this.payload = payload;
		this.parent = parent;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_25294(0, 0, field_22789, field_22790, 0xCC071320);
		context.method_27534(field_22793, field_22785, field_22789 / 2, 8, 0xFFFFFFFF);
		int size = Math.max(16, Math.min(field_22789, field_22790) - MARGIN * 2);
		drawMap(context, (field_22789 - size) / 2, (field_22790 - size) / 2 + 6, size, mouseX, mouseY);
		super.method_25394(context, mouseX, mouseY, delta);
	}

	public void renderSettingsPreview(class_332 context, int x, int y, int size, int mouseX, int mouseY) {
		drawMap(context, x, y, size, mouseX, mouseY);
	}

	public void releaseSettingsPreview() {
		terrainRuns = null;
		terrainRunsSize = 0;
	}

	@Override
	public void method_25419() {
		if (field_22787 != null) {
			field_22787.method_1507(parent);
		}
	}

	private void drawMap(class_332 context, int x, int y, int size, int mouseX, int mouseY) {
		BreachedClientSettings settings = BreachedClientSettings.get();
		context.method_25294(x, y, x + size, y + size, BACKGROUND);
		for (int[] run : terrainRuns(size)) {
			context.method_25294(x + run[1], y + run[0], x + run[2], y + run[0] + 1, run[3]);
		}
		context.method_73198(x, y, size, size, FRAME);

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
				String label = bed.available() ? bed.label() : bed.label() + " (" + (bed.cooldownRemainingTicks() + 19) / 20 + "s)";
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
				points.add(new Point(ping.sender() + "'s ping", ping.x(), ping.z(), PING, 4, false));
			}
		}
		if (settings.showMapTeammates) {
			for (OpenBreachedMapPayload.Teammate teammate : payload.teammates()) {
				points.add(new Point(teammate.name(), teammate.x(), teammate.z(), teammate.color(), 4, true));
			}
		}
		points.add(new Point("You", payload.playerX(), payload.playerZ(), PLAYER, 5, false));

		for (Point point : points) {
			int px = x + toMap(point.x(), size);
			int py = y + toMap(point.z(), size);
			// Points outside the border are pinned to the frame so they stay visible.
			px = Math.max(x, Math.min(x + size - 1, px));
			py = Math.max(y, Math.min(y + size - 1, py));
			int half = point.dotSize() / 2;
			context.method_25294(px - half, py - half, px - half + point.dotSize(), py - half + point.dotSize(), point.color());
			boolean hovered = Math.abs(mouseX - px) <= half + 1 && Math.abs(mouseY - py) <= half + 1;
			if (point.alwaysLabelled() || hovered) {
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
		return (int) Math.floor((blockCoordinate + border / 2.0D) * size / border);
	}

	private List<int[]> terrainRuns(int size) {
		if (terrainRuns != null && terrainRunsSize == size) {
			return terrainRuns;
		}
		List<int[]> runs = new ArrayList<>();
		int resolution = payload.terrainResolution();
		byte[] colors = payload.terrainColors();
		if (resolution > 0 && colors.length == resolution * resolution) {
			for (int row = 0; row < size; row++) {
				int pz = Math.min(resolution - 1, row * resolution / size);
				int start = 0;
				int current = colorAt(colors, pz * resolution, resolution, 0, size);
				for (int column = 1; column <= size; column++) {
					int color = column < size ? colorAt(colors, pz * resolution, resolution, column, size) : 0;
					if (column == size || color != current) {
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
		int abgr = class_3620.method_38480(colors[rowStart + px]);
		if (abgr == 0) {
			return 0;
		}
		// Map colours come as ABGR; drawing takes ARGB.
		return 0xFF000000 | (abgr & 0xFF) << 16 | (abgr & 0xFF00) | (abgr >> 16 & 0xFF);
	}

	private record Point(String label, int x, int z, int color, int dotSize, boolean alwaysLabelled) {
	}
}
