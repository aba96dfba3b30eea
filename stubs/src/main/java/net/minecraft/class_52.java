// Stand-in for Minecraft's LootTable (class_52): pools of weighted entries, loaded from data/<ns>/loot_table/<path>.json
// on the class path and passed through Fabric's LootTableEvents.MODIFY, as the game's loader does.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.loot.v3.FabricLootTableBuilder;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;

/**
 * Rolls pools, weighted entries and set_count counts from the JSON and drops every condition,
 * every other item function, bonus rolls and all other entry types, whereas the game's codec reads
 * and applies all of them.
 */
public class class_52 {
	public static final class_52 field_948 = new class_52(List.of());
	private static final Map<class_5321<class_52>, class_52> LOADED = new ConcurrentHashMap<>();

	private final List<class_55> pools;

	private class_52(List<class_55> pools) {
		this.pools = List.copyOf(pools);
	}

	public static class_53 method_324() {
		return new class_53();
	}

	public List<class_55> standinPools() {
		return pools;
	}

	public List<class_1799> standinGenerate(class_5819 random) {
		List<class_1799> stacks = new ArrayList<>();
		for (class_55 pool : pools) {
			pool.standinGenerate(random, stacks::add);
		}
		return stacks;
	}

	// Spreads the rolled stacks over random empty slots, splitting them to the slot limit.
	public void method_329(class_1263 inventory, class_5819 random) {
		List<Integer> emptySlots = new ArrayList<>();
		for (int slot = 0; slot < inventory.method_5439(); slot++) {
			if (inventory.method_5438(slot).method_7960()) {
				emptySlots.add(slot);
			}
		}
		// The game also breaks rolled stacks into smaller random piles to fill spare empty slots,
		// but this stub splits a stack only when it exceeds the slot limit.
		for (int i = emptySlots.size() - 1; i > 0; i--) {
			Collections.swap(emptySlots, i, random.method_43048(i + 1));
		}
		for (class_1799 stack : standinGenerate(random)) {
			while (!stack.method_7960() && !emptySlots.isEmpty()) {
				int slot = emptySlots.remove(emptySlots.size() - 1);
				inventory.method_5447(slot, stack.method_7971(inventory.method_58350(stack)));
			}
		}
	}

	// The table under that key (loaded once; an unknown key gives the empty table).
	public static class_52 standinGet(class_5321<class_52> key) {
		return LOADED.computeIfAbsent(key, class_52::load);
	}

	// Forgets loaded tables, so the next lookup reads (and modifies) them again.
	public static void standinReload() {
		LOADED.clear();
	}

	private static class_52 load(class_5321<class_52> key) {
		class_2960 id = key.method_29177();
		String path = "data/" + id.method_12836() + "/loot_table/" + id.method_12832() + ".json";
		class_53 builder = method_324();
		try (InputStream in = class_52.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				return field_948;
			}
			JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			class_1802.field_8162.getClass();
			if (json.has("pools")) {
				for (JsonElement poolJson : json.getAsJsonArray("pools")) {
					builder.method_336(parsePool(poolJson.getAsJsonObject()));
				}
			}
		} catch (Exception e) {
			System.err.println("[stand-in] Could not read loot table " + id + ": " + e);
			return field_948;
		}
		LootTableSource source = id.method_12836().equals("minecraft") ? LootTableSource.VANILLA : LootTableSource.MOD;
		LootTableEvents.MODIFY.invoker().modifyLootTable(key, builder, source, class_5455.standinShared());
		return builder.method_338();
	}

	private static class_55.class_56 parsePool(JsonObject json) {
		class_55.class_56 pool = class_55.method_347();
		// A pool's bonus_rolls and conditions are never read here, so luck and conditions change
		// nothing in this stub.
		int[] rolls = range(json.get("rolls"), 1);
		pool.standinRolls(rolls[0], rolls[1]);
		if (json.has("entries")) {
			for (JsonElement entryJson : json.getAsJsonArray("entries")) {
				class_79 entry = parseEntry(entryJson.getAsJsonObject());
				if (entry != null) {
					pool.method_351(entry);
				}
			}
		}
		return pool;
	}

	private static class_79 parseEntry(JsonObject json) {
		String type = json.has("type") ? json.get("type").getAsString() : "minecraft:item";
		int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
		// Only item, empty and loot_table entries are read; tag, alternatives, group, sequence and
		// dynamic entries come back null and are skipped, unlike in the game.
		switch (type) {
			case "minecraft:item", "item": {
				class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(json.get("name").getAsString()));
				if (item == null) {
					return null;
				}
				int[] count = {1, 1};
				if (json.has("functions")) {
					for (JsonElement function : json.getAsJsonArray("functions")) {
						JsonObject f = function.getAsJsonObject();
						// Only set_count changes the result; the game applies every function in
						// the list.
						if (f.get("function").getAsString().endsWith("set_count")) {
							count = range(f.get("count"), 1);
						}
					}
				}
				return class_77.standinOf(item, weight, count[0], count[1]);
			}
			case "minecraft:empty", "empty":
				return class_79.standinEmpty(weight);
			case "minecraft:loot_table", "loot_table":
				return class_79.standinTable(class_5321.method_29179(class_7924.field_50079, class_2960.method_60654(json.get("value").getAsString())), weight);
			default:
				return null;
		}
	}

	// A number provider: a plain number, or {min, max} for a uniform range.
	private static int[] range(JsonElement json, int fallback) {
		if (json == null) {
			return new int[] {fallback, fallback};
		}
		if (json.isJsonPrimitive()) {
			int value = (int) Math.floor(json.getAsDouble());
			return new int[] {value, value};
		}
		JsonObject object = json.getAsJsonObject();
		if (object.has("value")) {
			int value = (int) Math.floor(object.get("value").getAsDouble());
			return new int[] {value, value};
		}
		int min = object.has("min") ? (int) Math.floor(object.get("min").getAsDouble()) : fallback;
		int max = object.has("max") ? (int) Math.floor(object.get("max").getAsDouble()) : min;
		return new int[] {min, max};
	}

	// Stand-in for Minecraft's LootTable.Builder (class_53); implements Fabric's FabricLootTableBuilder itself.
	public static class class_53 implements FabricLootTableBuilder {
		private final List<class_55.class_56> pools = new ArrayList<>();

		public class_53 method_336(class_55.class_56 pool) {
			pools.add(pool);
			return this;
		}

		@Override
		public class_53 modifyPools(Consumer<? super class_55.class_56> modifier) {
			pools.forEach(modifier);
			return this;
		}

		public class_52 method_338() {
			List<class_55> built = new ArrayList<>();
			for (class_55.class_56 pool : pools) {
				built.add(pool.method_355());
			}
			return new class_52(built);
		}
	}
}
