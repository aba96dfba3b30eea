// Stand-in for Minecraft's MapColor (class_3620): only the members this mod calls.
package net.minecraft;

// The id is what map colour bytes carry (id * 4 + shade); the colour is its RGB. The stand-in has no per-block colour
// table of its own, so a block's colour is chosen from words in its registry id.
public final class class_3620 {
	private static final class_3620 NONE = new class_3620(0, 0x000000);
	private static final class_3620 GRASS = new class_3620(1, 0x7FB238);
	private static final class_3620 SAND = new class_3620(2, 0xF7E9A3);
	private static final class_3620 FIRE = new class_3620(4, 0xFF0000);
	private static final class_3620 ICE = new class_3620(5, 0xA0A0FF);
	private static final class_3620 PLANT = new class_3620(7, 0x007C00);
	private static final class_3620 SNOW = new class_3620(8, 0xFFFFFF);
	private static final class_3620 DIRT = new class_3620(10, 0x976D4D);
	private static final class_3620 STONE = new class_3620(11, 0x707070);
	private static final class_3620 WATER = new class_3620(12, 0x4040FF);
	private static final class_3620 WOOD = new class_3620(13, 0x8F7748);
	private static final class_3620 NETHER = new class_3620(35, 0x700200);

	public final int field_16021;
	public final int field_16011;

	// getRenderColor: a map colour byte (id * 4 + shade) as opaque ABGR, shaded 180/220/255/135 of 255.
	public static int method_38480(int colorByte) {
		int id = (colorByte & 0xFF) >> 2;
		int rgb = 0;
		for (class_3620 color : new class_3620[] {NONE, GRASS, SAND, FIRE, ICE, PLANT, SNOW, DIRT, STONE, WATER, WOOD, NETHER}) {
			if (color.field_16021 == id) {
				rgb = color.field_16011;
			}
		}
		// Ids missing from this short list give opaque black here; Minecraft has a colour for each
		// id it defines.
		if (id == 0) {
			return 0;
		}
		int shade = switch (colorByte & 3) {
			case 0 -> 180;
			case 1 -> 220;
			case 2 -> 255;
			default -> 135;
		};
		int r = (rgb >> 16 & 0xFF) * shade / 255;
		int g = (rgb >> 8 & 0xFF) * shade / 255;
		int b = (rgb & 0xFF) * shade / 255;
		return 0xFF000000 | b << 16 | g << 8 | r;
	}

	private class_3620(int id, int color) {
		this.field_16021 = id;
		this.field_16011 = color;
	}

	static class_3620 standinFor(class_2680 state) {
		if (state.method_26215()) {
			return NONE;
		}
		class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
		String path = id == null ? "" : id.method_12832();
		if (path.contains("water") || path.contains("kelp") || path.contains("seagrass")) {
			return WATER;
		}
		if (path.contains("lava") || path.contains("fire")) {
			return FIRE;
		}
		if (path.contains("snow") || path.contains("powder")) {
			return SNOW;
		}
		if (path.contains("ice")) {
			return ICE;
		}
		if (path.contains("sand")) {
			return SAND;
		}
		if (path.equals("grass_block") || path.contains("moss")) {
			return GRASS;
		}
		if (path.contains("leaves") || path.contains("grass") || path.contains("fern") || path.contains("flower") || path.contains("bush")) {
			return PLANT;
		}
		if (path.contains("log") || path.contains("wood") || path.contains("planks")) {
			return WOOD;
		}
		if (path.contains("dirt") || path.contains("mud") || path.contains("podzol") || path.contains("farmland") || path.contains("path")) {
			return DIRT;
		}
		if (path.contains("netherrack") || path.contains("nylium")) {
			return NETHER;
		}
		return STONE;
	}
}
