package nrd.breached;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_1935;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2497;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3754;
import net.minecraft.class_5284;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

import nrd.breached.block.LandlockBlockEntity;
import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructurePlacement;
import nrd.breached.worldgen.BreachedStructurePlacementState;

/**
 * The stand-in server as the host runs it: the mod's main entrypoint once per JVM (as Fabric calls
 * it), a server started in its run directory with the test's thread as the server thread, and
 * what players do on it: join, right-click blocks, hang and click casino screens, type commands.
 */
public final class TestServer {
	/**
	 * Static, so only the first start in a JVM runs the entrypoint; later starts reuse it.
	 */
	private static boolean initialized;

	// What the last run() printed to the console.
	public static String output = "";

	private TestServer() {
	}

	public static synchronized void initialize() {
		if (!initialized) {
			initialized = true;
			new Breached().onInitialize();
		}
	}

	// A vanilla overworld.
	public static MinecraftServer start(Path dir) {
		return start(dir, null, List.of());
	}

	// An overworld on the Breached noise settings of the preset, e.g. "island_medium" (1500 blocks across).
	public static MinecraftServer start(Path dir, String preset) {
		return start(dir, preset, List.of());
	}

	/**
	 * Nothing in the mod forms teams, so the given teams (a name, then its members' player names)
	 * are written as the saved team data before the server starts, as a server owner's world holds them.
	 */
	public static MinecraftServer start(Path dir, String preset, List<List<String>> teams) {
		// The run directory is the game directory, whose config/breached.json the mod reads.
		FabricLoader.getInstance().standinSetGameDir(dir);
		// Runs after the game directory is set, so the first initialization in the JVM sees this
		// directory.
		initialize();
		MinecraftServer server = new MinecraftServer(dir);
		server.standinSetPrintConsole(false);
		// A null preset keeps the vanilla generator; "island_medium" resolves to
		// Breached.id("island_medium") under worldgen/noise_settings.
		if (preset != null) {
			class_5321<class_5284> settings = class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("worldgen/noise_settings")), Breached.id(preset));
			server.method_30002().method_14178().standinSetChunkGenerator(new class_3754(new class_6880.class_6883<>(settings, new class_5284())));
		}
		// Written before the server starts, so its saved data already holds the teams.
		if (!teams.isEmpty()) {
			writeTeams(server, teams);
		}
		server.standinSetServerThread(Thread.currentThread());
		server.standinStart();
		return server;
	}

	private static void writeTeams(MinecraftServer server, List<List<String>> teams) {
		class_2499 teamList = new class_2499();
		for (List<String> team : teams) {
			class_2487 teamNbt = new class_2487();
			// Each team needs its name first; getFirst() throws on an empty list. The id is
			// name-based, so the same team name always gives the same id.
			teamNbt.method_10582("id", UUID.nameUUIDFromBytes(team.getFirst().getBytes()).toString());
			teamNbt.method_10582("name", team.getFirst());
			class_2499 members = new class_2499();
			// A team given only its name gets an empty members list.
			for (String name : team.subList(1, team.size())) {
				class_2487 member = new class_2487();
				member.method_10582("uuid", server.method_3760().standinUuidFor(name).toString());
				member.method_10582("name", name);
				members.add(member);
			}
			teamNbt.method_10566("members", members);
			teamList.add(teamNbt);
		}
		// Saved layout: root, then data, then teams, each with id, name and members of uuid and
		// name.
		class_2487 data = new class_2487();
		data.method_10566("teams", teamList);
		class_2487 root = new class_2487();
		root.method_10566("data", data);
		write(root, server.method_30002().method_17983().standinFile("breached_teams"));
	}

	public static void tick(MinecraftServer server, int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.standinTick();
		}
	}

	// Runs a console command; what it printed is left in output.
	public static int run(MinecraftServer server, String command) {
		// Messages from before the command are skipped; a command that prints nothing leaves
		// output empty, and two printed lines are joined by one newline.
		int before = server.standinConsoleMessages().size();
		int result = server.standinRunCommand(command);
		output = server.standinConsoleMessages().stream().skip(before).map(class_2561::getString).collect(Collectors.joining("\n"));
		return result;
	}

	public static class_3222 join(MinecraftServer server, String name, class_1934 mode, class_1935 held) {
		class_3222 player = server.standinJoin(name);
		player.method_7336(mode);
		// A null item leaves the hand holding class_1799.field_8037.
		player.method_6122(class_1268.field_5808, held == null ? class_1799.field_8037 : new class_1799(held));
		return player;
	}

	// Right-clicks the block with the held item, as the player's client does.
	public static class_1269 use(class_3222 player, class_2338 pos, class_2350 side) {
		return player.field_13987.standinUseBlock(pos, side);
	}

	// A Landlock at pos, claimed for the owner.
	public static LandlockBlockEntity claim(class_3218 world, class_2338 pos, class_3222 owner) {
		world.method_8652(pos, Breached.LANDLOCK_BLOCK.method_9564(), 3);
		// The cast assumes the block just set carries a LandlockBlockEntity.
		LandlockBlockEntity landlock = (LandlockBlockEntity) world.method_8321(pos);
		landlock.claim(owner.method_5667());
		return landlock;
	}

	// The structure saved as placed (no loot, no restock timer), as the placement manager records it.
	public static void markPlaced(MinecraftServer server, String key, BreachedStructureDefinition definition, class_2338 origin, class_2382 size) {
		BreachedStructurePlacementState.get(server).markPlaced(key, new BreachedStructurePlacement(definition.structureId(), definition.logName(),
			origin, size, 64, 64, 64, 0, List.of()), 0L, List.of(), BreachedStructurePlacementState.UNSCHEDULED, Set.of());
	}

	/**
	 * A survival player standing three blocks in front of a stone wall (facing south at z = 0,
	 * centred on x), holding the item, with the given diamonds in the inventory.
	 */
	public static class_3222 joinAtWall(MinecraftServer server, String name, int x, class_1935 held, int diamonds) {
		// The wall spans x - 8 to x + 8 and y 60 to 72 in the single layer z = 0, 17 by 13 blocks.
		for (class_2338 pos : class_2338.method_10097(new class_2338(x - 8, 60, 0), new class_2338(x + 8, 72, 0))) {
			server.method_30002().method_8652(pos, class_2246.field_10340.method_9564(), 3);
		}
		class_3222 player = join(server, name, class_1934.field_9215, held);
		player.method_5814(x + 0.5, 64.0, 3.5);
		// Zero or fewer diamonds adds nothing to the inventory.
		if (diamonds > 0) {
			player.method_31548().method_7394(new class_1799(class_1802.field_8477, diamonds));
		}
		return player;
	}

	// Uses the held screen item on the wall in front of the player and returns the screen hung there.
	public static <T extends class_1297> T hangScreen(class_3222 player, Class<T> type) {
		// Math.floor keeps negative x right: x = -0.5 gives block -1, where an int cast would give
		// 0.
		class_2338 wall = new class_2338((int) Math.floor(player.method_23317()), 65, 0);
		use(player, wall, class_2350.field_11035);
		// Takes the first entity of the type within 6 blocks of the wall; throws if none was hung.
		return player.method_51469().method_8390(type, new class_238(wall).method_1014(6), screen -> true).getFirst();
	}

	/**
	 * Clicks the panel point (50 units a block, from the top-left corner): the hit position is
	 * relative to the screen's centre, as the interact packet carries it.
	 */
	public static class_1269 click(class_1297 screen, class_3222 player, double panelX, double panelY) {
		class_238 box = screen.method_5829();
		// The larger horizontal extent is the panel width whichever way the screen faces. For a
		// screen 2 blocks wide, panelX 0 gives -1 (the left edge) and panelX 50 gives 0 (the
		// centre).
		double width = Math.max(box.method_17939(), box.method_17941());
		class_243 right = class_243.method_24954(screen.method_5735().method_10160().method_62675());
		// For 2 blocks of height, panelY 0 lands 1 block above the centre and panelY 100 lands 1
		// below it.
		class_243 hit = right.method_1021(panelX / 50.0 - width / 2.0).method_1031(0.0, box.method_17940() / 2.0 - panelY / 50.0, 0.0);
		return screen.method_5664(player, hit, class_1268.field_5808);
	}

	/**
	 * Writes a structure template where the world's template manager finds it on the next lookup:
	 * the palette's block states, the blocks (templateBlock) and the entities.
	 */
	public static void writeTemplate(class_3218 world, class_2960 id, class_2382 size, class_2499 palette, class_2499 blocks, class_2499 entities) {
		class_2487 nbt = new class_2487();
		nbt.method_10566("size", ints(size.method_10263(), size.method_10264(), size.method_10260()));
		nbt.method_10566("palette", palette);
		nbt.method_10566("blocks", blocks);
		nbt.method_10566("entities", entities);
		write(nbt, world.method_14183().standinGeneratedPath(id));
		world.method_14183().method_15087(id);
	}

	// A template block: the palette index at the position, with its block entity nbt or none.
	public static class_2487 templateBlock(int state, int x, int y, int z, class_2487 nbt) {
		class_2487 block = new class_2487();
		block.method_10569("state", state);
		block.method_10566("pos", ints(x, y, z));
		// A null nbt leaves out the "nbt" key entirely.
		if (nbt != null) {
			block.method_10566("nbt", nbt);
		}
		return block;
	}

	public static class_2499 ints(int... values) {
		class_2499 list = new class_2499();
		for (int value : values) {
			list.add(class_2497.of(value));
		}
		return list;
	}

	private static void write(class_2487 nbt, Path file) {
		try {
			// Parent directories are created first, so a fresh run directory needs no setup; IO
			// failures surface as UncheckedIOException.
			Files.createDirectories(file.getParent());
			class_2507.method_30614(nbt, file);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}
}
