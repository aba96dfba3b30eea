/*
 * Repositions casino screen entities as a class_3499 template places its entities in method_15179.
 * The transformed position stored into local 14 is replaced when the entity id is one of the
 * casino screen ids. The replacement keeps the saved offset between the entity and its block_pos
 * anchor. It applies the same mirror, rotation and pivot through method_15176, then adds origin.
 * Entities with a non-matching id, fewer than three Pos entries or no block_pos keep the position
 * the original code computed.
 */
package nrd.breached.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_2415;
import net.minecraft.class_243;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3341;
import net.minecraft.class_3499;
import net.minecraft.class_5425;
import net.minecraft.class_8942;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_3499.class)
public abstract class StructureTemplateMixin {
	@ModifyVariable(method = "method_15179", at = @At("STORE"), index = 14)
	private class_243 breached$restoreCasinoScreenWallAnchor(class_243 transformedPosition, class_5425 world, class_2338 origin,
			class_2415 mirror, class_2470 rotation, class_2338 pivot, class_3341 placementBox, boolean initializeMobs,
			class_8942 errorReporter, @Local class_3499.class_3502 entityInfo) {
		class_2487 entityNbt = entityInfo.field_15598;
		// A missing id reads as the empty default, which matches none of the casino ids.
		if (!isCasinoScreenId(entityNbt.method_68564("id", ""))) {
			return transformedPosition;
		}

		java.util.Optional<class_243> savedPosition = getSavedPosition(entityNbt);
		java.util.Optional<class_2338> savedAnchor = entityNbt.method_67491("block_pos", class_2338.field_25064);
		if (savedPosition.isEmpty() || savedAnchor.isEmpty()) {
			return transformedPosition;
		}

		// Shift the relative position by the saved offset between the entity and its wall block
		class_243 relativeAnchor = entityInfo.field_15599.method_1031(
				savedAnchor.get().method_10263() - savedPosition.get().field_1352,
				savedAnchor.get().method_10264() - savedPosition.get().field_1351,
				savedAnchor.get().method_10260() - savedPosition.get().field_1350
		);

		// For example, Pos (10.5, 64.5, 3.9) with block_pos (10, 64, 4) adds (-0.5, -0.5, 0.1) to
		// field_15599 before the transform. The result is then shifted by origin to give world
		// coordinates.
		return class_3499.method_15176(relativeAnchor, mirror, rotation, pivot)
				.method_1031(origin.method_10263(), origin.method_10264(), origin.method_10260());
	}

	private static java.util.Optional<class_243> getSavedPosition(class_2487 entityNbt) {
		class_2499 position = entityNbt.method_68569("Pos");
		// A list with fewer than three entries gives empty, so the caller keeps its original
		// position. Entries that cannot be read default to 0.0.
		if (position.size() < 3) {
			return java.util.Optional.empty();
		}

		return java.util.Optional.of(new class_243(
				position.method_68574(0, 0.0),
				position.method_68574(1, 0.0),
				position.method_68574(2, 0.0)
		));
	}

	private static boolean isCasinoScreenId(String entityId) {
		// Each of the five screen ids is accepted both with and without the breached namespace.
		return entityId.equals("breached:mines_casino_screen")
				|| entityId.equals("mines_casino_screen")
				|| entityId.equals("breached:blackjack_casino_screen")
				|| entityId.equals("blackjack_casino_screen")
				|| entityId.equals("breached:roulette_casino_screen")
				|| entityId.equals("roulette_casino_screen")
				|| entityId.equals("breached:slot_casino_screen")
				|| entityId.equals("slot_casino_screen")
				|| entityId.equals("breached:plinko_casino_screen")
				|| entityId.equals("plinko_casino_screen");
	}
}
