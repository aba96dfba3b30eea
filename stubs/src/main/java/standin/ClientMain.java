// Stand-in host for a game client (what Fabric Loader and Minecraft's client main do, and no more): reads
// fabric.mod.json from the class path, runs every `main` and then every `client` entrypoint, starts an in-process
// stand-in server, joins it as one player, runs client ticks (one server tick before each) and a HUD render pass,
// and prints what the HUD drew. Then the client disconnects and the server stops (state saved).
//
// Usage: java -cp ... standin.ClientMain [--player NAME] [--ticks N] [--key KEY]...
//   --key KEY   presses and releases a keyboard key (a letter, or a GLFW key code) after the first tick
//   -Drun.dir=DIR   run directory (default: the current directory); config/ and world/ live under it
package standin;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ClientMain {
	private ClientMain() {
	}

	public static void main(String[] args) throws Exception {
		String name = "Player";
		int ticks = 40;
		List<Integer> keys = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
				case "--player" -> name = value(args, ++i, "--player");
				case "--ticks" -> ticks = Math.max(1, Integer.parseInt(value(args, ++i, "--ticks")));
				case "--key" -> keys.add(keyCode(value(args, ++i, "--key")));
				default -> {
					System.err.println("Unknown option " + args[i] + " (options: --player NAME, --ticks N, --key KEY)");
					System.exit(2);
				}
			}
		}

		Path runDir = Paths.get(System.getProperty("run.dir", ".")).toAbsolutePath().normalize();
		FabricLoader.getInstance().standinSetGameDir(runDir);
		FabricLoader.getInstance().standinSetEnvironment(EnvType.CLIENT);
		ServerMain.runMainEntrypoints();
		runClientEntrypoints();

		MinecraftServer server = new MinecraftServer(runDir);
		System.out.println("[Client] Starting in-process stand-in server in " + runDir);
		server.standinStart();
		class_310 client = new class_310(runDir);
		if (!client.standinJoin(server, name)) {
			System.out.println("[Client] The server refused " + name);
			server.standinStop();
			System.exit(1);
		}
		System.out.println("[Client] Joined as " + name);
		class_634 handler = client.method_1562();

		for (int tick = 1; tick <= ticks; tick++) {
			server.standinTick();
			client.standinTick();
			if (tick == 1) {
				for (int key : keys) {
					client.standinPressKey(key);
					client.standinReleaseKey(key);
					System.out.println("[Client] Pressed key " + key);
				}
			}
		}
		System.out.println("[Client] Ran " + ticks + " client ticks");

		for (class_8710 payload : handler.standinReceivedPayloads) {
			System.out.println("[Client] <- " + payload.method_56479().id());
		}
		for (class_8710 payload : handler.standinSentPayloads) {
			System.out.println("[Client] -> " + payload.method_56479().id());
		}
		if (client.field_1755 != null) {
			System.out.println("[Client] Open screen: " + client.field_1755.method_25440().getString());
			printDrawn("[Screen] ", client.standinRenderScreen(-1, -1));
		}

		class_332 hud = client.standinRenderHud();
		System.out.println("[Client] HUD pass (" + hud.method_51421() + "x" + hud.method_51443() + "): " + hud.standinDrawn.size() + " draw calls");
		printDrawn("[HUD] ", hud);

		client.standinDisconnect();
		server.standinStop();
		System.out.println("[Client] Stopped");
		System.exit(0);
	}

	private static void printDrawn(String prefix, class_332 context) {
		for (class_332.Drawn drawn : context.standinDrawn) {
			System.out.println(prefix + drawn);
		}
	}

	// What Fabric Loader does for `client`: each entrypoint class created, then onInitializeClient().
	public static List<String> runClientEntrypoints() throws Exception {
		List<String> initialized = new ArrayList<>();
		for (JsonObject modJson : ServerMain.readModJsons()) {
			for (String className : ServerMain.entrypoints(modJson, "client")) {
				Object instance = Class.forName(className).getDeclaredConstructor().newInstance();
				if (!(instance instanceof ClientModInitializer initializer)) {
					throw new IllegalStateException(className + " is not a ClientModInitializer");
				}
				initializer.onInitializeClient();
				System.out.println("[Client] Initialized client entrypoint " + className);
				initialized.add(className);
			}
		}
		return initialized;
	}

	private static String value(String[] args, int index, String option) {
		if (index >= args.length) {
			System.err.println(option + " needs a value");
			System.exit(2);
		}
		return args[index];
	}

	// A single letter or digit is its GLFW code (the ASCII upper case); anything else is read as the code.
	private static int keyCode(String key) {
		if (key.length() == 1 && Character.isLetterOrDigit(key.charAt(0))) {
			return Character.toUpperCase(key.charAt(0));
		}
		return Integer.parseInt(key);
	}
}
