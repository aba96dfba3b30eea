/*
 * Turns the ball slots that the entity reports into smooth on-screen ball positions and peg sounds
 * for one screen. update copies the entity's display fields into the render state, then runs
 * updateBall on every slot. Each slot keeps its own local start time, which is re-synchronized
 * from the entity's elapsed ticks only when its ball state changes or when no update came for over
 * five seconds. setBallPosition moves the ball through waypoints at the start, each peg row and
 * the result bin, and a finished ball stays in its bin for half a second.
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

import nrd.breached.casino.plinko.PlinkoCasinoLayout;
import nrd.breached.casino.plinko.PlinkoCasinoScreenEntity;

@Environment(EnvType.CLIENT)
final class PlinkoCasinoScreenAnimation {
    /**
     * Local length of one drop; entity ticks are mapped onto this span, so a ball halfway through
     * its ticks is placed 1600 ms in.
     */
    private static final long DROP_DURATION_MS = 3200L;
    private static final long FINISHED_BALL_HOLD_MS = 500L;
    /**
     * A gap between updates longer than this makes every slot resync instead of continuing its
     * local clock.
     */
    private static final long SNAP_AFTER_NOT_RENDERED_MS = 5_000L;
    /**
     * Package-visible so the renderer can discard animations not updated for this long through
     * isExpired.
     */
    static final long EXPIRE_AFTER_MS = 60_000L;

    /**
     * Ball state seen per slot at the previous update; zero means the slot held no ball.
     */
    private final long[] lastBallStates = new long[PlinkoCasinoScreenEntity.MAX_ACTIVE_BALLS];
    private final long[] dropStartedAtMs = new long[PlinkoCasinoScreenEntity.MAX_ACTIVE_BALLS];
    /**
     * Long.MIN_VALUE means no finished ball is being held in its bin.
     */
    private final long[] finishedAtMs = new long[PlinkoCasinoScreenEntity.MAX_ACTIVE_BALLS];
    private final int[] pathBits = new int[PlinkoCasinoScreenEntity.MAX_ACTIVE_BALLS];
    private final int[] resultBins = new int[PlinkoCasinoScreenEntity.MAX_ACTIVE_BALLS];
    /**
     * Highest peg row already sounded per slot, or -1 for none.
     */
    private final int[] lastPegSounds = new int[PlinkoCasinoScreenEntity.MAX_ACTIVE_BALLS];
    /**
     * Shared by all slots and read for both resyncing and expiry.
     */
    private long lastSeenAtMs;

    /**
     * The sentinels must be in place before the first update, since zero would read as a real
     * finish time and as row 0 already sounded.
     */
    PlinkoCasinoScreenAnimation() {
        Arrays.fill(finishedAtMs, Long.MIN_VALUE);
        Arrays.fill(lastPegSounds, -1);
    }

    void update(PlinkoCasinoScreenEntity entity, PlinkoCasinoScreenRenderState state, int diamondCount, long nowMs) {
        state.facing = entity.method_5735();
        state.status = entity.getStatus();
        state.wager = entity.getSelectedWager();
        state.resultBin = entity.getResultBin();
        state.payout = entity.getPayout();
        state.payoutMultiplier = entity.getPayoutMultiplier();
        state.ownerName = entity.getOwnerName();
        state.diamondCount = diamondCount;
        state.activeBallCount = entity.getActiveBallCount();

        // With lastSeenAtMs starting at zero, the first update counts as not recently rendered
        // whenever the clock exceeds 5000 ms.
        boolean recentlyRendered = nowMs - lastSeenAtMs <= SNAP_AFTER_NOT_RENDERED_MS;
        for (int slot = 0; slot < PlinkoCasinoScreenEntity.MAX_ACTIVE_BALLS; slot++) {
            updateBall(entity, state, slot, nowMs, recentlyRendered);
        }
        // Stamped after the loop so every slot compares against the same previous time.
        lastSeenAtMs = nowMs;
    }

    boolean isExpired(long nowMs) {
        return nowMs - lastSeenAtMs > EXPIRE_AFTER_MS;
    }

    private void updateBall(
        PlinkoCasinoScreenEntity entity,
        PlinkoCasinoScreenRenderState state,
        int slot,
        long nowMs,
        boolean recentlyRendered
    ) {
        long ballState = entity.getBallState(slot);
        if (ballState != 0L) {
            pathBits[slot] = entity.getBallPathBits(slot);
            resultBins[slot] = entity.getBallResultBin(slot);
            // Otherwise the earlier start time is kept and progress follows the local clock alone.
            if (ballState != lastBallStates[slot] || !recentlyRendered) {
                float synchronizedProgress = entity.getBallElapsedTicks(slot) / (float) PlinkoCasinoScreenEntity.DROP_DURATION_TICKS;
                // Example: elapsed ticks at a quarter of DROP_DURATION_TICKS give 0.25, so the
                // start is set 800 ms before now.
                dropStartedAtMs[slot] = nowMs - Math.round(synchronizedProgress * DROP_DURATION_MS);
                // A new ball seen while rendered starts at -1 so its sounds play; any other resync
                // marks rows already passed as sounded, e.g. progress 0.55 marks rows up to 4.
                lastPegSounds[slot] = ballState != lastBallStates[slot] && recentlyRendered ? -1 : pegSoundAt(synchronizedProgress);
            }
            lastBallStates[slot] = ballState;
            finishedAtMs[slot] = Long.MIN_VALUE;

            float progress = class_3532.method_15363((float) Math.max(0L, nowMs - dropStartedAtMs[slot]) / (float) DROP_DURATION_MS, 0.0f, 1.0f);
            state.ballVisible[slot] = true;
            setBallPosition(state, slot, pathBits[slot], resultBins[slot], progress);
            playPegSoundIfNeeded(entity, slot, progress);
            return;
        }

        if (!recentlyRendered) {
            lastBallStates[slot] = 0L;
            finishedAtMs[slot] = Long.MIN_VALUE;
            state.ballVisible[slot] = false;
            return;
        }

        // First update after the entity cleared the slot starts the 500 ms hold in the bin.
        if (lastBallStates[slot] != 0L) {
            lastBallStates[slot] = 0L;
            finishedAtMs[slot] = nowMs;
            lastPegSounds[slot] = -1;
        }

        // The sentinel check runs first, so nowMs minus Long.MIN_VALUE is never computed.
        state.ballVisible[slot] = finishedAtMs[slot] != Long.MIN_VALUE && nowMs - finishedAtMs[slot] <= FINISHED_BALL_HOLD_MS;
        if (state.ballVisible[slot]) {
            setBallPosition(state, slot, pathBits[slot], resultBins[slot], 1.0f);
        }
    }

    private static void setBallPosition(
        PlinkoCasinoScreenRenderState state,
        int slot,
        int pathBits,
        int resultBin,
        float progress
    ) {
        // Ten equal segments; e.g. progress 0.37 gives segment 3 at local progress 0.7, running
        // from peg row 2 to row 3.
        float segmentProgress = class_3532.method_15363(progress, 0.0f, 1.0f) * 10.0f;
        int segment = Math.min(9, (int) Math.floor(segmentProgress));
        float localProgress = segmentProgress - segment;
        if (progress >= 1.0f) {
            segment = 9;
            localProgress = 1.0f;
        }

        Point start = waypoint(pathBits, resultBin, segment);
        Point end = waypoint(pathBits, resultBin, segment + 1);
        // Smoothstep 3t² − 2t³: 0.25 becomes 0.15625 and 0.5 stays 0.5, with zero slope at both
        // ends.
        float eased = localProgress * localProgress * (3.0f - 2.0f * localProgress);

        // Peg/bin collisions are quantized to fixed board coordinates. The eased X gives
        // each collision a brief settle while Y never stops, avoiding a visible pause.
        state.ballX[slot] = class_3532.method_16439(eased, start.x, end.x);
        state.ballY[slot] = class_3532.method_16439(localProgress, start.y, end.y);

        // Segment 0, the fall from the start point to the first row, gets no arc.
        if (segment > 0) {
            // A tiny arc makes the stepwise bounce read as motion instead of sliding.
            state.ballY[slot] -= (float) Math.sin(localProgress * Math.PI) * 2.0f;
        }
    }

    /**
     * Index 0 is the start point, 1 to 9 are peg rows 0 to 8, and any larger index is the result
     * bin.
     */
    private static Point waypoint(int pathBits, int resultBin, int index) {
        if (index <= 0) {
            return new Point(PlinkoCasinoLayout.BOARD_CENTER_X, PlinkoCasinoLayout.START_Y);
        }
        if (index <= 9) {
            int row = index - 1;
            // Counts right turns in the bits below this row; e.g. row 3 with pathBits 0b0101 keeps
            // 0b101, two rights, so column 2.
            int rightsBeforeRow = Integer.bitCount(pathBits & ((1 << row) - 1));
            return new Point(PlinkoCasinoLayout.pegX(row, rightsBeforeRow), PlinkoCasinoLayout.pegY(row));
        }

        // The bin comes from resultBin rather than the path bits.
        int safeBin = Math.clamp(resultBin, 0, 9);
        return new Point(PlinkoCasinoLayout.binCenterX(safeBin), PlinkoCasinoLayout.BIN_CENTER_Y);
    }

    private void playPegSoundIfNeeded(PlinkoCasinoScreenEntity entity, int slot, float progress) {
        int pegSound = pegSoundAt(progress);
        // Only a higher row plays, so each row sounds at most once and a frame that skips rows
        // sounds only the latest.
        if (pegSound <= lastPegSounds[slot]) {
            return;
        }

        lastPegSounds[slot] = pegSound;
        playPegSound(entity, slot, pegSound);
    }

    /**
     * Row just reached: progress 0.05 gives -1, 0.1 gives 0, and 1.0 gives 9, clamped to 8.
     */
    private static int pegSoundAt(float progress) {
        return Math.clamp((int) Math.floor(progress * 10.0f) - 1, -1, 8);
    }

    /**
     * Pitch rises with row and slot; row 8 in slot 7 gives 0.80 + 0.28 + 0.056 = 1.136.
     */
    private static void playPegSound(PlinkoCasinoScreenEntity entity, int slot, int row) {
        class_243 soundPos = entity.method_5829().method_1005();
        class_310.method_1551().method_1483().method_4873(
            new class_1109(
                class_3417.field_15204.comp_349(),
                class_3419.field_15245,
                0.13f,
                0.80f + row * 0.035f + slot * 0.008f,
                class_5819.method_43047(),
                soundPos.field_1352,
                soundPos.field_1351,
                soundPos.field_1350
            )
        );
    }

    @Environment(EnvType.CLIENT)
    private record Point(float x, float y) {
    }
}
