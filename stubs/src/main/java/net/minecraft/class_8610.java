// Stand-in for Minecraft's ServerConfigurationNetworkHandler (class_8610): a joining player's configuration
// phase. It runs its task queue in order; a task must complete (completeTask) before the next one starts.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.FabricServerConfigurationNetworkHandler;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.impl.networking.ChannelInfoHolder;
import net.minecraft.server.MinecraftServer;

public class class_8610 implements FabricServerConfigurationNetworkHandler, ChannelInfoHolder {
	private final MinecraftServer server;
	private final String playerName;
	private final boolean reconfiguring;
	private final Map<class_2539, Set<class_2960>> channels = new EnumMap<>(class_2539.class);
	private final Queue<class_8605> tasks = new ArrayDeque<>();
	private class_8605 currentTask;
	private class_2561 disconnectReason;
	public final List<class_2596<?>> standinSentPackets = new ArrayList<>();
	public final List<class_8710> standinSentPayloads = new ArrayList<>();

	public class_8610(MinecraftServer server, String playerName, Map<class_2539, ? extends Collection<class_2960>> announcedChannels, boolean reconfiguring) {
		this.server = server;
		this.playerName = playerName;
		this.reconfiguring = reconfiguring;
		for (Map.Entry<class_2539, ? extends Collection<class_2960>> entry : announcedChannels.entrySet()) {
			this.channels.put(entry.getKey(), new LinkedHashSet<>(entry.getValue()));
		}
	}

	public MinecraftServer standinServer() {
		return server;
	}

	public String standinPlayerName() {
		return playerName;
	}

	public boolean standinIsReconfiguring() {
		return reconfiguring;
	}

	public Set<class_2960> standinChannels(class_2539 phase) {
		return Collections.unmodifiableSet(channels.getOrDefault(phase, Set.of()));
	}

	@Override
	public Collection<class_2960> fabric_getPendingChannelsNames(class_2539 state) {
		return standinChannels(state);
	}

	@Override
	public void addTask(class_8605 task) {
		tasks.add(task);
	}

	@Override
	public void completeTask(class_8605.class_8606 key) {
		if (currentTask == null || !currentTask.method_52375().equals(key)) {
			throw new IllegalStateException("Unexpected request for task finish, current task: " + (currentTask == null ? null : currentTask.method_52375()) + ", requested: " + key);
		}
		// Only clears the task, and the loop in standinRunConfiguration starts the next one, while
		// vanilla starts the next task at once from here.
		currentTask = null;
	}

	// disconnect(Text)
	public void method_52396(class_2561 reason) {
		if (disconnectReason == null) {
			disconnectReason = reason;
			ServerConfigurationConnectionEvents.DISCONNECT.invoker().onConfigureDisconnect(this, server);
		}
	}

	public class_2561 standinDisconnectReason() {
		return disconnectReason;
	}

	// Fires the configure events, then runs every queued task. True when all completed and the player may
	// enter play; false when a task disconnected the player or left its task unfinished.
	public boolean standinRunConfiguration() {
		ServerConfigurationConnectionEvents.BEFORE_CONFIGURE.invoker().onSendConfiguration(this, server);
		ServerConfigurationConnectionEvents.CONFIGURE.invoker().onSendConfiguration(this, server);
		while (disconnectReason == null) {
			class_8605 next = tasks.poll();
			if (next == null) {
				return true;
			}
			currentTask = next;
			next.method_52376(standinSentPackets::add);
			if (disconnectReason != null) {
				return false;
			}
			// A task must call completeTask from inside its start call here, while vanilla waits
			// across ticks for the client's reply instead of disconnecting when a task is
			// unfinished.
			if (currentTask != null) {
				method_52396(class_2561.method_43470("Configuration task " + currentTask.method_52375() + " did not finish"));
				return false;
			}
		}
		return false;
	}
}
