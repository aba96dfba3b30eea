/*
 * Builds the per-frame render state for a slot-machine screen entity: it copies the entity's
 * display fields, chooses which symbol each of three reels shows, and plays one stop sound as each
 * reel lands. Each instance keeps its own spin sequence, stop bitmask and last-render time between
 * frames, so one instance should follow one entity. Calls to update must come in time order,
 * because the gap since the previous call decides whether an already-running spin is shown with
 * its sounds or silently caught up.
 */
package nrd.breached.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

import nrd.breached.casino.slots.SlotCasinoScreenEntity;
import nrd.breached.casino.slots.SlotSymbol;

@Environment(EnvType.CLIENT)
final class SlotCasinoScreenAnimation {
	/**
	 * Spin progress fraction at which each reel stops, indexed by reel; reels stop left to right.
	 */
	private static final float[] STOP_PROGRESS = {0.48F, 0.66F, 0.84F};
	private static final long SNAP_AFTER_NOT_RENDERED_MS = 5000L;
	static final long EXPIRE_AFTER_MS = 60000L;

	private int lastSequence = Integer.MIN_VALUE;
	private int stoppedMask;
	private long lastSeenAtMs;

	void update(SlotCasinoScreenEntity entity, SlotCasinoScreenRenderState state, float tickDelta, int diamondCount, long nowMs) {
		state.facing = entity.method_5735();
		state.status = entity.getStatus();
		state.wager = entity.getSelectedWager();
		state.payout = entity.getPayout();
		state.payoutMultiplier = entity.getPayoutMultiplier();
		state.ownerName = entity.getOwnerName();
		state.diamondCount = diamondCount;

		int sequence = entity.getSpinSequence();
		float progress = spinProgress(entity, tickDelta);
		// lastSeenAtMs starts at zero, so the first update counts as not recently rendered.
		boolean recentlyRendered = nowMs - lastSeenAtMs <= SNAP_AFTER_NOT_RENDERED_MS;
		if (sequence != lastSequence) {
			lastSequence = sequence;
			// A spin seen from the start plays every stop sound; otherwise reels already past their stop point stay silent
			stoppedMask = recentlyRendered && state.status == SlotCasinoScreenEntity.Status.SPINNING ? 0 : stoppedMaskAt(progress);
		}

		// STOP_PROGRESS is indexed by reel, so symbolIds needs no more than three entries.
		for (int reel = 0; reel < state.symbolIds.length; reel++) {
			int finalSymbol = entity.getSymbolId(reel);
			if (state.status == SlotCasinoScreenEntity.Status.SPINNING && progress < STOP_PROGRESS[reel]) {
				state.symbolIds[reel] = rollingSymbol(sequence, reel, progress);
			} else if (finalSymbol >= 0) {
				state.symbolIds[reel] = finalSymbol;
			} else {
				// A negative id means the entity has no result for this reel, so a fixed coal,
				// iron, diamond row is shown.
				state.symbolIds[reel] = reel == 0 ? SlotSymbol.COAL.id() : reel == 1 ? SlotSymbol.IRON.id() : SlotSymbol.DIAMOND.id();
			}
		}

		playStopSoundsIfNeeded(entity, state, progress);
		// Set last, because the recently-rendered check above needs the previous frame's time.
		lastSeenAtMs = nowMs;
	}

	boolean isExpired(long nowMs) {
		return nowMs - lastSeenAtMs > EXPIRE_AFTER_MS;
	}

	private static float spinProgress(SlotCasinoScreenEntity entity, float tickDelta) {
		if (entity.getStatus() != SlotCasinoScreenEntity.Status.SPINNING) {
			// Outside a spin, a result on reel 0 counts as a finished spin.
			return entity.getSymbolId(0) >= 0 ? 1.0F : 0.0F;
		}

		// Clamps at zero when tickDelta is larger than the ticks left.
		float remaining = Math.max(0.0F, (float) entity.getSpinTicksRemaining() - tickDelta);
		return class_3532.method_15363(1.0F - remaining / SlotCasinoScreenEntity.SPIN_DURATION_TICKS, 0.0F, 1.0F);
	}

	// Symbol shown on a still-rolling reel; the cycling rate drops as progress grows
	private static int rollingSymbol(int sequence, int reel, float progress) {
		float elapsedTicks = progress * SlotCasinoScreenEntity.SPIN_DURATION_TICKS;
		// The phase grows more slowly as progress rises, and the sequence and reel offsets keep
		// the three reels out of step.
		float slowingPhase = elapsedTicks * (0.55F - progress * 0.18F);
		return Math.floorMod((int) Math.floor(slowingPhase) + sequence * 3 + reel * 2, SlotSymbol.values().length);
	}

	private void playStopSoundsIfNeeded(SlotCasinoScreenEntity entity, SlotCasinoScreenRenderState state, float progress) {
		if (state.status != SlotCasinoScreenEntity.Status.SPINNING) {
			return;
		}

		for (int reel = 0; reel < STOP_PROGRESS.length; reel++) {
			int bit = 1 << reel;
			// The bitmask stops a reel's sound from playing again on later frames of the same
			// spin.
			if (progress < STOP_PROGRESS[reel] || (stoppedMask & bit) != 0) {
				continue;
			}

			stoppedMask |= bit;
			playStopSound(entity, reel);
		}
	}

	private static int stoppedMaskAt(float progress) {
		int mask = 0;
		for (int reel = 0; reel < STOP_PROGRESS.length; reel++) {
			if (progress >= STOP_PROGRESS[reel]) {
				mask |= 1 << reel;
			}
		}

		return mask;
	}

	private static void playStopSound(SlotCasinoScreenEntity entity, int reel) {
		class_243 soundPos = entity.method_5829().method_1005();
		// Volume is 0.3, and the pitch rises by 0.1 per reel from 0.88.
		class_310.method_1551().method_1483().method_4873(new class_1109(class_3417.field_15204.comp_349(), class_3419.field_15245, 0.3F, 0.88F + reel * 0.1F, class_5819.method_43047(), soundPos.field_1352, soundPos.field_1351, soundPos.field_1350));
	}
}
