/*
 * Persists three values, a placed flag and an X/Z centre, converted to and from one compound by a
 * codec built from fromNbt and toNbt. get looks the state up by its type through the server's
 * storage, which creates an empty one with the no-argument constructor when none is saved. Nothing
 * in the class writes the fields after loading, so they only ever hold what was read.
 */
package nrd.breached.worldgen;

import com.mojang.serialization.Codec;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

/**
 * Saved data of older versions, which placed a single central spawn POI and kept only its centre.
 * It is read once to carry that placement into BreachedStructurePlacementState.
 */
public final class CentralSpawnPoiState extends class_18 {
	private static final Codec<CentralSpawnPoiState> CODEC = class_2487.field_25128.xmap(CentralSpawnPoiState::fromNbt, CentralSpawnPoiState::toNbt);
	private static final class_10741<CentralSpawnPoiState> TYPE = new class_10741(
		"breached_central_spawn_poi",
		CentralSpawnPoiState::new,
		CODEC,
		class_4284.field_45077
	);

	private boolean placed;
	private int centerX;
	private int centerZ;

	public static CentralSpawnPoiState get(MinecraftServer server) {
		return server.method_30002().method_17983().method_17924(TYPE);
	}

	public boolean isPlaced() {
		return this.placed;
	}

	public int getCenterX() {
		return this.centerX;
	}

	public int getCenterZ() {
		return this.centerZ;
	}

	private static CentralSpawnPoiState fromNbt(class_2487 nbt) {
		CentralSpawnPoiState state = new CentralSpawnPoiState();
		// Missing keys read as false and 0, so absent data means not placed, with a centre of 0,0.
		state.placed = nbt.method_68566("placed", false);
		state.centerX = nbt.method_68083("center_x", 0);
		state.centerZ = nbt.method_68083("center_z", 0);
		return state;
	}

	private class_2487 toNbt() {
		class_2487 nbt = new class_2487();
		nbt.method_10556("placed", this.placed);
		nbt.method_10569("center_x", this.centerX);
		nbt.method_10569("center_z", this.centerZ);
		return nbt;
	}
}
