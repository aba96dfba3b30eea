package nrd.breached;

import java.nio.file.Path;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3754;
import net.minecraft.class_5284;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Starts the stand-in server in a run directory, as a small Breached island world (1000 blocks),
 * with the mod joined and the test's thread as the server thread.
 */
public final class WipeTestServer {
	private WipeTestServer() {
	}

	public static MinecraftServer start(Path dir) {
		FabricLoader.getInstance().standinSetGameDir(dir);
		new Breached().onInitialize();
		MinecraftServer server = new MinecraftServer(dir);
		server.standinSetPrintConsole(false);
		server.method_30002().method_14178().standinSetChunkGenerator(new class_3754(new class_6880.class_6883<>(
			class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("worldgen/noise_settings")), Breached.id("island_small")),
			new class_5284())));
		server.standinSetServerThread(Thread.currentThread());
		server.standinStart();
		return server;
	}

	// What the last run() printed to the console.
	public static String output = "";

	public static int run(MinecraftServer server, String command) {
		int before = server.standinConsoleMessages().size();
		int result = server.standinRunCommand(command);
		output = server.standinConsoleMessages().stream().skip(before).map(class_2561::getString).collect(Collectors.joining("\n"));
		return result;
	}

	public static void tick(MinecraftServer server, int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.standinTick();
		}
	}
}
