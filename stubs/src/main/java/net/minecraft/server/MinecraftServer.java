// Stand-in for Minecraft's MinecraftServer: worlds (overworld, nether, end), players, commands, ticks, saved data.
// The stand-in host drives it: standinStart(), standinJoin(name), standinTick(), standinRunCommand(...), standinStop().
package net.minecraft.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_11368;
import net.minecraft.class_1937;
import net.minecraft.class_2165;
import net.minecraft.class_2168;
import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2170;
import net.minecraft.class_2539;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_5217;
import net.minecraft.class_5321;
import net.minecraft.class_7157;
import net.minecraft.class_8610;

public class MinecraftServer implements class_2165, Executor {
	public static final int STANDIN_TICKS_PER_SECOND = 20;
	private static final int AUTOSAVE_INTERVAL_TICKS = 6000;

	private final Path runDirectory;
	private final long seed;
	private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
	private final class_3324 playerManager;
	private class_2170 commandManager;
	private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final long[] tickTimesNanos = new long[100];
	private final List<class_2561> consoleMessages = Collections.synchronizedList(new ArrayList<>());
	private volatile Thread serverThread;
	private volatile boolean running;
	private volatile boolean stopRequested;
	private boolean started;
	private boolean stopped;
	private boolean dedicated = true;
	private boolean printConsole = true;
	private int ticks;
	private boolean runningTasks;

	public MinecraftServer(Path runDirectory) {
		this.runDirectory = runDirectory.toAbsolutePath().normalize();
		this.seed = loadSeed();
		this.worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, seed));
		this.worlds.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180, seed));
		this.worlds.put(class_1937.field_25181, new class_3218(this, class_1937.field_25181, seed));
		this.playerManager = new class_3324(this);
		loadTime();
	}

	// The world time, kept in world/level.dat ({Data: {Time: ...}}) as a level's properties are; every world
	// ticks together, so they share it.
	private Path levelFile() {
		return runDirectory.resolve("world").resolve("level.dat");
	}

	private void loadTime() {
		Path file = levelFile();
		try {
			if (Files.isRegularFile(file)) {
				long time = class_2507.method_30613(file, class_2505.method_53898()).method_68568("Data").method_68080("Time", 0L);
				for (class_3218 world : worlds.values()) {
					world.standinSetTime(time);
				}
			}
		} catch (IOException exception) {
			System.err.println("[Server] Could not read " + file + ": " + exception);
		}
	}

	private void saveTime() {
		class_2487 data = new class_2487();
		data.method_10544("Time", method_30002().method_75260());
		class_2487 root = new class_2487();
		root.method_10566("Data", data);
		try {
			Files.createDirectories(levelFile().getParent());
			class_2507.method_30614(root, levelFile());
		} catch (IOException exception) {
			System.err.println("[Server] Could not write " + levelFile() + ": " + exception);
		}
	}

	// The level seed: -Dstandin.seed, else the one kept in world/seed.txt, else a new random one (then kept).
	private long loadSeed() {
		String property = System.getProperty("standin.seed");
		if (property != null) {
			return Long.parseLong(property.trim());
		}
		Path file = runDirectory.resolve("world").resolve("seed.txt");
		try {
			if (Files.isRegularFile(file)) {
				return Long.parseLong(Files.readString(file, StandardCharsets.UTF_8).trim());
			}
			long fresh = ThreadLocalRandom.current().nextLong();
			Files.createDirectories(file.getParent());
			Files.writeString(file, Long.toString(fresh), StandardCharsets.UTF_8);
			return fresh;
		} catch (IOException | NumberFormatException exception) {
			System.err.println("[Server] Could not use " + file + ": " + exception);
			return 0L;
		}
	}

	// ---- lifecycle ----

	// Builds the command tree, then fires server starting, every world's load, and server started.
	public void standinStart() {
		if (started) {
			return;
		}
		started = true;
		running = true;
		commandManager = new class_2170(dedicated ? class_2170.class_5364.field_25420 : class_2170.class_5364.field_25421, class_7157.standinCreate());
		ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
		for (class_3218 world : worlds.values()) {
			ServerWorldEvents.LOAD.invoker().onWorldLoad(this, world);
		}
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
	}

	// Fires stopping, disconnects every player, saves every world's persistent states, unloads the worlds and
	// fires stopped.
	public void standinStop() {
		if (stopped) {
			return;
		}
		stopped = true;
		running = false;
		runTasks();
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
		for (class_3222 player : new ArrayList<>(playerManager.method_14571())) {
			standinDisconnect(player, class_2561.method_43470("Server closed"));
		}
		standinSave();
		for (class_3218 world : worlds.values()) {
			ServerWorldEvents.UNLOAD.invoker().onWorldUnload(this, world);
		}
		ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
	}

	// Writes the world time and every dirty persistent state of every world.
	public void standinSave() {
		saveTime();
		for (class_3218 world : worlds.values()) {
			world.method_17983().method_125();
		}
	}

	public void standinRequestStop() {
		stopRequested = true;
	}

	public boolean standinStopRequested() {
		return stopRequested;
	}

	// isRunning
	public boolean method_3806() {
		return running;
	}

	// isStopped
	public boolean method_3845() {
		return stopped;
	}

	// ---- ticking and the server thread ----

	// One server tick: queued tasks, START tick event, each world's tick between its START/END world tick
	// events, END tick event; the autosave every 6000 ticks.
	public void standinTick() {
		long start = System.nanoTime();
		ticks++;
		// Tasks queued from other threads run at the start of a tick here. Minecraft runs them on
		// the server thread while it waits between ticks.
		runTasks();
		ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
		for (class_3218 world : worlds.values()) {
			ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(world);
			world.standinTick();
			ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
		}
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
		if (ticks % AUTOSAVE_INTERVAL_TICKS == 0) {
			standinSave();
		}
		tickTimesNanos[ticks % tickTimesNanos.length] = System.nanoTime() - start;
	}

	// Tasks run in the order queued: a task that ticks the server itself (the console's `tick N`) does not run the
	// later ones inside its own ticks.
	private void runTasks() {
		if (runningTasks) {
			return;
		}
		runningTasks = true;
		try {
			Runnable task;
			while ((task = tasks.poll()) != null) {
				task.run();
			}
		} finally {
			runningTasks = false;
		}
	}

	// The thread that ticks the server; tasks from other threads wait for its next tick.
	public void standinSetServerThread(Thread thread) {
		this.serverThread = thread;
	}

	// isOnThread: true on the server thread (or when no thread was named, as in tests that tick by hand).
	public boolean method_18854() {
		// Minecraft's server is given its thread when it is built, so no other thread ever counts
		// as the server thread there.
		Thread thread = serverThread;
		return thread == null || thread == Thread.currentThread();
	}

	@Override
	public void execute(Runnable task) {
		if (method_18854()) {
			task.run();
		} else {
			tasks.add(task);
		}
	}

	public CompletableFuture<Void> submit(Runnable task) {
		CompletableFuture<Void> future = new CompletableFuture<>();
		execute(() -> {
			try {
				task.run();
				future.complete(null);
			} catch (RuntimeException exception) {
				future.completeExceptionally(exception);
			}
		});
		return future;
	}

	// getTicks
	public int method_3780() {
		return ticks;
	}

	// getAverageTickTime: milliseconds per tick over the last 100 ticks.
	public float method_54832() {
		int count = Math.min(ticks, tickTimesNanos.length);
		if (count == 0) {
			return 0.0F;
		}
		long total = 0L;
		for (int i = 0; i < tickTimesNanos.length; i++) {
			total += tickTimesNanos[i];
		}
		return (float) (total / (double) count / 1_000_000.0);
	}

	// ---- worlds ----

	// getOverworld
	public class_3218 method_30002() {
		return worlds.get(class_1937.field_25179);
	}

	// getWorld
	public class_3218 method_3847(class_5321<class_1937> key) {
		return worlds.get(key);
	}

	// getWorlds
	public Iterable<class_3218> method_3738() {
		return Collections.unmodifiableCollection(worlds.values());
	}

	// getWorldRegistryKeys
	public Set<class_5321<class_1937>> method_29435() {
		return Collections.unmodifiableSet(worlds.keySet());
	}

	public long standinSeed() {
		return seed;
	}

	// getRunDirectory
	public Path method_3831() {
		return runDirectory;
	}

	// getSavePath-like helper: <runDir>/world
	public Path standinWorldDirectory() {
		return runDirectory.resolve("world");
	}

	// isDedicated
	public boolean method_3816() {
		return dedicated;
	}

	public void standinSetDedicated(boolean dedicated) {
		this.dedicated = dedicated;
	}

	// ---- players ----

	// getPlayerManager
	public class_3324 method_3760() {
		return playerManager;
	}

	// getCurrentPlayerCount
	public int method_3788() {
		return playerManager.method_14574();
	}

	// A modded client joins: it announces every channel the mod registered for the server to send.
	public class_3222 standinJoin(String name) {
		Map<class_2539, Collection<class_2960>> channels = new EnumMap<>(class_2539.class);
		channels.put(class_2539.field_20591, PayloadTypeRegistry.playS2C().standinIds());
		channels.put(class_2539.field_45671, PayloadTypeRegistry.configurationS2C().standinIds());
		return standinJoin(name, channels);
	}

	// A client that announces the given channels joins: configuration phase (its tasks may refuse the client),
	// then the player is created in the overworld, listed, and the play connection events fire.
	// Returns null when the player was disconnected during configuration.
	public class_3222 standinJoin(String name, Map<class_2539, ? extends Collection<class_2960>> announcedChannels) {
		class_3222 online = playerManager.method_14566(name);
		// A second join under an online name returns that player here. Minecraft instead
		// disconnects the player already online.
		if (online != null) {
			return online;
		}
		class_8610 configuration = new class_8610(this, name, announcedChannels, false);
		if (!configuration.standinRunConfiguration()) {
			class_2561 reason = configuration.standinDisconnectReason();
			method_43496(class_2561.method_43470(name + " lost connection: " + (reason == null ? "Disconnected" : reason.getString())));
			return null;
		}
		// A returning player comes back where it was saved; a new one starts at the world spawn.
		class_2487 saved = playerManager.standinReadPlayerData(playerManager.standinUuidFor(name));
		class_3218 world = method_30002();
		class_5217.class_12064 spawn = saved == null && world.method_8401() != null ? world.method_8401().standinSpawnPoint() : null;
		String dimension = spawn != null ? spawn.dimension().method_29177().toString()
			: saved != null ? saved.method_10558("Dimension").orElse("") : "";
		for (Map.Entry<class_5321<class_1937>, class_3218> entry : worlds.entrySet()) {
			if (entry.getKey().method_29177().toString().equals(dimension)) {
				world = entry.getValue();
			}
		}
		class_3222 player = new class_3222(this, world, name);
		if (saved != null) {
			player.method_5651(new class_11368(saved));
		} else if (spawn != null) {
			player.method_5808(spawn.pos().method_10263() + 0.5, spawn.pos().method_10264(), spawn.pos().method_10260() + 0.5, spawn.yaw(), spawn.pitch());
		}
		Collection<class_2960> playChannels = announcedChannels.get(class_2539.field_20591);
		class_3244 handler = new class_3244(this, player, playChannels == null ? List.of() : new LinkedHashSet<>(playChannels));
		player.field_13987 = handler;
		playerManager.standinAdd(player);
		world.method_8649(player);
		ServerPlayConnectionEvents.INIT.invoker().onPlayInit(handler, this);
		playerManager.method_43514(class_2561.method_43470(name + " joined the game").method_27692(class_124.field_1054), false);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, handler.standinSender(), this);
		return player;
	}

	// The player leaves (or is kicked) with this reason: disconnect event, saved, removed, announced.
	public void standinDisconnect(class_3222 player, class_2561 reason) {
		if (player.field_13987 != null) {
			player.field_13987.method_52396(reason);
		} else {
			playerManager.method_14611(player);
		}
		playerManager.method_43514(class_2561.method_43470(player.method_5477().getString() + " left the game").method_27692(class_124.field_1054), false);
	}

	public boolean standinLeave(String name) {
		class_3222 player = playerManager.method_14566(name);
		if (player == null) {
			return false;
		}
		standinDisconnect(player, class_2561.method_43470("Disconnected"));
		return true;
	}

	// ---- commands and the console ----

	// getCommandManager
	public class_2170 method_3734() {
		if (commandManager == null) {
			commandManager = new class_2170(dedicated ? class_2170.class_5364.field_25420 : class_2170.class_5364.field_25421, class_7157.standinCreate());
		}
		return commandManager;
	}

	// getCommandSource: the console.
	public class_2168 method_3739() {
		return class_2168.standinConsole(this);
	}

	// A console line through the dispatcher (a leading '/' is optional); returns the command's result.
	public int standinRunCommand(String command) {
		return method_3734().method_44252(method_3739(), command);
	}

	// The named player types a command.
	public int standinRunCommandAs(String playerName, String command) {
		class_3222 player = playerManager.method_14566(playerName);
		if (player == null) {
			method_43496(class_2561.method_43470("No player named " + playerName + " is online"));
			return 0;
		}
		return method_3734().method_44252(class_2168.standinForPlayer(player), command);
	}

	// sendMessage (to the console): printed and kept in standinConsoleMessages.
	@Override
	public void method_43496(class_2561 message) {
		consoleMessages.add(message);
		if (printConsole) {
			System.out.println("[Server] " + message.getString());
		}
	}

	public List<class_2561> standinConsoleMessages() {
		synchronized (consoleMessages) {
			return new ArrayList<>(consoleMessages);
		}
	}

	public void standinSetPrintConsole(boolean print) {
		this.printConsole = print;
	}
}
