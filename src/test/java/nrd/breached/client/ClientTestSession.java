package nrd.breached.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;

/**
 * The client start as the client host runs it: the shared test server, the client entrypoint, and
 * the client joined to the server as one player. The client settings file lives in one game
 * directory per JVM (its path is fixed when the settings class loads), so a test may write it
 * before start().
 */
public final class ClientTestSession implements AutoCloseable {
	/**
	 * One directory serves the whole JVM, because the settings path is fixed once.
	 */
	private static final Path GAME_DIR = createGameDir();

	public final MinecraftServer server;
	public final class_310 client;
	public final class_3222 serverPlayer;

	private ClientTestSession(Path worldDir) {
		// The server starts first, so the client has something to join.
		server = TestServer.start(worldDir);
		// The client's own game directory, which holds its settings file.
		FabricLoader.getInstance().standinSetGameDir(GAME_DIR);
		// A fresh client each time: the client-side registrations of the previous session are dropped.
		class_304.standinClear();
		// Each registry is cleared before the entrypoint runs, so the new registrations are not
		// added on top of the last session's.
		HudElementRegistry.standinReset();
		ClientPlayNetworking.standinClearReceivers();
		ClientTickEvents.START_CLIENT_TICK.standinClear();
		ClientTickEvents.END_CLIENT_TICK.standinClear();
		ClientPlayConnectionEvents.INIT.standinClear();
		ClientPlayConnectionEvents.JOIN.standinClear();
		ClientPlayConnectionEvents.DISCONNECT.standinClear();
		WorldRenderEvents.END_MAIN.standinClear();
		ScreenEvents.AFTER_INIT.standinClear();
		// Running the entrypoint registers this session's keys, HUD elements, receivers and event
		// handlers.
		new BreachedClient().onInitializeClient();
		client = new class_310(worldDir);
		// If the server refuses the join, the session throws instead of running with no player.
		if (!client.standinJoin(server, "Tester")) {
			throw new IllegalStateException("The server refused the client");
		}
		// This is the server-side player for the name the client joined with.
		serverPlayer = server.method_3760().method_14566("Tester");
		// One tick lets the join take effect before a test acts.
		tick(1);
	}

	public static ClientTestSession start(Path worldDir) {
		return new ClientTestSession(worldDir);
	}

	public static Path configFile() {
		return GAME_DIR.resolve("config").resolve("breached-client.json");
	}

	/**
	 * The file must be written before start(), because the client reads it at startup.
	 */
	public static void writeConfig(String json) {
		try {
			Files.createDirectories(configFile().getParent());
			Files.writeString(configFile(), json);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	public static String readConfig() {
		try {
			return Files.readString(configFile());
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/**
	 * One server tick, then one client tick, as the host runs them.
	 */
	public void tick(int count) {
		for (int i = 0; i < count; i++) {
			// Within each round the server ticks before the client, so the client sees that tick's
			// packets.
			server.standinTick();
			client.standinTick();
		}
	}

	@Override
	public void close() {
		// The client disconnects before the server stops.
		client.standinDisconnect();
		server.standinStop();
	}

	private static Path createGameDir() {
		try {
			return Files.createTempDirectory("breached-client-test");
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}
}
