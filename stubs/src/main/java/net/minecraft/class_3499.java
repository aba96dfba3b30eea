// Stand-in for Minecraft's StructureTemplate (class_3499): only the members this mod calls.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

// A template read from / written to Minecraft's structure NBT: size, palette(s) of block states,
// blocks (relative position, palette index, optional block entity NBT) and entities.
public class class_3499 {
	private class_2382 size = class_2382.field_11176;
	private final List<List<class_3501>> palettes = new ArrayList<>();
	private final List<List<class_2680>> paletteStates = new ArrayList<>();
	private final List<class_3502> entities = new ArrayList<>();
	private int dataVersion = class_26.STANDIN_DATA_VERSION;

	public class_3499() {
	}

	public class_2382 method_15160() {
		return this.size;
	}

	public List<class_3501> standinBlocks() {
		return this.palettes.isEmpty() ? List.of() : this.palettes.getFirst();
	}

	public List<class_3502> standinEntities() {
		return this.entities;
	}

	// ---- transforms ----

	public static class_2338 method_15171(class_3492 data, class_2338 pos) {
		return method_15168(pos, data.method_15114(), data.method_15113(), data.method_15134());
	}

	// Mirror first (LEFT_RIGHT negates z, FRONT_BACK negates x), then rotate about the pivot's x/z.
	public static class_2338 method_15168(class_2338 pos, class_2415 mirror, class_2470 rotation, class_2338 pivot) {
		int x = pos.method_10263();
		int y = pos.method_10264();
		int z = pos.method_10260();
		if (mirror == class_2415.field_11300) {
			z = -z;
		} else if (mirror == class_2415.field_11301) {
			x = -x;
		}
		int px = pivot.method_10263();
		int pz = pivot.method_10260();
		return switch (rotation) {
			case field_11463 -> new class_2338(px + pz - z, y, pz - px + x);
			case field_11464 -> new class_2338(px + px - x, y, pz + pz - z);
			case field_11465 -> new class_2338(px - pz + z, y, px + pz - x);
			default -> new class_2338(x, y, z);
		};
	}

	// The same transform for a point inside a block cell (the cell spans [0,1) on each axis).
	public static class_243 method_15176(class_243 point, class_2415 mirror, class_2470 rotation, class_2338 pivot) {
		double x = point.field_1352;
		double y = point.field_1351;
		double z = point.field_1350;
		if (mirror == class_2415.field_11300) {
			z = 1.0 - z;
		} else if (mirror == class_2415.field_11301) {
			x = 1.0 - x;
		}
		int px = pivot.method_10263();
		int pz = pivot.method_10260();
		return switch (rotation) {
			case field_11463 -> new class_243(px + pz + 1 - z, y, pz - px + x);
			case field_11464 -> new class_243(px + px + 1 - x, y, pz + pz + 1 - z);
			case field_11465 -> new class_243(px - pz + z, y, px + pz + 1 - x);
			default -> new class_243(x, y, z);
		};
	}

	// ---- queries ----

	private List<class_3501> paletteFor(class_3492 data, class_2338 pos) {
		if (this.palettes.isEmpty()) {
			// An empty template yields no blocks here, where Minecraft throws for having no
			// palettes.
			return List.of();
		}
		if (this.palettes.size() == 1) {
			return this.palettes.getFirst();
		}
		return this.palettes.get(data.method_15115(pos).method_43048(this.palettes.size()));
	}

	public ObjectArrayList<class_3501> method_15165(class_2338 pos, class_3492 data, class_2248 block, boolean transformed) {
		ObjectArrayList<class_3501> result = new ObjectArrayList<>();
		for (class_3501 info : paletteFor(data, pos)) {
			if (info.comp_1342().method_27852(block)) {
				class_2338 at = transformed ? method_15171(data, info.comp_1341()).method_10081(pos) : info.comp_1341();
				result.add(new class_3501(at, info.comp_1342(), info.comp_1343()));
			}
		}
		return result;
	}

	// ---- placement ----

	// Writes the (processed, mirrored, rotated) blocks and their block entity data into the world, then the entities.
	public boolean method_15172(class_5425 world, class_2338 pos, class_2338 pivot, class_3492 data, class_5819 random, int flags) {
		if (this.palettes.isEmpty()) {
			return false;
		}
		class_3341 box = data.method_15124();
		List<class_3501> placed = new ArrayList<>();
		for (class_3501 original : paletteFor(data, pos)) {
			class_2338 target = method_15171(data, original.comp_1341()).method_10081(pos);
			class_3501 current = new class_3501(target, original.comp_1342(), original.comp_1343() == null ? null : original.comp_1343().method_10553());
			for (class_3491 processor : data.method_16182()) {
				if (current == null) {
					break;
				}
				current = processor.method_15110(world, pos, pivot, original, current, data);
			}
			if (current != null && (box == null || box.method_14662(current.comp_1341()))) {
				placed.add(current);
			}
		}
		// Placement here covers blocks, block entity data and entities only; Minecraft also places
		// the template's fluids into waterloggable blocks and updates the shapes of the placed
		// blocks and their neighbors.
		int setFlags = data.standinUpdateNeighbors() ? flags : flags & ~1;
		for (class_3501 info : placed) {
			class_2680 state = info.comp_1342().method_26185(data.method_15114()).method_26186(data.method_15113());
			// A block with data is cleared first and then given the data, even when the block itself is unchanged.
			if (info.comp_1343() != null && world.method_8321(info.comp_1341()) instanceof class_3829 clearable) {
				clearable.method_5448();
			}
			// After clearing, Minecraft sets a barrier block at this position before the real
			// state; this stub sets the state straight away.
			world.method_8652(info.comp_1341(), state, setFlags);
			if (info.comp_1343() != null) {
				class_2586 blockEntity = world.method_8321(info.comp_1341());
				if (blockEntity != null) {
					class_2487 nbt = info.comp_1343().method_10553();
					nbt.method_10569("x", info.comp_1341().method_10263());
					nbt.method_10569("y", info.comp_1341().method_10264());
					nbt.method_10569("z", info.comp_1341().method_10260());
					blockEntity.standinLoad(nbt);
				}
			}
		}
		if (!data.method_15135()) {
			method_15179(world, pos, data.method_15114(), data.method_15113(), data.method_15134(), box, data.method_27265(), class_8942.field_60348);
		}
		return true;
	}

	// Each entity is loaded from its NBT at its transformed position, turned like the template, and spawned.
	private void method_15179(class_5425 world, class_2338 origin, class_2415 mirror, class_2470 rotation, class_2338 pivot,
			class_3341 placementBox, boolean initializeMobs, class_8942 errorReporter) {
		for (class_3502 entityInfo : this.entities) {
			class_2338 blockPos = method_15168(entityInfo.field_15597, mirror, rotation, pivot).method_10081(origin);
			if (placementBox != null && !placementBox.method_14662(blockPos)) {
				continue;
			}
			class_243 transformed = method_15176(entityInfo.field_15599, mirror, rotation, pivot);
			class_243 position = transformed.method_1031(origin.method_10263(), origin.method_10264(), origin.method_10260());
			class_2487 nbt = entityInfo.field_15598.method_10553();
			class_2499 pos = new class_2499();
			pos.add(class_2489.of(position.field_1352));
			pos.add(class_2489.of(position.field_1351));
			pos.add(class_2489.of(position.field_1350));
			nbt.method_10566("Pos", pos);
			nbt.method_10551("UUID");
			// initializeMobs is ignored here; Minecraft runs a mob's structure spawn
			// initialization when it is true.
			class_1297 entity = class_1299.method_71371(nbt, world.method_8410(), class_3730.field_16474, loaded -> loaded);
			if (entity == null) {
				errorReporter.standinReport("Could not load template entity " + nbt.method_68564("id", "?"));
				continue;
			}
			float yaw = entity.method_5763(mirror);
			yaw += entity.method_36454() - entity.method_5832(rotation);
			entity.method_5808(position.field_1352, position.field_1351, position.field_1350, yaw, entity.method_36455());
			world.method_8649(entity);
		}
	}

	// ---- NBT ----

	public class_2487 method_15175(class_2487 nbt) {
		List<class_2680> primary = this.paletteStates.isEmpty() ? new ArrayList<>() : new ArrayList<>(this.paletteStates.getFirst());
		Map<class_2680, Integer> indices = new IdentityHashMap<>();
		for (int i = 0; i < primary.size(); i++) {
			indices.putIfAbsent(primary.get(i), i);
		}
		class_2499 blocks = new class_2499();
		for (class_3501 info : standinBlocks()) {
			Integer index = indices.get(info.comp_1342());
			if (index == null) {
				index = primary.size();
				primary.add(info.comp_1342());
				indices.put(info.comp_1342(), index);
			}
			class_2487 block = new class_2487();
			block.method_10566("pos", intList(info.comp_1341().method_10263(), info.comp_1341().method_10264(), info.comp_1341().method_10260()));
			block.method_10569("state", index);
			if (info.comp_1343() != null) {
				block.method_10566("nbt", info.comp_1343().method_10553());
			}
			blocks.add(block);
		}
		nbt.method_10566("blocks", blocks);
		if (this.palettes.size() > 1) {
			class_2499 all = new class_2499();
			for (int p = 0; p < this.palettes.size(); p++) {
				all.add(paletteNbt(p == 0 ? primary : statesOf(p)));
			}
			nbt.method_10566("palettes", all);
		} else {
			nbt.method_10566("palette", paletteNbt(primary));
		}
		class_2499 entityList = new class_2499();
		for (class_3502 entity : this.entities) {
			class_2487 entry = new class_2487();
			class_2499 pos = new class_2499();
			pos.add(class_2489.of(entity.field_15599.field_1352));
			pos.add(class_2489.of(entity.field_15599.field_1351));
			pos.add(class_2489.of(entity.field_15599.field_1350));
			entry.method_10566("pos", pos);
			entry.method_10566("blockPos", intList(entity.field_15597.method_10263(), entity.field_15597.method_10264(), entity.field_15597.method_10260()));
			entry.method_10566("nbt", entity.field_15598.method_10553());
			entityList.add(entry);
		}
		nbt.method_10566("entities", entityList);
		nbt.method_10566("size", intList(this.size.method_10263(), this.size.method_10264(), this.size.method_10260()));
		// This writes back the version that was read or defaulted, where Minecraft stamps the
		// current game data version.
		nbt.method_10569("DataVersion", this.dataVersion);
		return nbt;
	}

	private List<class_2680> statesOf(int palette) {
		return new ArrayList<>(this.paletteStates.get(palette));
	}

	private static class_2499 paletteNbt(List<class_2680> states) {
		class_2499 list = new class_2499();
		for (class_2680 state : states) {
			list.add(class_2512.method_10686(state));
		}
		return list;
	}

	private static class_2499 intList(int... values) {
		class_2499 list = new class_2499();
		for (int value : values) {
			list.add(class_2497.of(value));
		}
		return list;
	}

	public void method_15183(class_7871<class_2248> blockLookup, class_2487 nbt) {
		this.palettes.clear();
		this.paletteStates.clear();
		this.entities.clear();
		class_2499 sizeList = nbt.method_68569("size");
		this.size = new class_2382(sizeList.method_68576(0, 0), sizeList.method_68576(1, 0), sizeList.method_68576(2, 0));
		this.dataVersion = nbt.method_68083("DataVersion", class_26.STANDIN_DATA_VERSION);
		class_2499 blocks = nbt.method_68569("blocks");
		if (nbt.method_10545("palettes")) {
			class_2499 all = nbt.method_68569("palettes");
			for (int p = 0; p < all.size(); p++) {
				readPalette(blockLookup, all.method_68588(p), blocks);
			}
		} else {
			readPalette(blockLookup, nbt.method_68569("palette"), blocks);
		}
		class_2499 entityList = nbt.method_68569("entities");
		for (int i = 0; i < entityList.size(); i++) {
			class_2487 entry = entityList.method_68582(i);
			class_2499 pos = entry.method_68569("pos");
			class_2499 blockPos = entry.method_68569("blockPos");
			if (!entry.method_10545("nbt")) {
				continue;
			}
			this.entities.add(new class_3502(
				new class_243(pos.method_68574(0, 0.0), pos.method_68574(1, 0.0), pos.method_68574(2, 0.0)),
				new class_2338(blockPos.method_68576(0, 0), blockPos.method_68576(1, 0), blockPos.method_68576(2, 0)),
				entry.method_68568("nbt").method_10553()));
		}
	}

	private void readPalette(class_7871<class_2248> blockLookup, class_2499 paletteNbt, class_2499 blocks) {
		List<class_2680> states = new ArrayList<>();
		for (int i = 0; i < paletteNbt.size(); i++) {
			states.add(class_2512.method_10681(blockLookup, paletteNbt.method_68582(i)));
		}
		List<class_3501> infos = new ArrayList<>();
		for (int i = 0; i < blocks.size(); i++) {
			class_2487 block = blocks.method_68582(i);
			int index = block.method_68083("state", -1);
			if (index < 0 || index >= states.size()) {
				continue;
			}
			class_2499 pos = block.method_68569("pos");
			class_2487 blockNbt = block.method_10562("nbt").map(class_2487::method_10553).orElse(null);
			infos.add(new class_3501(new class_2338(pos.method_68576(0, 0), pos.method_68576(1, 0), pos.method_68576(2, 0)), states.get(index), blockNbt));
		}
		this.paletteStates.add(states);
		this.palettes.add(infos);
	}

	// Fills the template from a world region: every block not in ignoredBlocks (air included) with its block entity
	// data; entities are not captured (includeEntities is unused).
	public void standinCapture(class_1937 world, class_2338 start, class_2382 dimensions, boolean includeEntities, List<class_2248> ignoredBlocks) {
		this.size = dimensions;
		List<class_3501> infos = new ArrayList<>();
		List<class_2680> states = new ArrayList<>();
		Map<class_2680, Boolean> seen = new IdentityHashMap<>();
		for (int x = 0; x < dimensions.method_10263(); x++) {
			for (int y = 0; y < dimensions.method_10264(); y++) {
				for (int z = 0; z < dimensions.method_10260(); z++) {
					class_2338 worldPos = start.method_10069(x, y, z);
					class_2680 state = world.method_8320(worldPos);
					if (ignoredBlocks != null && ignoredBlocks.contains(state.method_26204())) {
						continue;
					}
					class_2586 blockEntity = world.method_8321(worldPos);
					class_2487 blockNbt = blockEntity == null ? null : blockEntity.standinSave();
					if (seen.put(state, Boolean.TRUE) == null) {
						states.add(state);
					}
					infos.add(new class_3501(new class_2338(x, y, z), state, blockNbt));
				}
			}
		}
		this.palettes.clear();
		this.paletteStates.clear();
		this.palettes.add(infos);
		this.paletteStates.add(states);
		this.entities.clear();
	}

	public record class_3501(class_2338 comp_1341, class_2680 comp_1342, class_2487 comp_1343) {
	}

	public static class class_3502 {
		public final class_243 field_15599;
		public final class_2338 field_15597;
		public final class_2487 field_15598;

		public class_3502(class_243 pos, class_2338 blockPos, class_2487 nbt) {
			this.field_15599 = pos;
			this.field_15597 = blockPos;
			this.field_15598 = nbt;
		}
	}
}
