// Stand-in for Minecraft's MinecraftClient (class_310): the client. It joins an in-process stand-in server as
// one player (standinJoin), runs client ticks (standinTick) and draws HUD/screen passes into a recording
// DrawContext (standinRenderHud / standinRenderScreen). Input arrives through standinPressKey, standinClick ...
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

public class class_310 {
	private static class_310 instance;

	public class_746 field_1724;
	public class_638 field_1687;
	public class_437 field_1755;
	public final class_315 field_1690;
	public final class_327 field_1772 = new class_327();
	public final class_757 field_1773;
	public final class_312 field_1729;
	public final class_329 field_1705 = new class_329();
	private final class_1144 soundManager = new class_1144();
	private final Path runDirectory;
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private final int scaledWidth;
	private final int scaledHeight;
	private class_634 networkHandler;
	private MinecraftServer server;
	private BiConsumer<class_3222, class_8710> sink;
	private long ticks;
	private final List<Long> frameTimes = new ArrayList<>();
	public class_11659.Recording standinWorldQueue;

	public class_310(Path runDirectory) {
		this(runDirectory, 427, 240);
	}

	// Sizes are the scaled GUI size (an 854x480 window at GUI scale 2 by default).
	public class_310(Path runDirectory, int scaledWidth, int scaledHeight) {
		instance = this;
		this.runDirectory = runDirectory;
		this.scaledWidth = scaledWidth;
		this.scaledHeight = scaledHeight;
		this.field_1690 = new class_315(this, runDirectory);
		this.field_1773 = new class_757(this);
		this.field_1729 = new class_312(this);
	}

	public static class_310 method_1551() {
		return instance;
	}

	public Path standinRunDirectory() {
		return runDirectory;
	}

	public int standinWidth() {
		return scaledWidth;
	}

	public int standinHeight() {
		return scaledHeight;
	}

	// setScreen: the old screen is removed, the new one initialised at the window's scaled size.
	public void method_1507(class_437 screen) {
		if (field_1755 != null) {
			field_1755.method_25432();
		}
		// Unlike the game, a null screen stays null here rather than bringing up the title or
		// death screen.
		field_1755 = screen;
		if (screen != null) {
			screen.method_25423(this, scaledWidth, scaledHeight);
		}
	}

	public class_634 method_1562() {
		return networkHandler;
	}

	public class_1144 method_1483() {
		return soundManager;
	}

	// Frames drawn in the last second of wall time.
	public int method_47599() {
		// This counts frames in a sliding one-second window; the game reports a frame count that
		// it updates once per second.
		long cutoff = System.nanoTime() - 1_000_000_000L;
		frameTimes.removeIf(time -> time < cutoff);
		return frameTimes.size();
	}

	public boolean method_74187() {
		return class_3675.standinIsHeld(340) || class_3675.standinIsHeld(344);
	}

	public void execute(Runnable task) {
		synchronized (tasks) {
			// Tasks are always queued until the next runTasks, even on the client thread, where
			// the game runs them at once.
			tasks.add(task);
		}
	}

	// ---- connection ----

	// Joins the server as a modded client announcing its receivers' channels; false when the server refused it.
	public boolean standinJoin(MinecraftServer server, String name) {
		if (networkHandler != null) {
			standinDisconnect();
		}
		this.server = server;
		sink = (player, payload) -> {
			if (player.method_5820().equals(name)) {
				execute(() -> {
					if (networkHandler != null) {
						networkHandler.standinReceivedPayloads.add(payload);
						ClientPlayNetworking.standinReceive(payload);
					}
				});
			}
		};
		ServerPlayNetworking.standinAddClientSink(sink);
		Map<class_2539, Collection<class_2960>> channels = new EnumMap<>(class_2539.class);
		channels.put(class_2539.field_20591, ClientPlayNetworking.getGlobalReceivers());
		channels.put(class_2539.field_45671, PayloadTypeRegistry.configurationS2C().standinIds());
		class_3222 serverPlayer = server.standinJoin(name, channels);
		if (serverPlayer == null) {
			ServerPlayNetworking.standinRemoveClientSink(sink);
			sink = null;
			synchronized (tasks) {
				tasks.clear();
			}
			return false;
		}
		networkHandler = new class_634(this, serverPlayer);
		field_1687 = new class_638(networkHandler, serverPlayer.method_51469().method_27983());
		networkHandler.standinSetWorld(field_1687);
		field_1724 = new class_746(this, field_1687, networkHandler);
		field_1687.method_8649(field_1724);
		syncFromServer();
		ClientPlayConnectionEvents.INIT.invoker().onPlayInit(networkHandler, this);
		ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(networkHandler, networkHandler.standinSender(), this);
		return true;
	}

	public void standinDisconnect() {
		if (networkHandler == null) {
			return;
		}
		class_634 handler = networkHandler;
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, this);
		ServerPlayNetworking.standinRemoveClientSink(sink);
		sink = null;
		class_3222 serverPlayer = handler.standinServerPlayer();
		if (server != null && server.method_3760().method_14602(serverPlayer.method_5667()) != null) {
			server.standinLeave(serverPlayer.method_5820());
		}
		networkHandler = null;
		field_1724 = null;
		field_1687 = null;
		server = null;
		synchronized (tasks) {
			tasks.clear();
		}
	}

	// What the entity, inventory and effect update packets carry to the client: the server player's position,
	// rotation, inventory (equipment included) and status effects copied onto the local player.
	private void syncFromServer() {
		if (networkHandler == null || field_1724 == null) {
			return;
		}
		class_3222 source = networkHandler.standinServerPlayer();
		field_1724.method_5808(source.method_23317(), source.method_23318(), source.method_23321(), source.method_36454(), source.method_36455());
		field_1724.method_31548().method_7377(source.method_31548());
		field_1724.method_6012();
		for (class_1293 effect : source.method_6026()) {
			field_1724.method_6092(new class_1293(effect));
		}
		field_1773.method_19418().standinUpdate(field_1724);
	}

	// ---- ticking and drawing ----

	// One client tick: incoming payloads and queued tasks, START tick event, the world sync, the inventory key, END tick event.
	public void standinTick() {
		ticks++;
		runTasks();
		ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
		syncFromServer();
		// The inventory key opens the player's inventory screen.
		while (field_1690.field_1822.method_1436()) {
			if (field_1724 != null && field_1755 == null) {
				method_1507(new class_490(field_1724));
			}
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	public void standinRunTasks() {
		runTasks();
	}

	private void runTasks() {
		while (true) {
			Runnable task;
			synchronized (tasks) {
				task = tasks.poll();
			}
			if (task == null) {
				return;
			}
			task.run();
		}
	}

	public long standinTicks() {
		return ticks;
	}

	// One HUD pass (every HUD layer in order) into a fresh recording DrawContext.
	public class_332 standinRenderHud() {
		frameTimes.add(System.nanoTime());
		class_332 context = new class_332(this, scaledWidth, scaledHeight);
		HudElementRegistry.standinRender(context, class_9779.field_51955);
		return context;
	}

	// The open screen drawn at the given mouse position (empty when no screen is open).
	public class_332 standinRenderScreen(int mouseX, int mouseY) {
		class_332 context = new class_332(this, scaledWidth, scaledHeight);
		if (field_1755 != null) {
			field_1755.method_25394(context, mouseX, mouseY, 1.0F);
		}
		return context;
	}

	// The end of the main world pass: world render listeners draw with camera-relative matrices; what they submit
	// to the command queue is kept in standinWorldQueue until the next pass.
	public class_4597.Recording standinRenderWorld() {
		frameTimes.add(System.nanoTime());
		class_4587 matrices = new class_4587();
		class_4597.Recording consumers = new class_4597.Recording();
		class_11659.Recording queue = standinWorldQueue = new class_11659.Recording();
		WorldRenderEvents.END_MAIN.invoker().endMain(new WorldRenderContext() {
			@Override
			public class_4587 matrices() {
				return matrices;
			}

			@Override
			public class_4597 consumers() {
				return consumers;
			}

			@Override
			public class_11659 commandQueue() {
				return queue;
			}
		});
		return consumers;
	}

	// ---- input ----

	// A keyboard key goes down: the open screen gets it, else the key bindings on it count a press.
	public void standinPressKey(int code) {
		class_3675.standinSetHeld(code, true);
		class_3675.class_306 key = class_3675.class_307.field_1668.method_1447(code);
		if (field_1755 != null) {
			field_1755.method_25404(new class_11908(code, 0, 0));
			return;
		}
		class_304.method_1416(key, true);
		class_304.method_1420(key);
	}

	public void standinReleaseKey(int code) {
		class_3675.standinSetHeld(code, false);
		class_304.method_1416(class_3675.class_307.field_1668.method_1447(code), false);
	}

	// A mouse button goes down without a screen: the bindings on that button count a press.
	public void standinPressMouseButton(int button) {
		class_3675.class_306 key = class_3675.class_307.field_1672.method_1447(button);
		class_304.method_1416(key, true);
		class_304.method_1420(key);
	}

	public void standinReleaseMouseButton(int button) {
		class_304.method_1416(class_3675.class_307.field_1672.method_1447(button), false);
	}

	// Mouse down / drag / up on the open screen at GUI coordinates.
	public boolean standinClick(double x, double y, int button) {
		return field_1755 != null && field_1755.method_25402(new class_11909(x, y, button), false);
	}

	public boolean standinDrag(double x, double y, int button, double deltaX, double deltaY) {
		return field_1755 != null && field_1755.method_25403(new class_11909(x, y, button), deltaX, deltaY);
	}

	public boolean standinRelease(double x, double y, int button) {
		return field_1755 != null && field_1755.method_25406(new class_11909(x, y, button));
	}
}
