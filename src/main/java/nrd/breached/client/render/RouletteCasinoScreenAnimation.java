/*
 * Computes per-frame roulette render values on the client: update copies the entity's betting
 * state into a render state, turns the remaining spin ticks into a progress fraction, and derives
 * wheel angle, ball angle and ball radius from eased curves of it. Each instance remembers the
 * last spin sequence, the last tick-sound cue played and its last update time, which isExpired
 * checks.
 */
package nrd.breached.client.render;

import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

import nrd.breached.casino.roulette.RouletteCasinoScreenEntity;

@Environment(EnvType.CLIENT)
final class RouletteCasinoScreenAnimation {
    /**
     * Number of tick-sound steps per spin; since cues follow the cubic ease, they bunch near the
     * start and thin out as the wheel slows.
     */
    private static final int CUE_COUNT = 28;
    private static final long SNAP_AFTER_NOT_RENDERED_MS = 5_000L;
    static final long EXPIRE_AFTER_MS = 60_000L;

    private int lastSequence = Integer.MIN_VALUE;
    private int lastSoundCue = -1;
    /**
     * Starts at zero, so the first update counts as not recently rendered unless nowMs is at most
     * five seconds.
     */
    private long lastSeenAtMs;

    void update(
            RouletteCasinoScreenEntity entity,
            RouletteCasinoScreenRenderState state,
            float tickDelta,
            int diamondCount,
            long nowMs
    ) {
        state.facing = entity.method_5735();
        state.status = entity.getStatus();
        state.wager = entity.getSelectedWager();
        // Cleared first because the bet map holds only placed bets, so slots missing from it would
        // otherwise keep older amounts.
        Arrays.fill(state.betAmounts, 0);
        entity.getBets().forEach((betId, amount) -> state.betAmounts[betId] = amount);
        state.totalWager = entity.getTotalWager();
        state.winningNumber = entity.getWinningNumber();
        state.payout = entity.getPayout();
        state.ownerName = entity.getOwnerName();
        state.diamondCount = diamondCount;

        // Measured before lastSeenAtMs is overwritten at the end of update.
        boolean wasRecentlyRendered = nowMs - lastSeenAtMs <= SNAP_AFTER_NOT_RENDERED_MS;
        float progress = spinProgress(entity, tickDelta);
        applyMotion(state, entity.getSpinSequence(), progress);

        int sequence = entity.getSpinSequence();
        if (sequence != lastSequence) {
            lastSequence = sequence;
            // Cue -1 lets every step sound for a spin watched from its start; otherwise passed
            // steps count as played, e.g. progress 0.5 eases to 0.875, cue 24, so only cues 25 and
            // up sound.
            lastSoundCue = wasRecentlyRendered && state.status == RouletteCasinoScreenEntity.Status.SPINNING
                    ? -1
                    : soundCue(progress);
        }
        playTickIfNeeded(entity, state, progress);
        lastSeenAtMs = nowMs;
    }

    boolean isExpired(long nowMs) {
        return nowMs - lastSeenAtMs > EXPIRE_AFTER_MS;
    }

    private static float spinProgress(RouletteCasinoScreenEntity entity, float tickDelta) {
        if (entity.getStatus() != RouletteCasinoScreenEntity.Status.SPINNING) {
            // Outside a spin the wheel rests at its end pose when a winning number exists, else at
            // its start pose.
            return entity.getWinningNumber() >= 0 ? 1.0f : 0.0f;
        }
        // Subtracting tickDelta moves progress smoothly between ticks; the floor at zero keeps it
        // from passing 1.
        float remaining = Math.max(0.0f, entity.getSpinTicksRemaining() - tickDelta);
        return class_3532.method_15363(1.0f - remaining / RouletteCasinoScreenEntity.SPIN_DURATION_TICKS, 0.0f, 1.0f);
    }

    private static void applyMotion(RouletteCasinoScreenRenderState state, int sequence, float progress) {
        // Multiplying by 137 and wrapping spreads resting angles of successive spins, e.g.
        // sequence 3 gives 411 mod 360 = 51 degrees.
        float finalWheelAngle = Math.floorMod(sequence * 137, 360);
        float wheelEase = easeOutCubic(progress);
        // At progress 0 the wheel sits four turns behind its rest angle and unwinds to it.
        state.wheelRotationDegrees = finalWheelAngle - (1.0f - wheelEase) * 1440.0f;

        int pocketIndex = RouletteCasinoScreenEntityRenderer.wheelIndex(state.winningNumber);
        // 9.72973 degrees per pocket (360 / 37)
        float pocketAngle = -90.0f + (pocketIndex + 0.5f) * RouletteCasinoScreenEntityRenderer.POCKET_ANGLE_DEGREES
                + finalWheelAngle;
        float ballEase = easeOutQuint(progress);
        // The ball starts seven turns ahead and settles on the winning pocket, slowing more
        // sharply than the wheel.
        state.ballAngleDegrees = pocketAngle + (1.0f - ballEase) * 2520.0f;

        // Inward drop starts at 62% of the spin; after 72% a bounce of amplitude (1 - progress) *
        // 4 fades out, so the radius ends at 38.
        float dropProgress = smoothStep(class_3532.method_15363((progress - 0.62f) / 0.38f, 0.0f, 1.0f));
        float bounce = progress > 0.72f
                ? (1.0f - progress) * 4.0f * (float) Math.sin(progress * Math.PI * 30.0)
                : 0.0f;
        state.ballRadius = 46.0f - dropProgress * 8.0f + bounce;
    }

    private void playTickIfNeeded(
            RouletteCasinoScreenEntity entity,
            RouletteCasinoScreenRenderState state,
            float progress
    ) {
        if (state.status != RouletteCasinoScreenEntity.Status.SPINNING) {
            return;
        }
        int cue = soundCue(progress);
        // Each step sounds once across frames; skipping several steps in one frame plays one
        // sound.
        if (cue <= lastSoundCue) {
            return;
        }
        lastSoundCue = cue;
        class_310 client = class_310.method_1551();
        class_243 soundPos = entity.method_5829().method_1005();
        // Pitch rises from 1.2 to 1.55 over the spin.
        client.method_1483()
                .method_4873(new class_1109(
                        class_3417.field_14791,
                        class_3419.field_15245, 0.20f, 1.2f + progress * 0.35f,
                        class_5819.method_43047(), soundPos.field_1352, soundPos.field_1351, soundPos.field_1350
                ));
    }

    private static int soundCue(float progress) {
        // Progress 1 gives 28, one above the last mid-spin cue.
        return (int) Math.floor(easeOutCubic(progress) * CUE_COUNT);
    }

    private static float easeOutCubic(float value) {
        float inverse = 1.0f - value;
        return 1.0f - inverse * inverse * inverse;
    }

    private static float easeOutQuint(float value) {
        float inverse = 1.0f - value;
        return 1.0f - inverse * inverse * inverse * inverse * inverse;
    }

    private static float smoothStep(float value) {
        // Flat at both ends, e.g. 0.25 maps to 0.15625.
        return value * value * (3.0f - 2.0f * value);
    }
}
