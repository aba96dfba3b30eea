package nrd.breached.worldgen;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2497;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3754;
import net.minecraft.class_5284;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

import nrd.breached.BlocksTestServer;

/**
 * A stand-in server whose overworld uses the breached:island_medium noise settings, and a writer
 * for small structure templates in the world's generated folder.
 */
final class StructureTestWorlds {
	private StructureTestWorlds() {
	}

	static MinecraftServer startBreachedServer(Path dir) {
		MinecraftServer server = BlocksTestServer.start(dir);
		class_5321<class_5284> settings = class_5321.method_29179(
			class_5321.method_29180(class_2960.method_60656("worldgen/noise_settings")), class_2960.method_60655("breached", "island_medium"));
		server.method_30002().method_14178().standinSetChunkGenerator(new class_3754(new class_6880.class_6883<>(settings, new class_5284())));
		return server;
	}

	/**
	 * A 5x3x5 template: a stone floor, a chest at (2, 1, 2) naming a loot table, and an armor stand.
	 */
	static void writeTemplate(class_3218 world, class_2960 id) throws IOException {
		class_2487 nbt = new class_2487();
		nbt.method_10566("size", ints(5, 3, 5));
		class_2499 palette = new class_2499();
		palette.add(class_2512.method_10686(class_2246.field_10340.method_9564()));
		palette.add(class_2512.method_10686(class_2246.field_10034.method_9564()));
		nbt.method_10566("palette", palette);
		class_2499 blocks = new class_2499();
		for (int x = 0; x < 5; x++) {
			for (int z = 0; z < 5; z++) {
				blocks.add(block(0, x, 0, z));
			}
		}
		class_2487 chest = block(1, 2, 1, 2);
		class_2487 chestNbt = new class_2487();
		chestNbt.method_10582("LootTable", "breached:chests/tier_1");
		chest.method_10566("nbt", chestNbt);
		blocks.add(chest);
		nbt.method_10566("blocks", blocks);
		class_2499 entities = new class_2499();
		class_2487 entity = new class_2487();
		class_2499 pos = new class_2499();
		pos.add(net.minecraft.class_2489.of(1.5D));
		pos.add(net.minecraft.class_2489.of(1.0D));
		pos.add(net.minecraft.class_2489.of(1.5D));
		entity.method_10566("pos", pos);
		entity.method_10566("blockPos", ints(1, 1, 1));
		class_2487 entityNbt = new class_2487();
		entityNbt.method_10582("id", "minecraft:armor_stand");
		entity.method_10566("nbt", entityNbt);
		entities.add(entity);
		nbt.method_10566("entities", entities);
		class_2507.method_30614(nbt, world.method_14183().standinGeneratedPath(id));
		world.method_14183().method_15087(id);
	}

	static void fill(class_3218 world, class_2680 state, int minX, int y, int minZ, int maxX, int maxZ) {
		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				world.method_8652(new class_2338(x, y, z), state, 2);
			}
		}
	}

	private static class_2487 block(int state, int x, int y, int z) {
		class_2487 block = new class_2487();
		block.method_10569("state", state);
		block.method_10566("pos", ints(x, y, z));
		return block;
	}

	private static class_2499 ints(int... values) {
		class_2499 list = new class_2499();
		for (int value : values) {
			list.add(class_2497.of(value));
		}
		return list;
	}
}
