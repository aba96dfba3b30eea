// Stand-in for Minecraft's World (class_1937): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

// Holds blocks, block entities and entities in maps; positions never set read as air.
public abstract class class_1937 implements class_1936, AutoCloseable {
	public static final class_5321<class_1937> field_25179 = key("overworld");
	public static final class_5321<class_1937> field_25180 = key("the_nether");
	public static final class_5321<class_1937> field_25181 = key("the_end");

	public final class_5819 field_9229;
	protected final class_5321<class_1937> registryKey;
	protected final boolean client;
	protected final Map<Long, class_2680> blocks = new HashMap<>();
	protected final Map<Long, class_2586> blockEntities = new LinkedHashMap<>();
	protected final Map<UUID, class_1297> entities = new LinkedHashMap<>();
	// Highest y ever given a non-air block, per column; lets height queries start there.
	private final Map<Long, Integer> columnTops = new HashMap<>();
	protected final Map<Long, class_2818> loadedChunks = new LinkedHashMap<>();
	protected final class_2784 worldBorder = new class_2784();
	protected final class_31 properties = new class_31();
	protected long time;

	// What the world was asked to show or play; recorded so a run or a test can check it.
	public final List<String> standinSounds = new ArrayList<>();
	public final List<String> standinParticles = new ArrayList<>();
	public final List<String> standinEvents = new ArrayList<>();
	public final List<Drop> standinDrops = new ArrayList<>();

	public record Drop(class_2338 pos, class_2680 state, class_1297 breaker) {
	}

	protected class_1937(class_5321<class_1937> registryKey, boolean client, long seed) {
		this.registryKey = registryKey;
		this.client = client;
		this.field_9229 = class_5819.method_43049(seed);
	}

	protected class_1937(class_5321<class_1937> registryKey, boolean client) {
		this(registryKey, client, 0L);
	}

	private static class_5321<class_1937> key(String path) {
		return class_5321.method_29179(class_7924.field_41223, class_2960.method_60656(path));
	}

	static long column(int x, int z) {
		return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
	}

	public class_5321<class_1937> method_27983() {
		return this.registryKey;
	}

	@Override
	public boolean method_8608() {
		return this.client;
	}

	@Override
	public MinecraftServer method_8503() {
		return null;
	}

	public long method_75260() {
		return this.time;
	}

	public void standinSetTime(long time) {
		this.time = time;
	}

	@Override
	public int method_31607() {
		// The limits follow the registry key alone: the overworld gets the vanilla -64..319 and
		// every other world gets 0..255. Minecraft reads them from the world's dimension type.
		return this.registryKey == field_25179 ? -64 : 0;
	}

	@Override
	public int method_31600() {
		return this.registryKey == field_25179 ? 319 : 255;
	}

	public boolean method_24794(class_2338 pos) {
		return pos.method_10264() >= method_31607() && pos.method_10264() <= method_31600()
			&& Math.abs(pos.method_10263()) < 30000000 && Math.abs(pos.method_10260()) < 30000000;
	}

	// ---- blocks ----

	@Override
	public class_2680 method_8320(class_2338 pos) {
		// Unset positions read as plain air, including those outside the height limits. Minecraft
		// answers void air outside those limits.
		class_2680 state = this.blocks.get(pos.method_10063());
		return state != null ? state : class_2246.field_10124.method_9564();
	}

	@Override
	public class_2586 method_8321(class_2338 pos) {
		return this.blockEntities.get(pos.method_10063());
	}

	public Collection<class_2586> standinBlockEntities() {
		return this.blockEntities.values();
	}

	public boolean method_8501(class_2338 pos, class_2680 state) {
		return method_8652(pos, state, 3);
	}

	// Flag 1 notifies the neighbours (their neighborUpdate runs); flag 2 would sync clients (nothing to sync here).
	@Override
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		if (!method_24794(pos)) {
			return false;
		}
		class_2338 immutable = pos.method_10062();
		long key = immutable.method_10063();
		class_2680 old = method_8320(immutable);
		if (old == state) {
			return false;
		}
		if (state.method_26215()) {
			this.blocks.remove(key);
		} else {
			this.blocks.put(key, state);
			this.columnTops.merge(column(immutable.method_10263(), immutable.method_10260()), immutable.method_10264(), Math::max);
		}

		class_2248 oldBlock = old.method_26204();
		class_2248 newBlock = state.method_26204();
		class_2586 existing = this.blockEntities.get(key);
		if (existing != null && (oldBlock != newBlock || !(newBlock instanceof class_2343))) {
			this.blockEntities.remove(key);
			existing.method_11012();
			existing = null;
		}
		if (existing != null) {
			existing.method_31664(state);
		} else if (newBlock instanceof class_2343 provider) {
			class_2586 created = provider.method_10123(immutable, state);
			if (created != null) {
				created.method_31662(this);
				this.blockEntities.put(key, created);
			}
		}

		if (!this.client && oldBlock != newBlock) {
			newBlock.method_9615(state, this, immutable, old, false);
		}
		// No bit besides flag 1 is read, and no shape update runs. Minecraft also has the changed
		// block and its neighbours re-check their states unless flag 16 is set.
		if ((flags & 1) != 0) {
			for (class_2350 direction : class_2350.values()) {
				class_2338 neighborPos = immutable.method_10093(direction);
				class_2680 neighbor = method_8320(neighborPos);
				if (!neighbor.method_26215()) {
					neighbor.method_26204().method_9612(neighbor, this, neighborPos, newBlock, null, false);
				}
			}
		}
		return true;
	}

	public boolean standinAddBlockEntity(class_2586 blockEntity) {
		class_2338 pos = blockEntity.method_11016();
		blockEntity.method_31662(this);
		this.blockEntities.put(pos.method_10063(), blockEntity);
		return true;
	}

	@Override
	public boolean method_8651(class_2338 pos, boolean drop, class_1297 breakingEntity) {
		class_2680 state = method_8320(pos);
		if (state.method_26215()) {
			return false;
		}
		if (drop) {
			// Loot tables are not rolled: the block drops its own item, if it has one.
			this.standinDrops.add(new Drop(pos.method_10062(), state, breakingEntity));
			class_1799 stack = new class_1799(state.method_26204().method_8389());
			if (!this.client && !stack.method_7960()) {
				method_8649(new class_1542(this, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack));
			}
		}
		method_20290(2001, pos, class_2248.method_9507(state));
		// The position always becomes air. Minecraft leaves the block's fluid behind, so a
		// waterlogged block turns into water.
		return method_8652(pos, class_2246.field_10124.method_9564(), 3);
	}

	// Powered when a neighbour is a redstone block or carries a true "powered" property (no redstone wire simulation).
	public boolean method_49803(class_2338 pos) {
		for (class_2350 direction : class_2350.values()) {
			class_2680 neighbor = method_8320(pos.method_10093(direction));
			if (neighbor.method_27852(class_2246.field_10002)) {
				return true;
			}
			if (neighbor.method_28498(class_2741.field_12484) && neighbor.method_11654(class_2741.field_12484)) {
				return true;
			}
		}
		return false;
	}

	// Client render refresh: nothing to redraw in the stand-in.
	public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
	}

	// ---- height, chunks, border ----

	@Override
	public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
		// Loaded chunks and the horizontal bounds are not consulted here. Minecraft answers the
		// bottom y for an unloaded chunk and sea level plus one outside the horizontal limits.
		Integer top = this.columnTops.get(column(x, z));
		int bottom = method_31607();
		if (top == null) {
			return bottom;
		}
		class_2338.class_2339 cursor = new class_2338.class_2339(x, Math.min(top, method_31600()), z);
		for (int y = cursor.method_10264(); y >= bottom; y--) {
			cursor.method_10103(x, y, z);
			if (heightmap.standinCounts(method_8320(cursor))) {
				return y + 1;
			}
		}
		return bottom;
	}

	public class_2818 method_8497(int chunkX, int chunkZ) {
		long key = class_1923.method_8331(chunkX, chunkZ);
		class_2818 chunk = this.loadedChunks.get(key);
		if (chunk == null) {
			chunk = new class_2818(this, new class_1923(chunkX, chunkZ));
			this.loadedChunks.put(key, chunk);
			onChunkLoaded(chunk);
		}
		return chunk;
	}

	protected void onChunkLoaded(class_2818 chunk) {
	}

	public class_2818 standinLoadedChunk(int chunkX, int chunkZ) {
		return this.loadedChunks.get(class_1923.method_8331(chunkX, chunkZ));
	}

	public Collection<class_2818> standinLoadedChunks() {
		return this.loadedChunks.values();
	}

	@Override
	public boolean method_8393(int chunkX, int chunkZ) {
		// Only chunks fetched through method_8497 count as loaded, and none is ever unloaded.
		return this.loadedChunks.containsKey(class_1923.method_8331(chunkX, chunkZ));
	}

	public boolean method_8477(class_2338 pos) {
		return method_24794(pos) && method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4);
	}

	@Override
	public class_2784 method_8621() {
		return this.worldBorder;
	}

	public boolean method_8505(class_1297 entity, class_2338 pos) {
		return this.worldBorder.method_11952(pos) && method_24794(pos);
	}

	// Terrain generation is not simulated: every position reports the neutral plains biome.
	@Override
	public class_6880<class_1959> method_23753(class_2338 pos) {
		return class_1972.standinPlainsEntry();
	}

	@Override
	public class_5455 method_30349() {
		return class_5455.standinShared();
	}

	@Override
	public class_5217 method_8401() {
		return this.properties;
	}

	@Override
	public class_5819 method_8409() {
		return this.field_9229;
	}

	private class_269 scoreboard;

	public class_269 method_8428() {
		if (this.scoreboard == null) {
			this.scoreboard = new class_269();
		}
		return this.scoreboard;
	}

	public class_8109 method_48963() {
		// A new instance is made on each call, whereas Minecraft returns one kept by the world.
		return new class_8109();
	}

	// ---- entities ----

	// Entities still in this world: not removed and not moved to another world.
	protected List<class_1297> liveEntities() {
		List<class_1297> live = new ArrayList<>();
		for (class_1297 entity : this.entities.values()) {
			if (!entity.method_31481() && entity.method_73183() == this) {
				live.add(entity);
			}
		}
		return live;
	}

	public List<class_1297> standinEntities() {
		return liveEntities();
	}

	@Override
	public boolean method_8649(class_1297 entity) {
		if (entity == null || entity.method_31481()) {
			return false;
		}
		// An entity whose UUID is already present replaces the old one, and true is returned.
		// Minecraft's server world refuses the duplicate and returns false.
		this.entities.put(entity.method_5667(), entity);
		onEntityAdded(entity);
		return true;
	}

	protected void onEntityAdded(class_1297 entity) {
	}

	// Removes an entity from this world's list (used when an entity changes world).
	public void standinRemoveEntity(class_1297 entity) {
		if (this.entities.remove(entity.method_5667()) != null) {
			onEntityRemoved(entity);
		}
	}

	protected void onEntityRemoved(class_1297 entity) {
	}

	public class_1297 standinEntity(UUID uuid) {
		class_1297 entity = this.entities.get(uuid);
		return entity == null || entity.method_31481() || entity.method_73183() != this ? null : entity;
	}

	@Override
	public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
		List<class_1297> result = new ArrayList<>();
		for (class_1297 entity : liveEntities()) {
			if (entity != except && entity.method_5829().method_994(box) && (predicate == null || predicate.test(entity))) {
				result.add(entity);
			}
		}
		return result;
	}

	@Override
	public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
		return method_18023(class_5575.method_31795(type), box, predicate);
	}

	@Override
	public <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate) {
		List<T> result = new ArrayList<>();
		for (class_1297 entity : liveEntities()) {
			T cast = filter.method_31796(entity);
			if (cast != null && entity.method_5829().method_994(box) && (predicate == null || predicate.test(cast))) {
				result.add(cast);
			}
		}
		return result;
	}

	@Override
	public List<? extends class_1657> method_18456() {
		List<class_1657> players = new ArrayList<>();
		for (class_1297 entity : liveEntities()) {
			if (entity instanceof class_1657 player) {
				players.add(player);
			}
		}
		return players;
	}

	// Entity status bytes only drive client animations: recorded, nothing else.
	public void method_8421(class_1297 entity, byte status) {
		this.standinEvents.add("entity_status " + status);
	}

	// ---- recorded effects ----

	@Override
	public void method_20290(int eventId, class_2338 pos, int data) {
		this.standinEvents.add("world_event " + eventId + " " + pos + " " + data);
	}

	@Override
	public void method_43275(class_1297 entity, class_6880<class_5712> event, class_243 pos) {
		this.standinEvents.add("game_event " + event.comp_349() + " " + pos);
	}

	@Override
	public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
		// Volume and pitch are not recorded.
		this.standinSounds.add(sound + " " + category + " " + pos);
	}

	public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
		this.standinSounds.add(sound + " " + category + " " + x + "," + y + "," + z);
	}

	@Override
	public void close() {
	}
}
