package nrd.breached.casino;

import java.nio.file.Path;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.BlocksTestServer;

/**
 * A stand-in server with a stone wall facing south at z = 0, a player in front of it, screens hung
 * on it with their items, and clicks on a screen's panel as the server passes them to the entity.
 */
public final class CasinoTestScreens {
	public static final class_2338 WALL = new class_2338(0, 65, 0);

	private CasinoTestScreens() {
	}

	public static MinecraftServer start(Path dir) {
		MinecraftServer server = BlocksTestServer.start(dir);
		buildWall(server.method_30002(), 0);
		return server;
	}

	public static void buildWall(class_3218 world, int centerX) {
		for (class_2338 pos : class_2338.method_10097(new class_2338(centerX - 8, 60, 0), new class_2338(centerX + 8, 72, 0))) {
			world.method_8652(pos, class_2246.field_10340.method_9564(), 3);
		}
	}

	/**
	 * A survival player standing three blocks in front of the wall at x, holding the item, with
	 * the given diamonds in the inventory.
	 */
	public static class_3222 join(MinecraftServer server, String name, double x, class_1792 held, int diamonds) {
		class_3222 player = BlocksTestServer.join(server, name, class_1934.field_9215, held);
		player.method_5814(x + 0.5, 64.0, 3.5);
		if (diamonds > 0) {
			player.method_31548().method_7394(new class_1799(class_1802.field_8477, diamonds));
		}
		return player;
	}

	/**
	 * Uses the held screen item on the wall's south face and returns the screen hung there.
	 */
	public static <T extends class_1297> T place(class_3222 player, Class<T> type) {
		class_2338 wall = new class_2338((int) Math.floor(player.method_23317()), WALL.method_10264(), 0);
		BlocksTestServer.use(player, wall, class_2350.field_11035);
		return player.method_51469().method_8390(type, new class_238(wall).method_1014(6), screen -> true).getFirst();
	}

	/**
	 * Clicks the panel point (50 units a block, from the top-left corner): the hit position is
	 * relative to the screen's centre, as the interact packet carries it.
	 */
	public static class_1269 click(class_1297 screen, class_3222 player, double panelX, double panelY) {
		class_238 box = screen.method_5829();
		double width = Math.max(box.method_17939(), box.method_17941());
		class_243 right = class_243.method_24954(screen.method_5735().method_10160().method_62675());
		class_243 hit = right.method_1021(panelX / 50.0 - width / 2.0).method_1031(0.0, box.method_17940() / 2.0 - panelY / 50.0, 0.0);
		return screen.method_5664(player, hit, class_1268.field_5808);
	}

	public static void tick(MinecraftServer server, int ticks) {
		for (int tick = 0; tick < ticks; tick++) {
			server.standinTick();
		}
	}
}
