// Stand-in for Minecraft's ServerWorld (class_3218): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5281 {
	// Players load the chunks within this many chunks of them each tick (a small stand-in view distance).
	public static final int STANDIN_PLAYER_CHUNK_RADIUS = 2;

	private final MinecraftServer server;
	private final long seed;
	private final class_3215 chunkManager;
	private final class_1928 gameRules = new class_1928();
	private final class_11179 waypointHandler = new class_11179(this);
	private final Set<Long> forcedChunks = new HashSet<>();
	private class_3485 structureTemplateManager;
	private class_26 persistentStateManager;
	// Called for every chunk that becomes loaded, after Fabric's chunk load event (which onChunkLoaded fires itself).
	public Consumer<class_2818> standinChunkLoadListener;

	public class_3218(MinecraftServer server, class_5321<class_1937> key, long seed) {
		super(key, false, seed);
		this.server = server;
		this.seed = seed;
		this.chunkManager = new class_3215(this);
	}

	@Override
	public MinecraftServer method_8503() {
		return this.server;
	}

	@Override
	public class_3218 method_8410() {
		return this;
	}

	@Override
	public long method_8412() {
		return this.seed;
	}

	public class_3215 method_14178() {
		return this.chunkManager;
	}

	// One scoreboard per server, shared by its worlds.
	private static final java.util.Map<MinecraftServer, class_269> SCOREBOARDS = new java.util.WeakHashMap<>();

	@Override
	public class_269 method_8428() {
		if (this.server == null) {
			return super.method_8428();
		}
		synchronized (SCOREBOARDS) {
			return SCOREBOARDS.computeIfAbsent(this.server, server -> new class_269());
		}
	}

	public class_1928 method_64395() {
		return this.gameRules;
	}

	public class_11179 method_70636() {
		return this.waypointHandler;
	}

	// One template manager per server, reading <run dir>/world/generated/ (as vanilla's is per save).
	private static final java.util.Map<MinecraftServer, class_3485> TEMPLATE_MANAGERS = new java.util.WeakHashMap<>();

	public class_3485 method_14183() {
		if (this.structureTemplateManager == null) {
			java.nio.file.Path generated = standinRootSaveDirectory().resolve("generated");
			if (this.server == null) {
				this.structureTemplateManager = new class_3485(generated);
			} else {
				synchronized (TEMPLATE_MANAGERS) {
					this.structureTemplateManager = TEMPLATE_MANAGERS.computeIfAbsent(this.server, server -> new class_3485(generated));
				}
			}
		}
		return this.structureTemplateManager;
	}

	private java.nio.file.Path standinRootSaveDirectory() {
		return this.server != null && this.server.method_3831() != null
			? this.server.method_3831().resolve("world")
			: java.nio.file.Path.of("world");
	}

	// The world's save folder under the server's run directory: world/, world/DIM-1, world/DIM1.
	public java.nio.file.Path standinSaveDirectory() {
		java.nio.file.Path root = standinRootSaveDirectory();
		if (this.registryKey == field_25180) {
			return root.resolve("DIM-1");
		}
		if (this.registryKey == field_25181) {
			return root.resolve("DIM1");
		}
		return root;
	}

	public class_26 method_17983() {
		if (this.persistentStateManager == null) {
			this.persistentStateManager = new class_26(this, standinSaveDirectory().resolve("data"));
		}
		return this.persistentStateManager;
	}

	public boolean method_17988(int chunkX, int chunkZ, boolean forced) {
		long key = class_1923.method_8331(chunkX, chunkZ);
		// Forcing here loads the chunk at once and adds no ticket; the game forces a chunk through
		// a ticket.
		if (forced) {
			method_8497(chunkX, chunkZ);
			return this.forcedChunks.add(key);
		}
		return this.forcedChunks.remove(key);
	}

	public Set<Long> standinForcedChunks() {
		return this.forcedChunks;
	}

	@Override
	protected void onChunkLoaded(class_2818 chunk) {
		net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, chunk);
		if (this.standinChunkLoadListener != null) {
			this.standinChunkLoadListener.accept(chunk);
		}
	}

	// ---- entities ----

	// A player entering the world (joining or changing world) loads the chunks around it at once.
	@Override
	protected void onEntityAdded(class_1297 entity) {
		if (entity instanceof class_3222 player) {
			loadChunksAround(player);
		}
		ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
		this.waypointHandler.standinPlayerAdded(entity);
	}

	@Override
	protected void onEntityRemoved(class_1297 entity) {
		ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
		this.waypointHandler.standinPlayerRemoved(entity);
	}

	public class_1297 method_66347(UUID uuid) {
		return standinEntity(uuid);
	}

	public <T extends class_1297> List<T> method_18198(class_5575<class_1297, T> filter, Predicate<? super T> predicate) {
		List<T> result = new ArrayList<>();
		for (class_1297 entity : liveEntities()) {
			T cast = filter.method_31796(entity);
			if (cast != null && (predicate == null || predicate.test(cast))) {
				result.add(cast);
			}
		}
		return result;
	}

	@Override
	public List<class_3222> method_18456() {
		return method_18766(player -> true);
	}

	public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {
		List<class_3222> players = new ArrayList<>();
		for (class_1297 entity : liveEntities()) {
			if (entity instanceof class_3222 player && predicate.test(player)) {
				players.add(player);
			}
		}
		return players;
	}

	@Override
	public void method_8421(class_1297 entity, byte status) {
		super.method_8421(entity, status);
	}

	@Override
	public boolean method_8505(class_1297 entity, class_2338 pos) {
		return super.method_8505(entity, pos);
	}

	// Particles are only drawn by a client: the request is recorded and the count returned.
	public <T> int method_65096(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		// The game returns how many players the particles were sent to; this returns the requested
		// count.
		this.standinParticles.add(particle + " " + x + "," + y + "," + z + " x" + count);
		return count;
	}

	// Runs an explosion here with the default behaviour (blocks in reach are broken and drop their items).
	public class_9892 standinCreateExplosion(class_1297 source, double x, double y, double z, float power, boolean createFire) {
		class_9892 explosion = new class_9892(this, source, new class_5362(), new class_243(x, y, z), power, createFire);
		explosion.standinExplode();
		return explosion;
	}

	private void loadChunksAround(class_3222 player) {
		int chunkX = player.method_24515().method_10263() >> 4;
		int chunkZ = player.method_24515().method_10260() >> 4;
		for (int dx = -STANDIN_PLAYER_CHUNK_RADIUS; dx <= STANDIN_PLAYER_CHUNK_RADIUS; dx++) {
			for (int dz = -STANDIN_PLAYER_CHUNK_RADIUS; dz <= STANDIN_PLAYER_CHUNK_RADIUS; dz++) {
				method_8497(chunkX + dx, chunkZ + dz);
			}
		}
	}

	// ---- tick ----

	// One server tick: time advances, chunk tickets age, players load the chunks around them, entities tick.
	public void standinTick() {
		this.time++;
		this.chunkManager.standinTick();
		for (class_3222 player : method_18456()) {
			loadChunksAround(player);
		}
		for (class_1297 entity : new ArrayList<>(this.entities.values())) {
			if (!entity.method_31481() && entity.method_73183() == this) {
				entity.method_5773();
			}
		}
		for (class_1297 entity : new ArrayList<>(this.entities.values())) {
			if (entity.method_31481() || entity.method_73183() != this) {
				standinRemoveEntity(entity);
			}
		}
		this.waypointHandler.standinTick();
	}
}
