// Stand-in host for a dedicated server (what Fabric Loader and Minecraft's server main do, and no more):
// reads fabric.mod.json from the class path, runs every `main` entrypoint, starts the server (overworld, nether,
// end), ticks it 20 times a second on the server thread and runs console lines from standard input through the
// command dispatcher. End of input stops the server (stopping/stopped events, saved data written).
//
// Usage: java -cp ... standin.ServerMain [--player NAME]... [--op NAME]...
//   -Drun.dir=DIR   run directory (default: the current directory)
// Console lines: any command (leading '/' optional), `as NAME <command>` to type it as a joined player,
// `join NAME`, `leave NAME`, `craft NAME TABLE ITEM...`, `tick N` (run N ticks at once), `payloads NAME`, `messages NAME`,
// and a player's hands: `hold NAME ITEM [COUNT] [offhand]`, `use NAME X Y Z`, `break NAME X Y Z`.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2304;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerMain {
	private static final long TICK_NANOS = 1_000_000_000L / MinecraftServer.STANDIN_TICKS_PER_SECOND;

	private ServerMain() {
	}

	public static void main(String[] args) throws Exception {
		List<String> joinNames = new ArrayList<>();
		List<String> opNames = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
				case "--player" -> joinNames.add(requireValue(args, ++i, "--player"));
				case "--op" -> opNames.add(requireValue(args, ++i, "--op"));
				default -> {
					System.err.println("Unknown option " + args[i] + " (options: --player NAME, --op NAME)");
					System.exit(2);
				}
			}
		}

		Path runDir = Paths.get(System.getProperty("run.dir", ".")).toAbsolutePath().normalize();
		FabricLoader.getInstance().standinSetGameDir(runDir);
		FabricLoader.getInstance().standinSetEnvironment(EnvType.SERVER);
		// Only `main` entrypoints run here. On a dedicated server, Fabric Loader also runs each
		// mod's `server` entrypoints after them, and `preLaunch` ones before.
		runMainEntrypoints();

		MinecraftServer server = new MinecraftServer(runDir);
		applyLevelType(server);
		System.out.println("[Server] Starting stand-in server in " + runDir + " (seed " + server.standinSeed() + ")");
		CountDownLatch finished = new CountDownLatch(1);
		Thread serverThread = new Thread(() -> {
			try {
				runServer(server, joinNames, opNames);
			} catch (Throwable throwable) {
				System.err.println("[Server] Crashed: " + throwable);
				throwable.printStackTrace();
			} finally {
				finished.countDown();
			}
		}, "Server thread");
		server.standinSetServerThread(serverThread);
		serverThread.start();

		Thread consoleThread = new Thread(() -> readConsole(server), "Server console handler");
		consoleThread.setDaemon(true);
		consoleThread.start();
		finished.await();
		System.out.println("[Server] Stopped");
		System.exit(0);
	}

	// -Dlevel.type=breached:island_medium: the overworld uses that world preset's noise settings (server.properties level-type;
	// on a client, the world type picked in the create-world screen).
	static void applyLevelType(MinecraftServer server) {
		if (System.getProperty("level.type") != null) {
			server.method_30002().method_14178().standinSetChunkGenerator(new net.minecraft.class_3754(new net.minecraft.class_6880.class_6883<>(
				net.minecraft.class_5321.method_29179(net.minecraft.class_5321.method_29180(net.minecraft.class_2960.method_60656("worldgen/noise_settings")),
					net.minecraft.class_2960.method_60654(System.getProperty("level.type"))), new net.minecraft.class_5284())));
		}
	}

	// Console lines go to the server thread; end of input asks the server to stop.
	private static void readConsole(MinecraftServer server) {
		try (BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = console.readLine()) != null) {
				String command = line.trim();
				if (!command.isEmpty()) {
					server.execute(() -> handleConsoleLine(server, command));
				}
			}
		} catch (IOException exception) {
			System.err.println("[Server] Console closed: " + exception);
		}
		server.standinRequestStop();
	}

	private static String requireValue(String[] args, int index, String option) {
		if (index >= args.length) {
			System.err.println(option + " needs a value");
			System.exit(2);
		}
		return args[index];
	}

	// What Fabric Loader does for `main`: every fabric.mod.json on the class path, each `main` entrypoint class
	// created with its no-argument constructor, then onInitialize().
	public static List<String> runMainEntrypoints() throws IOException, ReflectiveOperationException {
		List<String> initialized = new ArrayList<>();
		for (JsonObject modJson : readModJsons()) {
			String modId = modJson.has("id") ? modJson.get("id").getAsString() : "?";
			// A mod is added only after the earlier mods' initializers have run. Fabric Loader
			// knows every mod before any entrypoint runs.
			FabricLoader.getInstance().standinAddMod(modId);
			for (String className : entrypoints(modJson, "main")) {
				Object instance = Class.forName(className).getDeclaredConstructor().newInstance();
				if (!(instance instanceof ModInitializer initializer)) {
					throw new IllegalStateException(className + " is not a ModInitializer");
				}
				initializer.onInitialize();
				System.out.println("[Server] Initialized main entrypoint " + className + " (mod " + modId + ")");
				initialized.add(className);
			}
		}
		return initialized;
	}

	public static List<JsonObject> readModJsons() throws IOException {
		List<JsonObject> result = new ArrayList<>();
		Set<String> seen = new LinkedHashSet<>();
		Enumeration<URL> resources = ServerMain.class.getClassLoader().getResources("fabric.mod.json");
		while (resources.hasMoreElements()) {
			URL url = resources.nextElement();
			// Every fabric.mod.json found is used unchecked. Fabric Loader also refuses unmet
			// `depends` and two mods with the same id.
			if (!seen.add(url.toString())) {
				continue;
			}
			try (InputStream in = url.openStream()) {
				result.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
			}
		}
		return result;
	}

	// An entrypoint list holds class names, or objects {"value": "..."}.
	public static List<String> entrypoints(JsonObject modJson, String kind) {
		List<String> names = new ArrayList<>();
		if (!modJson.has("entrypoints") || !modJson.getAsJsonObject("entrypoints").has(kind)) {
			return names;
		}
		JsonArray list = modJson.getAsJsonObject("entrypoints").getAsJsonArray(kind);
		for (JsonElement element : list) {
			// The value is taken only as a class name, and an `adapter` key is ignored. Fabric
			// Loader's Class::member references would fail in Class.forName here.
			names.add(element.isJsonObject() ? element.getAsJsonObject().get("value").getAsString() : element.getAsString());
		}
		return names;
	}

	private static void runServer(MinecraftServer server, List<String> joinNames, List<String> opNames) {
		server.standinStart();
		for (String name : opNames) {
			server.standinRunCommand("op " + name);
		}
		for (String name : joinNames) {
			server.standinJoin(name);
		}
		System.out.println("[Server] Done. Type commands (\"as NAME <command>\" runs one as a player); end of input stops the server.");
		long next = System.nanoTime();
		while (!server.standinStopRequested()) {
			server.standinTick();
			next += TICK_NANOS;
			long wait = next - System.nanoTime();
			if (wait > 0) {
				try {
					Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
				} catch (InterruptedException exception) {
					Thread.currentThread().interrupt();
					break;
				}
			} else {
				// A late tick resets the schedule, so missed time is dropped at once. Minecraft
				// runs ticks back to back to catch up, and skips ahead only when more than two
				// seconds behind.
				next = System.nanoTime();
			}
		}
		System.out.println("[Server] Shutting down");
		server.standinStop();
	}

	// One console line, on the server thread.
	static void handleConsoleLine(MinecraftServer server, String line) {
		String[] words = line.split("\\s+", 3);
		switch (words[0]) {
			case "as" -> {
				if (words.length < 3) {
					System.out.println("[Server] Usage: as NAME <command>");
					return;
				}
				class_3222 player = server.method_3760().method_14566(words[1]);
				if (player == null) {
					System.out.println("[Server] No player named " + words[1] + " is online (use --player " + words[1] + " or \"join " + words[1] + "\")");
					return;
				}
				int before = player.standinMessages.size();
				int result = server.standinRunCommandAs(words[1], words[2]);
				printMessagesSince(player, before);
				System.out.println("[Server] (" + words[1] + ") /" + stripSlash(words[2]) + " -> " + result);
			}
			case "hold", "use", "break" -> playerAction(server, line.split("\\s+"));
			case "join" -> {
				if (words.length < 2) {
					System.out.println("[Server] Usage: join NAME");
				} else if (server.standinJoin(words[1]) == null) {
					System.out.println("[Server] " + words[1] + " could not join");
				}
			}
			case "leave" -> {
				if (words.length < 2 || !server.standinLeave(words[1])) {
					System.out.println("[Server] Usage: leave NAME (an online player)");
				}
			}
			case "respawn" -> {
				class_3222 player = words.length > 1 ? server.method_3760().method_14566(words[1]) : null;
				if (player == null || player.method_6032() > 0.0F) {
					System.out.println("[Server] Usage: respawn NAME (a dead online player)");
				} else {
					player.field_13987.standinRequestRespawn();
				}
			}
			case "craft" -> craft(server, words);
			case "tick" -> {
				int count = words.length > 1 ? parseCount(words[1]) : 1;
				for (int i = 0; i < count; i++) {
					server.standinTick();
				}
				System.out.println("[Server] Ran " + count + " ticks (now at tick " + server.method_3780() + ")");
			}
			case "messages", "payloads" -> {
				class_3222 player = words.length > 1 ? server.method_3760().method_14566(words[1]) : null;
				if (player == null) {
					System.out.println("[Server] Usage: " + words[0] + " NAME (an online player)");
					return;
				}
				if (words[0].equals("messages")) {
					for (class_2561 message : player.standinMessages) {
						System.out.println("[" + words[1] + "] " + message.getString());
					}
				} else {
					for (class_8710 payload : player.standinPayloads) {
						System.out.println("[" + words[1] + " <- " + payload.method_56479() + "] " + payload);
					}
				}
			}
			default -> {
				int result = server.standinRunCommand(line);
				System.out.println("[Server] /" + stripSlash(line) + " -> " + result);
			}
		}
	}

	// `craft NAME TABLE ITEM...`: the player opens the table's crafting screen (as right-clicking it does), lays one
	// of each item in the grid row by row (`-` leaves a slot empty), shift-clicks the result and closes the screen.
	private static void craft(MinecraftServer server, String[] words) {
		class_3222 player = words.length > 2 ? server.method_3760().method_14566(words[1]) : null;
		String[] names = words.length > 2 ? words[2].split("\\s+") : new String[0];
		class_2248 table = names.length > 1 ? class_7923.field_41175.method_63535(class_2960.method_12829(names[0])) : null;
		List<class_1799> grid = new ArrayList<>();
		for (int i = 1; i < names.length; i++) {
			class_1792 item = class_7923.field_41178.method_63535(class_2960.method_12829(names[i]));
			grid.add(names[i].equals("-") ? class_1799.field_8037 : item == null ? null : new class_1799(item));
		}
		if (player == null || !(table instanceof class_2304) || grid.size() > 9 || grid.contains(null)) {
			System.out.println("[Server] Usage: craft NAME TABLE ITEM... (an online player; TABLE: crafting_table or a bench's id;"
				+ " up to 9 item ids row by row, - for an empty slot)");
			return;
		}
		player.method_17355(table.method_9564().method_26196(player.method_51469(), player.method_24515()));
		for (int slot = 0; slot < grid.size(); slot++) {
			player.field_7512.method_7611(slot + 1).method_7673(grid.get(slot));
		}
		class_1799 result = player.field_7512.method_7611(0).method_7677().method_7972();
		player.field_7512.method_7593(0, 0, class_1713.field_7794, player);
		player.method_7346();
		System.out.println("[Server] " + words[1] + (result.method_7960() ? " crafted nothing (no recipe matches)"
			: " crafted " + result.method_7947() + " " + result.method_7909() + " at " + names[0]));
	}

	// A player's client: `hold NAME ITEM [COUNT] [offhand]` takes a stack in hand, `use NAME X Y Z` right-clicks the
	// top of the block with the held item, `break NAME X Y Z` mines the block through.
	private static void playerAction(MinecraftServer server, String[] words) {
		class_3222 player = words.length > 2 ? server.method_3760().method_14566(words[1]) : null;
		class_1792 item = words[0].equals("hold") && words.length > 2 ? class_7923.field_41178.method_63535(class_2960.method_12829(words[2])) : null;
		class_2338 pos = null;
		try {
			pos = words.length > 4 && item == null ? new class_2338(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4])) : null;
		} catch (NumberFormatException exception) {
			// Left null: the usage line follows.
		}
		if (player == null || (item == null && (pos == null || words[0].equals("hold")))) {
			System.out.println("[Server] Usage: hold NAME ITEM [COUNT] [offhand] | use NAME X Y Z | break NAME X Y Z (an online player, a known item)");
			return;
		}
		int before = player.standinMessages.size();
		Object result;
		if (item != null) {
			class_1268 hand = words.length > 4 && words[4].equals("offhand") ? class_1268.field_5810 : class_1268.field_5808;
			player.method_6122(hand, new class_1799(item, words.length > 3 ? parseCount(words[3]) : 1));
			result = player.method_5998(hand);
		} else {
			result = words[0].equals("use") ? player.field_13987.standinUseBlock(pos, class_2350.field_11036) : player.field_13987.standinBreakBlock(pos);
		}
		printMessagesSince(player, before);
		System.out.println("[Server] (" + words[1] + ") " + String.join(" ", words) + " -> " + result);
	}

	private static void printMessagesSince(class_3222 player, int before) {
		List<class_2561> messages = player.standinMessages;
		for (int i = before; i < messages.size(); i++) {
			System.out.println("[" + player.method_7334().name() + "] " + messages.get(i).getString());
		}
	}

	private static String stripSlash(String command) {
		return command.startsWith("/") ? command.substring(1) : command;
	}

	private static int parseCount(String text) {
		try {
			return Math.max(1, Integer.parseInt(text));
		} catch (NumberFormatException exception) {
			return 1;
		}
	}
}
