/*
 * Runs a Plinko display that takes diamond wagers and plays up to eight balls at once. A click is
 * turned into panel coordinates and hit-tested against PlinkoCasinoLayout. The wager buttons step
 * an index into WAGER_OPTIONS. A drop withdraws the wager, creates a PlinkoRound, puts it into the
 * drop manager and schedules its payout through CasinoPayoutManager. Each tick, finished rounds
 * are collected, their packed ball slot is zeroed and their result is published. Status, wager,
 * result, owner name and eight packed ball states live in field_6011 entries read by the public
 * getters; the drop manager and owner UUID exist only in memory and are reset on load.
 */
package nrd.breached.casino.plinko;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1530;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2604;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3231;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import nrd.breached.Breached;
import nrd.breached.casino.CasinoCurrency;
import nrd.breached.casino.CasinoPayoutManager;
import nrd.breached.casino.CasinoScreenInteractionRules;

public class PlinkoCasinoScreenEntity extends class_1530 {
    public static final int BLOCK_WIDTH = 6;
    public static final int BLOCK_HEIGHT = 4;
    public static final double MAX_INTERACTION_DISTANCE = 6.0;
    public static final int DROP_DURATION_TICKS = 64;
    public static final int MAX_ACTIVE_BALLS = PlinkoBallDropManager.MAX_ACTIVE_BALLS;

    private static final String FACING_KEY = "facing";
    private static final String WAGER_INDEX_KEY = "wager_index";

    /**
     * Bet sizes in diamonds; the stored wager index picks one of these and is clamped to 0..5
     * wherever it is read or written.
     */
    private static final int[] WAGER_OPTIONS = {1, 2, 5, 10, 25, 50};
    private static final long ACTIVE_BALL_MASK = 1L;
    private static final int PATH_SHIFT = 1;
    private static final int START_TICK_SHIFT = 10;
    /**
     * Nine path bits, so getBallResultBin's bit count runs from 0 to 9.
     */
    private static final long PATH_MASK = 0x1ffL;

    private static final class_2940<Integer> STATUS = class_2945.method_12791(PlinkoCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> WAGER_INDEX = class_2945.method_12791(PlinkoCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> RESULT_BIN = class_2945.method_12791(PlinkoCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> PAYOUT = class_2945.method_12791(PlinkoCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<String> OWNER_NAME = class_2945.method_12791(PlinkoCasinoScreenEntity.class, class_2943.field_13326);

    /**
     * One entry per drop-manager slot: slot n writes to BALL_STATES index n, so the list order
     * must match the slot numbers.
     */
    private static final class_2940<Long> BALL_0 = registerBallState();
    private static final class_2940<Long> BALL_1 = registerBallState();
    private static final class_2940<Long> BALL_2 = registerBallState();
    private static final class_2940<Long> BALL_3 = registerBallState();
    private static final class_2940<Long> BALL_4 = registerBallState();
    private static final class_2940<Long> BALL_5 = registerBallState();
    private static final class_2940<Long> BALL_6 = registerBallState();
    private static final class_2940<Long> BALL_7 = registerBallState();
    private static final List<class_2940<Long>> BALL_STATES = List.of(
        BALL_0, BALL_1, BALL_2, BALL_3, BALL_4, BALL_5, BALL_6, BALL_7
    );

    private final PlinkoBallDropManager dropManager = new PlinkoBallDropManager(DROP_DURATION_TICKS);
    private UUID activeOwnerUuid;

    public PlinkoCasinoScreenEntity(class_1299<? extends PlinkoCasinoScreenEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    public PlinkoCasinoScreenEntity(class_1937 world, class_2338 attachedPos, class_2350 facing) {
        super(Breached.PLINKO_CASINO_SCREEN_ENTITY, world, attachedPos);
        method_6892(facing);
    }

    private static class_2940<Long> registerBallState() {
        return class_2945.method_12791(PlinkoCasinoScreenEntity.class, class_2943.field_39965);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // Defaults: READY status, the first wager, no result bin (-1), no payout, no owner and
        // every ball inactive (0).
        builder.method_56912(STATUS, Status.READY.id);
        builder.method_56912(WAGER_INDEX, 0);
        builder.method_56912(RESULT_BIN, -1);
        builder.method_56912(PAYOUT, 0);
        builder.method_56912(OWNER_NAME, "");
        for (class_2940<Long> ballState : BALL_STATES) {
            builder.method_56912(ballState, 0L);
        }
    }

    @Override
    protected class_238 method_59943(class_2338 attachedPos, class_2350 facing) {
        // The box is shifted from the attached position along the facing, the screen's right and
        // up, then spans BLOCK_WIDTH by BLOCK_HEIGHT with only 0.0625 depth on the facing axis.
        class_2350 screenRight = facing.method_10160();
        class_243 center = class_243.method_24953(attachedPos)
            .method_43206(facing, -0.46875D)
            .method_43206(screenRight, 0.5D)
            .method_43206(class_2350.field_11036, 1.5D);
        class_2350.class_2351 axis = facing.method_10166();
        double widthX = axis == class_2350.class_2351.field_11048 ? 0.0625D : BLOCK_WIDTH;
        double widthZ = axis == class_2350.class_2351.field_11051 ? 0.0625D : BLOCK_WIDTH;
        return class_238.method_30048(center, widthX, BLOCK_HEIGHT, widthZ);
    }

    @Override
    public class_1269 method_5664(class_1657 player, class_243 hitPos, class_1268 hand) {
        double panelX = toPanelX(hitPos);
        double panelY = toPanelY(hitPos);
        // planeDepth measures the hit along the facing direction; together with the panel bounds
        // it filters out hits more than 0.25 off the screen plane.
        double planeDepth = hitPos.method_1026(class_243.method_24954(method_5735().method_62675()));
        if (panelX < 0.0D || panelX >= PlinkoCasinoLayout.WIDTH || panelY < 0.0D || panelY >= PlinkoCasinoLayout.HEIGHT
            || Math.abs(planeDepth) > 0.25D) {
            return class_1269.field_5811;
        }
        // When method_8608 is true the click is acknowledged and nothing else runs, so currency
        // and round state only change on the other branch.
        if (method_73183().method_8608()) {
            return class_1269.field_5812;
        }
        if (!(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_5814;
        }
        // Reach is checked against the bounding box with a 6-block limit before any action runs.
        if (!CasinoScreenInteractionRules.isWithinDistance(serverPlayer.method_33571(), method_5829(), MAX_INTERACTION_DISTANCE)) {
            return class_1269.field_5814;
        }
        int action = PlinkoCasinoLayout.actionAt(panelX, panelY);
        if (action >= 0) {
            handleAction(serverPlayer, action);
        }
        return class_1269.field_5812;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Nothing is collected while no ball is in flight or no owner is set; completion is timed
        // by the world tick from method_75260.
        if (!(method_73183() instanceof class_3218 serverWorld) || dropManager.activeCount() == 0 || activeOwnerUuid == null) {
            return;
        }

        List<PlinkoBallDropManager.CompletedDrop> completedDrops = dropManager.collectFinished(serverWorld.method_75260());
        for (PlinkoBallDropManager.CompletedDrop completedDrop : completedDrops) {
            // Zeroing the slot clears its active bit, so isBallActive turns false for that slot
            // before the result is published.
            field_6011.method_12778(BALL_STATES.get(completedDrop.slot()), 0L);
            settleDrop(completedDrop.round());
        }

        // After each settle the status goes back to DROPPING while other balls remain, replacing
        // the WON, PUSH or LOST set by settleDrop; the owner is only released when the last ball
        // finishes.
        if (!completedDrops.isEmpty()) {
            if (dropManager.activeCount() > 0) {
                setStatus(Status.DROPPING);
            } else {
                clearOwner();
            }
        }
    }

    private void handleAction(class_3222 player, int action) {
        // Only the player who dropped the first ball in flight may press buttons until every ball
        // lands; others get a message that names the owner when a name is stored.
        if (activeOwnerUuid != null && !player.method_5667().equals(activeOwnerUuid)) {
            String ownerName = getOwnerName();
            player.method_7353(class_2561.method_43470(ownerName.isEmpty()
                ? "This Plinko display is already in use."
                : "This Plinko display is in use by " + ownerName + "."), true);
            return;
        }

        if (action == PlinkoCasinoLayout.WAGER_PREVIOUS) {
            changeWager(-1);
        } else if (action == PlinkoCasinoLayout.WAGER_NEXT) {
            changeWager(1);
        } else if (action == PlinkoCasinoLayout.DROP) {
            startDrop(player);
        }
    }

    private void changeWager(int direction) {
        // The clamp makes pressing previous at 1 or next at 50 a no-op; changing the wager
        // mid-drop is allowed because each round in flight already holds its own wager.
        field_6011.method_12778(WAGER_INDEX, Math.clamp(getSelectedWagerIndex() + direction, 0, WAGER_OPTIONS.length - 1));
        // startDrop only sets INSUFFICIENT_DIAMONDS when no ball is in flight, so it is cleared
        // back to READY under the same condition.
        if (dropManager.activeCount() == 0 && getStatus() == Status.INSUFFICIENT_DIAMONDS) {
            setStatus(Status.READY);
        }
    }

    private void startDrop(class_3222 player) {
        if (dropManager.isFull()) {
            player.method_7353(class_2561.method_43470("This Plinko display already has 8 active balls."), true);
            return;
        }

        int wager = getSelectedWager();
        // The withdrawal is only attempted when the diamond count covers the wager; either failure
        // gets the same message.
        if (CasinoCurrency.countDiamonds(player) < wager || !CasinoCurrency.tryWithdrawDiamonds(player, wager)) {
            if (dropManager.activeCount() == 0) {
                setStatus(Status.INSUFFICIENT_DIAMONDS);
            }
            player.method_7353(class_2561.method_43470("You need " + wager + " diamonds to drop a Plinko ball."), true);
            return;
        }

        PlinkoRound round = PlinkoRound.create(wager);
        long startedAtTick = method_73183().method_75260();
        int slot = dropManager.start(round, startedAtTick);
        // The isFull check above normally prevents this; if start still fails, the withdrawn wager
        // is delivered back before returning.
        if (slot < 0) {
            CasinoCurrency.deliverDiamonds(player, wager);
            player.method_7353(class_2561.method_43470("This Plinko display already has 8 active balls."), true);
            return;
        }
        // The first dropper becomes owner; later drops keep that owner, since handleAction already
        // turned away other players.
        if (activeOwnerUuid == null) {
            activeOwnerUuid = player.method_5667();
            field_6011.method_12778(OWNER_NAME, player.method_5477().getString());
        }
        // The packed path and start tick let getBallPathBits and getBallElapsedTicks give each
        // slot's ball path and progress.
        field_6011.method_12778(BALL_STATES.get(slot), packBallState(round.pathBits(), startedAtTick));
        // The payout is scheduled here for DROP_DURATION_TICKS ahead rather than paid in
        // settleDrop, and it goes to activeOwnerUuid, which is this player.
        CasinoPayoutManager.schedule(player.method_51469().method_8503(), activeOwnerUuid, DROP_DURATION_TICKS, round.payout());
        setStatus(Status.DROPPING);
        playActionSound(class_3417.field_48791, 0.38F, 1.2F);
    }

    private void settleDrop(PlinkoRound completedRound) {
        field_6011.method_12778(RESULT_BIN, completedRound.resultBin());
        field_6011.method_12778(PAYOUT, completedRound.payout());

        if (completedRound.won()) {
            setStatus(Status.WON);
            playActionSound(class_3417.field_15197, 0.4F, 1.05F);
            playActionSound(class_3417.field_14725.comp_349(), 0.34F, 1.25F);
            // A multiplier of 25 adds a third sound at a higher pitch.
            if (completedRound.payoutMultiplier() == 25) {
                playActionSound(class_3417.field_14725.comp_349(), 0.28F, 1.65F);
            }
        } else if (completedRound.pushed()) {
            setStatus(Status.PUSH);
            playActionSound(class_3417.field_15204.comp_349(), 0.24F, 1.1F);
        } else {
            setStatus(Status.LOST);
            playActionSound(class_3417.field_23117.comp_349(), 0.25F, 1.05F);
        }
    }

    private void clearResult() {
        field_6011.method_12778(RESULT_BIN, -1);
        field_6011.method_12778(PAYOUT, 0);
    }

    private void clearBallStates() {
        for (class_2940<Long> ballState : BALL_STATES) {
            field_6011.method_12778(ballState, 0L);
        }
    }

    private void clearOwner() {
        activeOwnerUuid = null;
        field_6011.method_12778(OWNER_NAME, "");
    }

    private void playActionSound(class_3414 sound, float volume, float pitch) {
        method_73183().method_8396(null, method_24515(), sound, class_3419.field_15245, volume, pitch);
    }

    private double toPanelX(class_243 hitPos) {
        class_2350 screenRight = method_5735().method_10160();
        double localX = hitPos.method_1026(class_243.method_24954(screenRight.method_62675()));
        // With localX running from -3 to 3 across the six-block face, adding 3 and scaling by 50
        // gives panel x from 0 to 300; local 0 maps to 150.
        return (localX + BLOCK_WIDTH / 2.0D) * (PlinkoCasinoLayout.WIDTH / (double) BLOCK_WIDTH);
    }

    private static double toPanelY(class_243 hitPos) {
        // Panel y grows downward at 50 units per block: hit height 2 gives 0, height 0 gives 100
        // and height -2 gives 200.
        return (BLOCK_HEIGHT / 2.0D - hitPos.field_1351) * (PlinkoCasinoLayout.HEIGHT / (double) BLOCK_HEIGHT);
    }

    // Bit 0: active flag, bits 1-9: path bits, bits 10 and up: low 32 bits of the start tick.
    private static long packBallState(int pathBits, long startedAtTick) {
        // Path bits beyond nine are masked off and the tick keeps only its low 32 bits, so the
        // packed value fits in 42 bits.
        return ACTIVE_BALL_MASK
            | ((pathBits & PATH_MASK) << PATH_SHIFT)
            | ((startedAtTick & 0xffff_ffffL) << START_TICK_SHIFT);
    }

    private static void validateBallSlot(int slot) {
        if (slot < 0 || slot >= MAX_ACTIVE_BALLS) {
            throw new IllegalArgumentException("Invalid Plinko ball slot");
        }
    }

    public int getSelectedWagerIndex() {
        return Math.clamp(field_6011.method_12789(WAGER_INDEX), 0, WAGER_OPTIONS.length - 1);
    }

    public int getSelectedWager() {
        return WAGER_OPTIONS[getSelectedWagerIndex()];
    }

    public long getBallState(int slot) {
        validateBallSlot(slot);
        return field_6011.method_12789(BALL_STATES.get(slot));
    }

    public boolean isBallActive(int slot) {
        return (getBallState(slot) & ACTIVE_BALL_MASK) != 0L;
    }

    public int getBallPathBits(int slot) {
        return (int) ((getBallState(slot) >>> PATH_SHIFT) & PATH_MASK);
    }

    public int getBallResultBin(int slot) {
        // The bin is the number of set path bits, so a path of 0b101 lands in bin 2.
        return Integer.bitCount(getBallPathBits(slot));
    }

    public int getBallElapsedTicks(int slot) {
        long state = getBallState(slot);
        if ((state & ACTIVE_BALL_MASK) == 0L) {
            return 0;
        }
        // Shifting right by 10 recovers the 32 stored tick bits; casting the world tick to int as
        // well makes the subtraction wrap the same way, so elapsed time stays right across the
        // 32-bit boundary before the clamp to 0..64.
        int startedAtTick = (int) (state >>> START_TICK_SHIFT);
        int elapsedTicks = (int) method_73183().method_75260() - startedAtTick;
        return Math.clamp(elapsedTicks, 0, DROP_DURATION_TICKS);
    }

    /**
     * Counts by the active bit in the packed entries, not by the drop manager's own count.
     */
    public int getActiveBallCount() {
        int activeBalls = 0;
        for (int slot = 0; slot < MAX_ACTIVE_BALLS; slot++) {
            if (isBallActive(slot)) {
                activeBalls++;
            }
        }
        return activeBalls;
    }

    public int getResultBin() {
        // -1 means no result yet; stored values are clamped to -1 through bin 9.
        return Math.clamp(field_6011.method_12789(RESULT_BIN), -1, 9);
    }

    public int getPayoutMultiplier() {
        int resultBin = getResultBin();
        return resultBin < 0 ? 0 : PlinkoRound.payoutMultiplier(resultBin);
    }

    public int getPayout() {
        return Math.clamp(field_6011.method_12789(PAYOUT), 0, PlinkoRound.MAX_PAYOUT);
    }

    public String getOwnerName() {
        return field_6011.method_12789(OWNER_NAME);
    }

    public Status getStatus() {
        return Status.fromId(field_6011.method_12789(STATUS));
    }

    private void setStatus(Status status) {
        field_6011.method_12778(STATUS, status.id);
    }

    @Override
    protected void method_5652(class_11372 view) {
        // Only facing and wager index are written; balls in flight, the owner and the last result
        // are not saved.
        view.method_71468(FACING_KEY, class_2350.field_57038, method_5735());
        super.method_5652(view);
        view.method_71465(WAGER_INDEX_KEY, getSelectedWagerIndex());
    }

    @Override
    protected void method_5749(class_11368 view) {
        class_2350 facing = view.method_71426(FACING_KEY, class_2350.field_57038).orElse(class_2350.field_11035);
        super.method_5749(view);
        method_6892(facing);
        field_6011.method_12778(WAGER_INDEX, Math.clamp(view.method_71424(WAGER_INDEX_KEY, 0), 0, WAGER_OPTIONS.length - 1));
        // Loading drops any rounds in flight and the owner, then resets result, ball states and
        // status to READY, leaving only facing and wager.
        dropManager.clear();
        activeOwnerUuid = null;
        field_6011.method_12778(OWNER_NAME, "");
        clearResult();
        clearBallStates();
        setStatus(Status.READY);
    }

    public void method_6889(class_3218 world, class_1297 breaker) {
        // Nothing happens unless the field_19393 rule is on; a breaking player for whom
        // method_56992 is true gets the sound but no item.
        if (!world.method_64395().method_76185(class_1928.field_19393)) {
            return;
        }

        method_5783(class_3417.field_14809, 1.0F, 1.0F);
        if (breaker instanceof class_1657 player && player.method_56992()) {
            return;
        }
        method_5706(world, Breached.PLINKO_CASINO_SCREEN);
    }

    public void method_6894() {
        method_5783(class_3417.field_14875, 1.0F, 1.0F);
    }

    @Override
    public class_2596<class_2602> method_18002(class_3231 entityTrackerEntry) {
        return new class_2604(this, method_5735().method_10146(), method_59940());
    }

    @Override
    public class_243 method_43390() {
        return class_243.method_24954(method_59940());
    }

    @Override
    public void method_31471(class_2604 packet) {
        super.method_31471(packet);
        // Facing is restored from the packet value that method_18002 fills with the facing's
        // method_10146.
        method_6892(class_2350.method_10143(packet.method_11166()));
    }

    @Override
    public class_1799 method_31480() {
        return new class_1799(Breached.PLINKO_CASINO_SCREEN);
    }

    public enum Status {
        READY(0),
        DROPPING(1),
        WON(2),
        PUSH(3),
        LOST(4),
        INSUFFICIENT_DIAMONDS(5);

        private final int id;

        Status(int id) {
            this.id = id;
        }

        /**
         * Unknown ids fall back to READY instead of throwing.
         */
        private static Status fromId(int id) {
            for (Status status : values()) {
                if (status.id == id) {
                    return status;
                }
            }
            return READY;
        }
    }
}
