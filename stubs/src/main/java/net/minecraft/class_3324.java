// Stand-in for Minecraft's PlayerManager (class_3324): the players online, operators (kept in <runDir>/ops.json),
// broadcasts and removing players.
package net.minecraft;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.server.MinecraftServer;

public class class_3324 {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private final MinecraftServer server;
	private final List<class_3222> players = new CopyOnWriteArrayList<>();
	private final Map<UUID, class_3222> playersByUuid = new LinkedHashMap<>();
	private final Map<UUID, String> operators = new LinkedHashMap<>();
	private final List<UUID> savedPlayers = new ArrayList<>();

	public class_3324(MinecraftServer server) {
		this.server = server;
		loadOperators();
	}

	public MinecraftServer method_14561() {
		return server;
	}

	// getPlayerList
	public List<class_3222> method_14571() {
		return players;
	}

	// getPlayer(UUID)
	public class_3222 method_14602(UUID uuid) {
		return playersByUuid.get(uuid);
	}

	// getPlayer(String): by name, ignoring case.
	public class_3222 method_14566(String name) {
		for (class_3222 player : players) {
			if (player.method_5477().getString().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	// getCurrentPlayerCount
	public int method_14574() {
		return players.size();
	}

	// getPlayerNames
	public String[] method_14580() {
		String[] names = new String[players.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = players.get(i).method_5477().getString();
		}
		return names;
	}

	// broadcast: a system message to every player (chat, or the action bar with overlay) and to the console.
	public void method_43514(class_2561 message, boolean overlay) {
		// The overlay flag is ignored: every message goes into the player's standinMessages the
		// same way, where the game sends it to the action bar when overlay is true.
		server.method_43496(message);
		for (class_3222 player : players) {
			player.standinMessages.add(message);
		}
	}

	// sendToAll
	public void method_14581(class_2596<?> packet) {
		for (class_3222 player : players) {
			if (player.field_13987 != null) {
				player.field_13987.method_14364(packet);
			}
		}
	}

	public void standinAdd(class_3222 player) {
		players.add(player);
		playersByUuid.put(player.method_5667(), player);
	}

	// respawnPlayer: as Minecraft does, the old player leaves its world; a new one for the same profile takes over
	// its connection, gets what copyFrom carries (the copy event fires) and is put at its respawn target; then the
	// respawn event fires.
	public class_3222 method_14556(class_3222 player, boolean alive, class_1297.class_5529 removalReason) {
		players.remove(player);
		player.method_5650(removalReason);
		player.method_51469().standinRemoveEntity(player);
		class_5454 target = player.method_60590(!alive, class_5454.field_52245);
		class_3222 newPlayer = new class_3222(server, target.comp_2820(), player.method_5477().getString());
		newPlayer.field_13987 = player.field_13987;
		if (newPlayer.field_13987 != null) {
			newPlayer.field_13987.field_14140 = newPlayer;
		}
		newPlayer.method_14203(player, alive);
		net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(player, newPlayer, alive);
		newPlayer.method_5808(target.comp_2821().field_1352, target.comp_2821().field_1351, target.comp_2821().field_1350, target.comp_2823(), target.comp_2824());
		target.comp_2820().method_8649(newPlayer);
		players.add(newPlayer);
		playersByUuid.put(newPlayer.method_5667(), newPlayer);
		net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, newPlayer, alive);
		return newPlayer;
	}

	// remove: saves the player, takes it out of its world and off the list.
	public void method_14611(class_3222 player) {
		// Unlike the game, no player-list removal packet is sent to the players who remain.
		method_14577(player);
		player.method_51469().standinRemoveEntity(player);
		players.remove(player);
		playersByUuid.remove(player.method_5667(), player);
	}

	// savePlayerData: the player's saved form (position, rotation, health, inventory, ... as the entity writes
	// them) in <runDir>/world/playerdata/<uuid>.dat.
	public void method_14577(class_3222 player) {
		class_11372 view = new class_11372();
		player.method_5647(view);
		view.standinNbt().method_10582("Dimension", player.method_51469().method_27983().method_29177().toString());
		Path file = playerDataFile(player.method_5667());
		try {
			Files.createDirectories(file.getParent());
			// Written straight to the target file, where the game writes a temporary file and then
			// swaps it in with a backup.
			class_2507.method_30614(view.standinNbt(), file);
			savedPlayers.add(player.method_5667());
		} catch (IOException exception) {
			System.err.println("[Server] Failed to save player data for " + player.method_5477().getString() + ": " + exception);
		}
	}

	// loadPlayerData: what method_14577 saved for this UUID, or null.
	public class_2487 standinReadPlayerData(UUID uuid) {
		Path file = playerDataFile(uuid);
		if (!Files.isRegularFile(file)) {
			return null;
		}
		try {
			return class_2507.method_30613(file, class_2505.method_53898());
		} catch (IOException exception) {
			System.err.println("[Server] Failed to load player data " + file + ": " + exception);
			return null;
		}
	}

	private Path playerDataFile(UUID uuid) {
		return server.method_3831().resolve("world").resolve("playerdata").resolve(uuid + ".dat");
	}

	public List<UUID> standinSavedPlayers() {
		return List.copyOf(savedPlayers);
	}

	// ---- operators ----

	public boolean standinIsOperator(UUID uuid) {
		return operators.containsKey(uuid);
	}

	// The UUID a name has on this server: the online player's, else the offline-mode UUID.
	public UUID standinUuidFor(String name) {
		class_3222 online = method_14566(name);
		if (online != null) {
			return online.method_5667();
		}
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public boolean standinOp(UUID uuid, String name) {
		if (operators.containsKey(uuid)) {
			return false;
		}
		operators.put(uuid, name);
		saveOperators();
		return true;
	}

	public boolean standinDeop(UUID uuid) {
		if (operators.remove(uuid) == null) {
			return false;
		}
		saveOperators();
		return true;
	}

	private Path opsFile() {
		return server.method_3831().resolve("ops.json");
	}

	private void loadOperators() {
		Path file = opsFile();
		if (!Files.isRegularFile(file)) {
			return;
		}
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			JsonArray array = GSON.fromJson(reader, JsonArray.class);
			if (array == null) {
				return;
			}
			for (JsonElement element : array) {
				JsonObject entry = element.getAsJsonObject();
				// Only uuid and name are read back; level and bypassesPlayerLimit in the file are
				// dropped.
				operators.put(UUID.fromString(entry.get("uuid").getAsString()), entry.get("name").getAsString());
			}
		} catch (IOException | RuntimeException exception) {
			System.err.println("[Server] Could not read " + file + ": " + exception);
		}
	}

	private void saveOperators() {
		JsonArray array = new JsonArray();
		for (Map.Entry<UUID, String> entry : operators.entrySet()) {
			JsonObject object = new JsonObject();
			object.addProperty("uuid", entry.getKey().toString());
			object.addProperty("name", entry.getValue());
			// Level is always 4 here, where the game takes the server's operator permission level.
			object.addProperty("level", 4);
			object.addProperty("bypassesPlayerLimit", false);
			array.add(object);
		}
		Path file = opsFile();
		try {
			Files.createDirectories(file.getParent());
			try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
				GSON.toJson(array, writer);
			}
		} catch (IOException exception) {
			System.err.println("[Server] Could not write " + file + ": " + exception);
		}
	}
}
