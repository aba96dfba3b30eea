/*
 * Sanitizes a structure template before placement by editing its serialized NBT. It drops the
 * attached-decoration entities that it replays itself, strips block data from palette states whose
 * block is not a class_2343, and can optionally drop every stone position so the terrain already
 * in the world stays. Separately, getTemplateBlockAttachedEntities reads those decorations from
 * the unsanitized template and maps their anchors and facings through the placement's transforms.
 * restoreTemplateBlockAttachedEntities later clears matching live decorations around the footprint
 * and spawns the recorded ones. The capture therefore has to read the original template, since the
 * sanitized copy no longer holds those entities.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1530;
import net.minecraft.class_1533;
import net.minecraft.class_1534;
import net.minecraft.class_1535;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3730;
import net.minecraft.class_5575;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

import nrd.breached.casino.blackjack.BlackjackCasinoScreenEntity;
import nrd.breached.casino.mines.MinesCasinoScreenEntity;
import nrd.breached.casino.plinko.PlinkoCasinoScreenEntity;
import nrd.breached.casino.roulette.RouletteCasinoScreenEntity;
import nrd.breached.casino.slots.SlotCasinoScreenEntity;
import nrd.breached.wipe.WipeCommitmentBoardEntity;

public final class StructureEntityProcessor {
	private static final String STONE_BLOCK_ID = "minecraft:stone";

	private StructureEntityProcessor() {
	}

	public static class_3499 prepareTemplateForPlacement(class_3218 world, class_3499 template) {
		return prepareTemplateForPlacement(world, template, false);
	}

	public static class_3499 prepareTerrainMaskedTemplateForPlacement(class_3218 world, class_3499 template) {
		return prepareTemplateForPlacement(world, template, true);
	}

	/**
	 * Uses |= rather than ||, so every sanitizing pass runs even after an earlier one has reported
	 * a change. When nothing changed, the caller gets the very same template instance back.
	 */
	private static class_3499 prepareTemplateForPlacement(class_3218 world, class_3499 template, boolean preserveAuthoredStoneTerrain) {
		class_2487 templateNbt = template.method_15175(new class_2487());
		boolean changed = removeReplayedAttachedEntities(templateNbt);
		changed |= removeInvalidBlockEntityData(world, templateNbt);

		if (preserveAuthoredStoneTerrain) {
			changed |= removePaletteBlockEntries(templateNbt, STONE_BLOCK_ID);
		}

		if (!changed) {
			return template;
		}

		// Rebuilds a fresh template from the edited NBT. Palette states are resolved through the
		// same world registry lookup that removeInvalidBlockEntityData uses.
		class_3499 sanitizedTemplate = new class_3499();
		sanitizedTemplate.method_15183(world.method_30349().method_30530(class_7924.field_41254), templateNbt);
		return sanitizedTemplate;
	}

	/**
	 * Only entries in the block list are removed; the palette itself is left intact, so the state
	 * indices in the remaining entries still point at the right palette entries. For example, with
	 * palette [a, minecraft:stone, b], every block whose state is 1 is dropped. Blocks without a
	 * state read as -1 and never match. Returns false, and leaves the NBT untouched, when the id
	 * is absent from the palette or no block uses it.
	 */
	private static boolean removePaletteBlockEntries(class_2487 templateNbt, String removedBlockId) {
		class_2499 palette = StructureTemplateInspector.getPrimaryPalette(templateNbt);
		Set<Integer> removedStateIds = new HashSet<>();

		for (int index = 0; index < palette.size(); ++index) {
			class_2487 stateNbt = palette.method_68582(index);
			if (removedBlockId.equals(stateNbt.method_68564("Name", ""))) {
				removedStateIds.add(index);
			}
		}

		if (removedStateIds.isEmpty()) {
			return false;
		}

		class_2499 blocks = templateNbt.method_68569("blocks");
		class_2499 retainedBlocks = new class_2499();
		boolean removedBlock = false;

		for (int index = 0; index < blocks.size(); ++index) {
			class_2487 blockInfo = blocks.method_68582(index);
			if (removedStateIds.contains(blockInfo.method_68083("state", -1))) {
				removedBlock = true;
				continue;
			}

			retainedBlocks.add(blockInfo.method_10553());
		}

		if (removedBlock) {
			templateNbt.method_10566("blocks", retainedBlocks);
		}

		return removedBlock;
	}

	/**
	 * Serializes the template again and walks its saved entities. It keeps only those whose id is
	 * on the replay list and that have a three-part blockPos, and whose NBT loads into a
	 * class_1530. The result is a list of world-space anchors and facings, ready for
	 * restoreTemplateBlockAttachedEntities.
	 */
	public static List<TemplateBlockAttachedEntity> getTemplateBlockAttachedEntities(
		class_3218 world,
		class_3499 template,
		class_2338 origin,
		class_3492 placementData
	) {
		class_2499 entities = template.method_15175(new class_2487()).method_68569("entities");
		if (entities.isEmpty()) {
			return List.of();
		}

		List<TemplateBlockAttachedEntity> attachedEntities = new ArrayList<>();

		for (int index = 0; index < entities.size(); ++index) {
			class_2487 entityInfo = entities.method_68582(index);
			class_2487 entityNbt = entityInfo.method_68568("nbt");
			Optional<String> entityId = entityNbt.method_10558("id");
			if (entityId.isEmpty() || !isReplayedAttachedEntityId(entityId.get())) {
				continue;
			}

			Optional<class_2338> relativeAttachedPos = getTemplateEntityBlockPos(entityInfo);
			if (relativeAttachedPos.isEmpty()) {
				continue;
			}

			// Loads from a copy with the UUID removed. Without this, every placement of the same
			// template would load entities carrying the template's saved UUID.
			class_2487 replayNbt = entityNbt.method_10553();
			replayNbt.method_10551("UUID");
			class_1297 loadedEntity = class_1299.method_71371(
				replayNbt,
				world,
				class_3730.field_16474,
				entity -> entity
			);
			// Load failures and entity types other than class_1530 are skipped silently and do not
			// appear in the log counts.
			if (!(loadedEntity instanceof class_1530 savedDecoration)) {
				continue;
			}

			class_2338 relativeAnchorPos = relativeAttachedPos.get();
			// class_1534 entries are anchored at the saved blockPos itself. Other entries add the
			// offset from the entity's block to its attachment block. For example, blockPos
			// (4,2,0), a saved block_pos of [10,65,3] and a Pos in block (10,65,4) give an offset
			// of (0,0,-1) and an anchor of (4,2,-1). When the NBT lacks those fields, the loaded
			// entity's own two positions are used instead.
			if (!(savedDecoration instanceof class_1534)) {
				relativeAnchorPos = relativeAttachedPos.get().method_10081(
					getSavedDecorationAttachmentOffset(entityNbt)
						.orElseGet(() -> savedDecoration.method_59940()
							.method_10059(savedDecoration.method_24515()))
				);
			}

			// The anchor is transformed by the placement data while it is still relative to the
			// template, and only then shifted by origin.
			class_2338 attachedPos = class_3499.method_15171(placementData, relativeAnchorPos).method_10081(origin);
			if (savedDecoration instanceof class_1534 savedPainting) {
				attachedEntities.add(
					new TemplateBlockAttachedEntity(
						attachedPos,
						transformTemplateDirection(savedPainting.method_5735(), placementData),
						savedPainting.method_43404(),
						null,
						placementData
					)
				);
				continue;
			}

			attachedEntities.add(
				new TemplateBlockAttachedEntity(
					attachedPos,
					transformTemplateDirection(savedDecoration.method_5735(), placementData),
					null,
					savedDecoration,
					placementData
				)
			);
		}

		return attachedEntities;
	}

	/**
	 * An empty list returns before anything is removed, so any existing decorations in the area
	 * stay as they are. Otherwise every live decoration of a replayed kind in the padded footprint
	 * is discarded first, so each recorded decoration is spawned fresh. An entity counts as
	 * spawned only when method_8649 accepts it; entities that are null or fail method_6888 are
	 * counted as skipped.
	 */
	public static void restoreTemplateBlockAttachedEntities(
		class_3218 world,
		class_2338 origin,
		class_2382 footprintSize,
		List<TemplateBlockAttachedEntity> attachedEntities
	) {
		if (attachedEntities.isEmpty()) {
			return;
		}

		removePlacedTemplateDecorations(world, origin, footprintSize);
		int spawnedEntities = 0;
		int skippedEntities = 0;

		for (TemplateBlockAttachedEntity attachedEntity : attachedEntities) {
			class_1530 entity = createReplayEntity(world, attachedEntity);
			if (entity == null || !entity.method_6888()) {
				++skippedEntities;
				continue;
			}

			if (world.method_8649(entity)) {
				++spawnedEntities;
			}
		}

		System.out.println(
			"[Breached] Replayed "
				+ spawnedEntities
				+ " template block-attached entities from saved anchors"
				+ (skippedEntities > 0 ? " and skipped " + skippedEntities + " unsupported entities" : "")
				+ "."
		);
	}

	/**
	 * class_1534 entries are built new from their variant. Every other entry reuses the instance
	 * loaded during capture, and this method mutates that instance, so one list should be replayed
	 * only once. Both placement transforms are applied in the same order as in
	 * transformTemplateDirection. The position is then set to the anchor's integer block
	 * coordinates.
	 */
	private static class_1530 createReplayEntity(class_3218 world, TemplateBlockAttachedEntity attachedEntity) {
		if (attachedEntity.paintingVariant() != null) {
			return new class_1534(world, attachedEntity.attachedBlockPos(), attachedEntity.facing(), attachedEntity.paintingVariant());
		}

		class_1530 savedDecoration = attachedEntity.savedDecoration();
		if (savedDecoration == null) {
			return null;
		}

		savedDecoration.method_5763(attachedEntity.placementData().method_15114());
		savedDecoration.method_5832(attachedEntity.placementData().method_15113());
		class_2338 attachedPos = attachedEntity.attachedBlockPos();
		savedDecoration.method_5814(attachedPos.method_10263(), attachedPos.method_10264(), attachedPos.method_10260());
		// A slot screen that fails method_6888 at its anchor is moved once to
		// attachedPos.method_10084(). The caller's own method_6888 check then decides whether it
		// spawns or is skipped.
		if (savedDecoration instanceof SlotCasinoScreenEntity && !savedDecoration.method_6888()) {
			class_2338 centeredAttachedPos = attachedPos.method_10084();
			savedDecoration.method_5814(
				centeredAttachedPos.method_10263(),
				centeredAttachedPos.method_10264(),
				centeredAttachedPos.method_10260()
			);
		}
		return savedDecoration;
	}

	/**
	 * Returns empty when the list has fewer than three entries. Each coordinate defaults to 0 when
	 * it cannot be read.
	 */
	private static Optional<class_2338> getTemplateEntityBlockPos(class_2487 entityInfo) {
		class_2499 blockPos = entityInfo.method_68569("blockPos");
		if (blockPos.size() < 3) {
			return Optional.empty();
		}

		return Optional.of(
			new class_2338(
				blockPos.method_68576(0, 0),
				blockPos.method_68576(1, 0),
				blockPos.method_68576(2, 0)
			)
		);
	}

	/**
	 * Needs an int array "block_pos" with at least three values and a "Pos" list with at least
	 * three entries; if either is missing, it returns empty and the caller falls back to the
	 * loaded entity. The result is the block_pos coordinates minus the coordinates of the block
	 * that contains Pos.
	 */
	private static Optional<class_2338> getSavedDecorationAttachmentOffset(class_2487 entityNbt) {
		Optional<int[]> attachmentPosOptional = entityNbt.method_10561("block_pos").filter(blockPos -> blockPos.length >= 3);
		class_2499 entityPos = entityNbt.method_68569("Pos");
		if (attachmentPosOptional.isEmpty() || entityPos.size() < 3) {
			return Optional.empty();
		}

		int[] attachmentPos = attachmentPosOptional.get();
		class_2338 entityBlockPos = class_2338.method_49637(
			entityPos.method_68574(0, 0.0D),
			entityPos.method_68574(1, 0.0D),
			entityPos.method_68574(2, 0.0D)
		);
		return Optional.of(
			new class_2338(
				attachmentPos[0] - entityBlockPos.method_10263(),
				attachmentPos[1] - entityBlockPos.method_10264(),
				attachmentPos[2] - entityBlockPos.method_10260()
			)
		);
	}

	/**
	 * Accepts each id both with and without its namespace, since the saved NBT may carry either
	 * form.
	 */
	private static boolean isReplayedAttachedEntityId(String entityId) {
		return entityId.equals("minecraft:painting")
			|| entityId.equals("painting")
			|| entityId.equals("minecraft:item_frame")
			|| entityId.equals("item_frame")
			|| entityId.equals("minecraft:glow_item_frame")
			|| entityId.equals("glow_item_frame")
			|| entityId.equals("breached:mines_casino_screen")
			|| entityId.equals("mines_casino_screen")
			|| entityId.equals("breached:blackjack_casino_screen")
			|| entityId.equals("blackjack_casino_screen")
			|| entityId.equals("breached:roulette_casino_screen")
			|| entityId.equals("roulette_casino_screen")
			|| entityId.equals("breached:slot_casino_screen")
			|| entityId.equals("slot_casino_screen")
			|| entityId.equals("breached:plinko_casino_screen")
			|| entityId.equals("plinko_casino_screen")
			|| entityId.equals("breached:wipe_commitment_board")
			|| entityId.equals("wipe_commitment_board");
	}

	/**
	 * Checks live entities during cleanup, while isReplayedAttachedEntityId checks saved NBT. Both
	 * should cover the same kinds of decoration, or cleanup and replay will disagree about which
	 * entities they handle.
	 */
	private static boolean isReplayedAttachedEntity(class_1530 decoration) {
		return decoration instanceof class_1534
			|| decoration instanceof class_1533
			|| decoration instanceof MinesCasinoScreenEntity
			|| decoration instanceof BlackjackCasinoScreenEntity
			|| decoration instanceof RouletteCasinoScreenEntity
			|| decoration instanceof SlotCasinoScreenEntity
			|| decoration instanceof PlinkoCasinoScreenEntity
			|| decoration instanceof WipeCommitmentBoardEntity;
	}

	/**
	 * Applies the placement's method_15114 transform first and its method_15113 transform second.
	 */
	private static class_2350 transformTemplateDirection(class_2350 direction, class_3492 placementData) {
		return placementData.method_15113().method_10503(placementData.method_15114().method_10343(direction));
	}

	/**
	 * Entries with a missing nbt or id read as an empty id and are kept. The entities list is
	 * replaced only when at least one entry was dropped, and the return value reports whether that
	 * happened.
	 */
	private static boolean removeReplayedAttachedEntities(class_2487 templateNbt) {
		class_2499 entities = templateNbt.method_68569("entities");
		if (entities.isEmpty()) {
			return false;
		}

		class_2499 retainedEntities = new class_2499();
		boolean removedEntity = false;

		for (int index = 0; index < entities.size(); ++index) {
			class_2487 entityInfo = entities.method_68582(index);
			String entityId = entityInfo.method_68568("nbt").method_68564("id", "");
			if (isReplayedAttachedEntityId(entityId)) {
				removedEntity = true;
				continue;
			}

			retainedEntities.add(entityInfo.method_10553());
		}

		if (removedEntity) {
			templateNbt.method_10566("entities", retainedEntities);
		}

		return removedEntity;
	}

	/**
	 * Resolves the palette into a list that parallels its indices, then removes "nbt" in place
	 * from each block whose state's block is not a class_2343. Blocks with no nbt, a missing
	 * state, or a state index outside the palette are left untouched.
	 */
	private static boolean removeInvalidBlockEntityData(class_3218 world, class_2487 templateNbt) {
		class_2499 palette = StructureTemplateInspector.getPrimaryPalette(templateNbt);
		List<class_2680> paletteStates = new ArrayList<>(palette.size());

		for (int index = 0; index < palette.size(); ++index) {
			paletteStates.add(class_2512.method_10681(
				world.method_30349().method_30530(class_7924.field_41254),
				palette.method_68582(index)
			));
		}

		boolean removedData = false;
		class_2499 blocks = templateNbt.method_68569("blocks");

		for (int index = 0; index < blocks.size(); ++index) {
			class_2487 blockInfo = blocks.method_68582(index);
			int stateIndex = blockInfo.method_68083("state", -1);
			if (!blockInfo.method_10545("nbt") || stateIndex < 0 || stateIndex >= paletteStates.size()) {
				continue;
			}

			if (!(paletteStates.get(stateIndex).method_26204() instanceof class_2343)) {
				blockInfo.method_10551("nbt");
				removedData = true;
			}
		}

		return removedData;
	}

	/**
	 * Pads the footprint by 2 blocks on every side. For example, origin (100,64,200) with size
	 * (10,5,8) gives a box from (98,62,198) to (112,71,210). Only entities that pass method_5805
	 * are considered.
	 */
	private static void removePlacedTemplateDecorations(class_3218 world, class_2338 origin, class_2382 footprintSize) {
		class_238 bounds = new class_238(
			origin.method_10263() - 2.0D,
			origin.method_10264() - 2.0D,
			origin.method_10260() - 2.0D,
			origin.method_10263() + footprintSize.method_10263() + 2.0D,
			origin.method_10264() + footprintSize.method_10264() + 2.0D,
			origin.method_10260() + footprintSize.method_10260() + 2.0D
		);

		for (class_1530 decoration : world.method_18023(class_5575.method_31795(class_1530.class), bounds, class_1297::method_5805)) {
			if (isReplayedAttachedEntity(decoration)) {
				decoration.method_31472();
			}
		}
	}

	public record TemplateBlockAttachedEntity(
		class_2338 attachedBlockPos,
		class_2350 facing,
		class_6880<class_1535> paintingVariant,
		class_1530 savedDecoration,
		class_3492 placementData
	) {
		/**
		 * Stores the result of method_10062 rather than the caller's position object. A null
		 * position throws NullPointerException here.
		 */
		public TemplateBlockAttachedEntity {
			attachedBlockPos = attachedBlockPos.method_10062();
		}
	}
}
