// Stand-in host for a game client (what Fabric Loader and Minecraft's client main do, and no more): reads
// fabric.mod.json from the class path, runs every `main` and then every `client` entrypoint, starts an in-process
// stand-in server, joins it as one player, runs client ticks (one server tick before each), a world and a HUD render
// pass, and prints the player's chat and what the passes drew. Then the client disconnects and the server stops (state
// saved).
//
// Usage: java -cp ... standin.ClientMain [--player NAME] [--ticks N] [--give ITEM] [--block X,Y,Z,BLOCK] [--key KEY]...
//   --give ITEM[*COUNT], --block X,Y,Z,BLOCK   what the player's saved inventory and the world hold at the start
//       (ids such as minecraft:diamond*40, 0,64,0,minecraft:stone)
//   actions, one after each tick from the first, in the order given:
//   --key KEY   presses and releases a keyboard key (a letter, or a GLFW key code)
//   --mouse BUTTON   presses and releases a mouse button (0 left, 1 right, 2 middle) in the world
//   --use X,Y,Z   right-clicks the block's top face with the main hand
//   --button LABEL   clicks the open screen's first widget whose label starts with LABEL
//   -Drun.dir=DIR   run directory (default: the current directory); config/ and world/ live under it
//   -Dlevel.type=breached:island_small   the in-process server's overworld is that Breached island, as on ServerMain
package standin;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_634;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ClientMain {
	private ClientMain() {
	}

	public static void main(String[] args) throws Exception {
		String name = "Player";
		int ticks = 40;
		List<String[]> setup = new ArrayList<>();
		List<String[]> actions = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			String option = args[i];
			switch (option) {
				case "--player" -> name = value(args, ++i, option);
				case "--ticks" -> ticks = Math.max(1, Integer.parseInt(value(args, ++i, option)));
				case "--give", "--block" -> setup.add(new String[] {option, value(args, ++i, option)});
				case "--key", "--mouse", "--use", "--button" -> actions.add(new String[] {option, value(args, ++i, option)});
				default -> {
					System.err.println("Unknown option " + option + " (options: --player NAME, --ticks N, --give ITEM, --block X,Y,Z,BLOCK,"
						+ " --key KEY, --mouse BUTTON, --use X,Y,Z, --button LABEL)");
					System.exit(2);
				}
			}
		}

		Path runDir = Paths.get(System.getProperty("run.dir", ".")).toAbsolutePath().normalize();
		FabricLoader.getInstance().standinSetGameDir(runDir);
		FabricLoader.getInstance().standinSetEnvironment(EnvType.CLIENT);
		// No `preLaunch` entrypoints run here. Fabric Loader runs them before `main`.
		ServerMain.runMainEntrypoints();
		runClientEntrypoints();

		// This server reports itself dedicated unless standinSetDedicated(false) is called. The
		// integrated server a Minecraft client hosts reports false.
		MinecraftServer server = new MinecraftServer(runDir);
		ServerMain.applyLevelType(server);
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
		class_3222 player = handler.standinServerPlayer();
		for (String[] step : setup) {
			String[] parts = step[1].split(",");
			if (step[0].equals("--give")) {
				String[] item = step[1].split("\\*");
				player.method_31548().method_7394(new class_1799(class_7923.field_41178.method_17966(class_2960.method_60654(item[0])).orElseThrow(),
					item.length > 1 ? Integer.parseInt(item[1]) : 1));
			} else {
				player.method_51469().method_8652(position(parts), class_7923.field_41175.method_17966(class_2960.method_60654(parts[3])).orElseThrow()
					.method_9564(), 3);
			}
		}

		for (int tick = 1; tick <= ticks; tick++) {
			// The server ticks on this thread just before each client tick. Minecraft's integrated
			// server ticks on its own thread at its own pace.
			server.standinTick();
			client.standinTick();
			if (tick <= actions.size()) {
				String[] action = actions.get(tick - 1);
				switch (action[0]) {
					case "--key" -> {
						int key = keyCode(action[1]);
						client.standinPressKey(key);
						client.standinReleaseKey(key);
						System.out.println("[Client] Pressed key " + key);
					}
					case "--mouse" -> {
						client.standinPressMouseButton(Integer.parseInt(action[1]));
						client.standinReleaseMouseButton(Integer.parseInt(action[1]));
						System.out.println("[Client] Pressed mouse button " + action[1]);
					}
					case "--use" -> System.out.println("[Client] Used block " + action[1] + ": "
						+ player.field_13987.standinUseBlock(position(action[1].split(",")), class_2350.field_11036));
					default -> System.out.println("[Client] " + (pressButton(client, action[1]) ? "Pressed button " : "No button on screen: ") + action[1]);
				}
			}
		}
		System.out.println("[Client] Ran " + ticks + " client ticks");
		for (class_2561 message : player.standinMessages) {
			System.out.println("[Chat] " + message.getString());
		}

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

		client.standinRenderWorld();
		for (String submission : client.standinWorldQueue.standinSubmissions) {
			System.out.println("[World] " + submission);
		}
		for (String text : client.field_1772.standinDrawn) {
			System.out.println("[World] text " + text);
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

	// Clicks the centre of the open screen's first widget whose label starts with the given text.
	public static boolean pressButton(class_310 client, String label) {
		for (class_364 child : client.field_1755 == null ? List.<class_364>of() : client.field_1755.method_25396()) {
			if (child instanceof class_339 widget && widget.method_25369().getString().startsWith(label)) {
				double x = widget.method_46426() + widget.method_25368() / 2.0;
				double y = widget.method_46427() + widget.method_25364() / 2.0;
				boolean clicked = client.standinClick(x, y, 0);
				client.standinRelease(x, y, 0);
				return clicked;
			}
		}
		return false;
	}

	private static class_2338 position(String[] parts) {
		return new class_2338(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
	}

	// A single letter or digit is its GLFW code (the ASCII upper case); anything else is read as the code.
	private static int keyCode(String key) {
		if (key.length() == 1 && Character.isLetterOrDigit(key.charAt(0))) {
			return Character.toUpperCase(key.charAt(0));
		}
		return Integer.parseInt(key);
	}
}
