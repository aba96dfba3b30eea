/*
 * Runs Mines rounds on a 6 by 4 block screen entity. Hits on its face become panel coordinates,
 * MinesCasinoLayout turns them into actions, and the actions drive a MinesRound priced by
 * MinesPayoutCalculator. The wager and mine selections, status, owner name and a board of two bits
 * per tile live in tracked values behind the public getters. The round, its owner and the
 * settlement UUID live only in fields. Starting a round withdraws the wager and opens a held
 * settlement through CasinoPayoutManager; each safe reveal updates it, and it is settled once when
 * the round ends by loss, cash-out, clearing the board, abandonment or breaking.
 */
package nrd.breached.casino.mines;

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
import net.minecraft.class_3532;

import nrd.breached.Breached;
import nrd.breached.casino.CasinoCurrency;
import nrd.breached.casino.CasinoPayoutManager;
import nrd.breached.casino.CasinoScreenInteractionRules;

public class MinesCasinoScreenEntity extends class_1530 {
    public static final int BLOCK_WIDTH = 6;
    public static final int BLOCK_HEIGHT = 4;
    public static final double MAX_INTERACTION_DISTANCE = 6.0D;

    private static final String FACING_KEY = "facing";
    private static final String WAGER_INDEX_KEY = "wager_index";
    private static final String MINE_COUNT_KEY = "mine_count";
    private static final String SETTLEMENT_UUID_KEY = "settlement_uuid";
    /**
     * Wager choices in diamonds. Only the index is tracked and saved, and the getters clamp it
     * into 0..5.
     */
    private static final int[] WAGER_OPTIONS = {1, 2, 5, 10, 25, 50};

    /**
     * These tracked values get their defaults in method_5693 and are written through field_6011.
     */
    private static final class_2940<Integer> STATUS =
            class_2945.method_12791(MinesCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> WAGER_INDEX =
            class_2945.method_12791(MinesCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> MINE_COUNT =
            class_2945.method_12791(MinesCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> REVEALED_SAFE =
            class_2945.method_12791(MinesCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> POTENTIAL_PAYOUT =
            class_2945.method_12791(MinesCasinoScreenEntity.class, class_2943.field_13327);
    /**
     * Holds the board at two bits per tile, so 25 tiles use the low 50 bits of the long.
     */
    private static final class_2940<Long> VISIBLE_TILES =
            class_2945.method_12791(MinesCasinoScreenEntity.class, class_2943.field_39965);
    private static final class_2940<String> OWNER_NAME =
            class_2945.method_12791(MinesCasinoScreenEntity.class, class_2943.field_13326);

    /**
     * Server-side round state kept outside the tracked values. All three are set in startRound.
     * activeRound and activeOwnerUuid are cleared when the round finishes, and settlementUuid is
     * cleared by settlePayout.
     */
    private MinesRound activeRound;
    private UUID activeOwnerUuid;
    private UUID settlementUuid;

    public MinesCasinoScreenEntity(class_1299<? extends MinesCasinoScreenEntity> entityType, class_1937 level) {
        super(entityType, level);
    }

    public MinesCasinoScreenEntity(class_1937 level, class_2338 pos, class_2350 direction) {
        super(Breached.MINES_CASINO_SCREEN_ENTITY, level, pos);
        method_6892(direction);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(STATUS, Status.READY.id);
        builder.method_56912(WAGER_INDEX, 0);
        // The default of MIN_MINES + 2, i.e. 3 mines, is the same fallback that method_5749 uses
        // for a missing saved value.
        builder.method_56912(MINE_COUNT, MinesPayoutCalculator.MIN_MINES + 2);
        builder.method_56912(REVEALED_SAFE, 0);
        builder.method_56912(POTENTIAL_PAYOUT, 0);
        builder.method_56912(VISIBLE_TILES, 0L);
        builder.method_56912(OWNER_NAME, "");
    }

    protected class_238 method_59943(class_2338 pos, class_2350 direction) {
        class_2350 right = direction.method_10160();
        // The box centre is moved 0.46875 against the facing, half a block to the right and 1.5 up
        // from the block position. The horizontal axis of the facing gets the thin 0.0625 extent,
        // the other horizontal axis BLOCK_WIDTH, and the vertical BLOCK_HEIGHT.
        class_243 center = class_243.method_24953(pos)
                .method_43206(direction, -0.46875D)
                .method_43206(right, 0.5D)
                .method_43206(class_2350.field_11036, 1.5D);

        class_2350.class_2351 axis = direction.method_10166();
        double xExtent = axis == class_2350.class_2351.field_11048 ? 0.0625D : BLOCK_WIDTH;
        double zExtent = axis == class_2350.class_2351.field_11051 ? 0.0625D : BLOCK_WIDTH;
        return class_238.method_30048(center, xExtent, BLOCK_HEIGHT, zExtent);
    }

    public class_1269 method_5664(class_1657 player, class_243 hitPos, class_1268 hand) {
        double x = toPanelX(hitPos);
        double y = toPanelY(hitPos);
        // depth is derived from the hit position and the facing's vector. Hits with an absolute
        // depth above 0.25 count as off the face.
        double depth = hitPos.method_1026(class_243.method_24954(method_5735().method_62675()));

        // 300 by 200 pixels equals 6 by 4 blocks at 50 pixels per block. Hits outside it, or too
        // deep, return field_5811 and change nothing.
        if (x < 0 || x >= MinesCasinoLayout.WIDTH || y < 0 || y >= MinesCasinoLayout.HEIGHT || Math.abs(depth) > 0.25D) {
            return class_1269.field_5811;
        }
        // When method_8608 is true the hit returns field_5812 and no game logic runs. Round
        // changes only happen further down, for a class_3222 player.
        if (method_73183().method_8608()) {
            return class_1269.field_5812;
        }
        // A player that is not a class_3222, or is farther than MAX_INTERACTION_DISTANCE from the
        // box, gets field_5814.
        if (!(player instanceof class_3222 serverPlayer)
                || !CasinoScreenInteractionRules.isWithinDistance(serverPlayer.method_33571(), method_5829(), MAX_INTERACTION_DISTANCE)) {
            return class_1269.field_5814;
        }

        int action = MinesCasinoLayout.actionAt(x, y);
        // Hits in the gaps between controls still return field_5812 but trigger nothing.
        if (action < 0) {
            return class_1269.field_5812;
        }

        handleAction(serverPlayer, action);
        return class_1269.field_5812;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Runs every tick, but only does work when method_73183 is a class_3218 and a round with
        // an owner is active.
        if (!(method_73183() instanceof class_3218 serverLevel) || activeRound == null || activeOwnerUuid == null) {
            return;
        }

        class_3222 owner = serverLevel.method_8503().method_3760().method_14602(activeOwnerUuid);
        // A null lookup, a false method_5805, or an owner in a different level resolves the round
        // as abandoned.
        if (owner == null || !owner.method_5805() || owner.method_51469() != serverLevel) {
            settleAbandonedRound(owner, "Your Mines round was automatically resolved.");
            return;
        }

        // Distance is checked every tick, so walking away also resolves the round; any safe
        // reveals are then paid as a cash-out.
        if (!CasinoScreenInteractionRules.isWithinDistance(owner.method_33571(), method_5829(), MAX_INTERACTION_DISTANCE)) {
            settleAbandonedRound(owner, "You moved too far from Mines, so your round was automatically resolved.");
        }
    }

    private void handleAction(class_3222 player, int action) {
        // During a round only the owner may act, and this covers the wager and mine buttons too.
        // Anyone else gets a message that names the owner when the tracked name is not empty.
        if (activeRound != null && !player.method_5667().equals(activeOwnerUuid)) {
            String owner = getOwnerName();
            player.method_7353(class_2561.method_43470(owner.isEmpty()
                    ? "This Mines display is already in use."
                    : "This Mines display is in use by " + owner + "."), true);
            return;
        }

        if (action == MinesCasinoLayout.WAGER_PREVIOUS) changeWager(-1);
        else if (action == MinesCasinoLayout.WAGER_NEXT) changeWager(1);
        else if (action == MinesCasinoLayout.MINES_DECREASE) changeMineCount(-1);
        else if (action == MinesCasinoLayout.MINES_INCREASE) changeMineCount(1);
        else if (action == MinesCasinoLayout.START) startRound(player);
        else if (action == MinesCasinoLayout.CASH_OUT) cashOut(player);
        else if (action >= MinesCasinoLayout.TILE_START
                && action < MinesCasinoLayout.TILE_START + MinesPayoutCalculator.TOTAL_TILES) {
            // Subtracting TILE_START turns the action back into a tile index from 0 to 24.
            revealTile(player, action - MinesCasinoLayout.TILE_START);
        }
    }

    private void changeWager(int direction) {
        // Selections are frozen during a round. Otherwise a change is clamped at the ends of its
        // range and resets the last board and status to READY.
        if (activeRound != null) return;
        field_6011.method_12778(WAGER_INDEX, Math.clamp(getSelectedWagerIndex() + direction, 0, WAGER_OPTIONS.length - 1));
        clearFinishedBoard();
    }

    private void changeMineCount(int direction) {
        if (activeRound != null) return;
        field_6011.method_12778(MINE_COUNT, Math.clamp(getSelectedMineCount() + direction,
                MinesPayoutCalculator.MIN_MINES, MinesPayoutCalculator.MAX_MINES));
        clearFinishedBoard();
    }

    private void startRound(class_3222 player) {
        if (activeRound != null || !MinesPayoutCalculator.isValidMineCount(getSelectedMineCount())) return;

        int wager = getSelectedWager();
        // The balance is checked before anything else so the message can name the needed wager;
        // the status then shows INSUFFICIENT_DIAMONDS.
        if (CasinoCurrency.countDiamonds(player) < wager) {
            clearFinishedBoard();
            setStatus(Status.INSUFFICIENT_DIAMONDS);
            player.method_7353(class_2561.method_43470("You need " + wager + " diamonds to start this round."), true);
            return;
        }

        // The round is built first but only stored once tryWithdrawDiamonds succeeds. A failed
        // withdrawal leaves no round, no owner and no settlement.
        MinesRound pendingRound = MinesRound.create(getSelectedMineCount());
        if (!CasinoCurrency.tryWithdrawDiamonds(player, wager)) {
            clearFinishedBoard();
            setStatus(Status.INSUFFICIENT_DIAMONDS);
            return;
        }

        activeRound = pendingRound;
        activeOwnerUuid = player.method_5667();
        // The held settlement starts at 0, and updateHeldPayout raises it after each safe reveal
        // to the current cash-out value.
        settlementUuid = CasinoPayoutManager.scheduleHeld(player.method_51469().method_8503(), activeOwnerUuid, 0);
        field_6011.method_12778(OWNER_NAME, player.method_5477().getString());
        field_6011.method_12778(REVEALED_SAFE, 0);
        field_6011.method_12778(POTENTIAL_PAYOUT, 0);
        field_6011.method_12778(VISIBLE_TILES, 0L);
        setStatus(Status.ACTIVE);
        playActionSound(class_3417.field_48791, 0.45F, 1.1F);
    }

    private void revealTile(class_3222 player, int tileIndex) {
        if (!isActiveOwner(player)) return;

        MinesRound.RevealResult result = activeRound.reveal(tileIndex);
        // Repeated clicks and rejected reveals change nothing and play no sound.
        if (result == MinesRound.RevealResult.ALREADY_REVEALED || result == MinesRound.RevealResult.REJECTED) {
            return;
        }

        if (result == MinesRound.RevealResult.MINE) {
            playActionSound(class_3417.field_15152.comp_349(), 0.3F, 1.35F);
            playActionSound(class_3417.field_23117.comp_349(), 0.45F, 0.85F);
            // A mine ends the round with a settlement of 0. The wager was already withdrawn in
            // startRound.
            finishWithoutPayout(Status.LOST);
            return;
        }

        int revealedSafe = activeRound.getRevealedSafeTiles();
        field_6011.method_12778(REVEALED_SAFE, revealedSafe);
        // Priced from the selections, which stay locked during a round, so they match the round's
        // mine count. Example: wager 10, 3 mines and 2 safe reveals give 12.
        field_6011.method_12778(POTENTIAL_PAYOUT, MinesPayoutCalculator.calculatePayout(
                getSelectedWager(), getSelectedMineCount(), revealedSafe));
        // POTENTIAL_PAYOUT must be set first, because updateHeldPayout and finishWithPayout read
        // it through getPotentialPayout.
        updateHeldPayout();
        syncVisibleBoard();
        playActionSound(class_3417.field_26982, 0.35F, safeRevealPitch(revealedSafe));
        // Revealing the last safe tile wins at once, at the payout just computed.
        if (result == MinesRound.RevealResult.CLEARED) {
            finishWithPayout(Status.WON);
        }
    }

    private void cashOut(class_3222 player) {
        // A cash-out needs at least one safe reveal; with none, calculatePayout would return 0.
        if (!isActiveOwner(player) || activeRound.getRevealedSafeTiles() <= 0) return;

        field_6011.method_12778(POTENTIAL_PAYOUT, MinesPayoutCalculator.calculatePayout(
                getSelectedWager(), getSelectedMineCount(), activeRound.getRevealedSafeTiles()));
        // The round finishes only when activeRound.cashOut() returns true; otherwise it stays
        // active.
        if (activeRound.cashOut()) {
            finishWithPayout(Status.CASHED_OUT);
        }
    }

    private boolean isActiveOwner(class_3222 player) {
        return activeRound != null && getStatus() == Status.ACTIVE && player.method_5667().equals(activeOwnerUuid);
    }

    private void finishWithPayout(Status finishedStatus) {
        // Payout and owner are captured first, because clearOwner nulls activeOwnerUuid and
        // settlePayout needs both.
        int payout = getPotentialPayout();
        UUID ownerUuid = activeOwnerUuid;
        playActionSound(class_3417.field_15197, 0.4F, 1.0F);
        playActionSound(class_3417.field_14725.comp_349(), 0.35F, 1.2F);
        if (finishedStatus == Status.WON) {
            playActionSound(class_3417.field_14725.comp_349(), 0.3F, 1.6F);
        }

        // resolveVisibleBoard reads activeRound, so it must run before the round is dropped.
        resolveVisibleBoard();
        activeRound = null;
        clearOwner();
        setStatus(finishedStatus);
        // Settling last also clears settlementUuid, so a later settle on this entity finds no
        // settlement to pay.
        settlePayout(ownerUuid, payout);
    }

    private void finishWithoutPayout(Status finishedStatus) {
        UUID ownerUuid = activeOwnerUuid;
        resolveVisibleBoard();
        activeRound = null;
        // A loss shows no pending amount, so the payout is zeroed before the status changes.
        field_6011.method_12778(POTENTIAL_PAYOUT, 0);
        clearOwner();
        setStatus(finishedStatus);
        settlePayout(ownerUuid, 0);
    }

    private void settleAbandonedRound(class_3222 owner, String message) {
        if (activeRound == null) return;
        // Partial progress is paid as a cash-out. With no safe reveals, or a refused cash-out, the
        // round is closed and settled at 0.
        if (activeRound.getRevealedSafeTiles() > 0 && activeRound.cashOut()) {
            finishWithPayout(Status.CASHED_OUT);
        } else {
            activeRound.closeWithoutPayout();
            finishWithoutPayout(Status.LOST);
        }
        // owner is null when the lookup found no player; the round is still settled, just without
        // a message.
        if (owner != null) {
            owner.method_7353(class_2561.method_43470(message), true);
        }
    }

    private void updateHeldPayout() {
        // Does nothing without a settlement or an owner, or when method_73183 is not a class_3218.
        if (settlementUuid != null && activeOwnerUuid != null
                && method_73183() instanceof class_3218 serverLevel) {
            CasinoPayoutManager.updateHeld(
                    serverLevel.method_8503(),
                    settlementUuid,
                    activeOwnerUuid,
                    getPotentialPayout()
            );
        }
    }

    private void settlePayout(UUID ownerUuid, int amount) {
        if (settlementUuid != null && method_73183() instanceof class_3218 serverLevel) {
            CasinoPayoutManager.settleNow(
                    serverLevel.method_8503(),
                    settlementUuid,
                    ownerUuid,
                    amount
            );
        }
        // Cleared even when settleNow was not reached.
        settlementUuid = null;
    }

    private void clearOwner() {
        activeOwnerUuid = null;
        field_6011.method_12778(OWNER_NAME, "");
    }

    /**
     * Resets only the tracked display, not the round fields. Each caller runs it only while no
     * round is active.
     */
    private void clearFinishedBoard() {
        field_6011.method_12778(REVEALED_SAFE, 0);
        field_6011.method_12778(POTENTIAL_PAYOUT, 0);
        field_6011.method_12778(VISIBLE_TILES, 0L);
        setStatus(Status.READY);
    }

    private void syncVisibleBoard() {
        long packed = 0L;
        for (int tile = 0; tile < MinesPayoutCalculator.TOTAL_TILES; tile++) {
            // During play each tile packs getVisibleTileState; at round end resolveVisibleBoard
            // packs createResolvedBoard instead.
            packed = setPackedTile(packed, tile, activeRound.getVisibleTileState(tile));
        }
        field_6011.method_12778(VISIBLE_TILES, packed);
    }

    private void resolveVisibleBoard() {
        int[] resolved = activeRound.createResolvedBoard();
        long packed = 0L;
        for (int tile = 0; tile < resolved.length; tile++) {
            packed = setPackedTile(packed, tile, resolved[tile]);
        }
        field_6011.method_12778(VISIBLE_TILES, packed);
    }

    // Panel coordinates use 50 pixels per block, measured from the screen's left edge.
    private double toPanelX(class_243 hitPos) {
        class_2350 right = method_5735().method_10160();
        double localX = hitPos.method_1026(class_243.method_24954(right.method_62675()));
        // Example: a localX of -3 maps to 0 and +3 maps to 300, the panel width.
        return (localX + BLOCK_WIDTH / 2.0D) * 50.0D;
    }

    private static double toPanelY(class_243 hitPos) {
        // Panel y grows downward: a hitPos.field_1351 of 2.0 maps to 0 and -2.0 maps to 200.
        return (BLOCK_HEIGHT / 2.0D - hitPos.field_1351) * 50.0D;
    }

    private float safeRevealPitch(int revealedSafeTiles) {
        int safeTileCount = MinesPayoutCalculator.TOTAL_TILES - getSelectedMineCount();
        // Example with 3 mines (22 safe tiles): the first safe reveal gives pitch 0.95 and the
        // 22nd gives 1.35. Math.max keeps the divisor at least 1.
        float progress = (revealedSafeTiles - 1) / (float) Math.max(1, safeTileCount - 1);
        return class_3532.method_15363(0.95F + progress * 0.4F, 0.95F, 1.35F);
    }

    private void playActionSound(class_3414 sound, float volume, float pitch) {
        method_73183().method_8396(null, method_24515(), sound, class_3419.field_15245, volume, pitch);
    }

    // Each tile occupies two bits of the packed board.
    private static long setPackedTile(long packed, int tileIndex, int tileState) {
        int shift = tileIndex * 2;
        // The tile's two bits are cleared before the OR, and the state is masked to 0..3. Tile 7
        // uses bits 14 and 15.
        long cleared = packed & ~(3L << shift);
        return cleared | ((long) (tileState & 3) << shift);
    }

    public int getSelectedWagerIndex() {
        return Math.clamp(field_6011.method_12789(WAGER_INDEX), 0, WAGER_OPTIONS.length - 1);
    }

    public int getSelectedWager() {
        return WAGER_OPTIONS[getSelectedWagerIndex()];
    }

    public int getSelectedMineCount() {
        return Math.clamp(field_6011.method_12789(MINE_COUNT),
                MinesPayoutCalculator.MIN_MINES, MinesPayoutCalculator.MAX_MINES);
    }

    public int getRevealedSafeTiles() {
        return Math.max(0, field_6011.method_12789(REVEALED_SAFE));
    }

    public int getPotentialPayout() {
        return Math.max(0, field_6011.method_12789(POTENTIAL_PAYOUT));
    }

    public int getTileState(int tileIndex) {
        // Indexes outside the board report HIDDEN.
        if (tileIndex < 0 || tileIndex >= MinesPayoutCalculator.TOTAL_TILES) return MinesRound.TileState.HIDDEN;
        // The unsigned shift and the mask read back the same two bits that setPackedTile wrote.
        return (int) ((field_6011.method_12789(VISIBLE_TILES) >>> (tileIndex * 2)) & 3L);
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
    protected void method_5652(class_11372 output) {
        // Facing is written before super here, and method_5749 reads it before super and reapplies
        // it afterwards with method_6892.
        output.method_71468(FACING_KEY, class_2350.field_57038, method_5735());
        super.method_5652(output);
        output.method_71465(WAGER_INDEX_KEY, getSelectedWagerIndex());
        output.method_71465(MINE_COUNT_KEY, getSelectedMineCount());
        // The settlement UUID is saved only while a round holds one, so loading can release it.
        if (activeRound != null && settlementUuid != null) {
            output.method_71469(SETTLEMENT_UUID_KEY, settlementUuid.toString());
        }
    }

    @Override
    protected void method_5749(class_11368 input) {
        class_2350 facing = input.method_71426(FACING_KEY, class_2350.field_57038).orElse(class_2350.field_11035);
        super.method_5749(input);
        method_6892(facing);
        field_6011.method_12778(WAGER_INDEX, Math.clamp(input.method_71424(WAGER_INDEX_KEY, 0), 0, WAGER_OPTIONS.length - 1));
        field_6011.method_12778(MINE_COUNT, Math.clamp(input.method_71424(MINE_COUNT_KEY, MinesPayoutCalculator.MIN_MINES + 2),
                MinesPayoutCalculator.MIN_MINES, MinesPayoutCalculator.MAX_MINES));

        // Rounds are not saved. On load, any saved settlement is released, the round fields are
        // cleared, and the display returns to READY with the saved wager and mine count. parseUuid
        // gives null for a malformed or absent value.
        UUID savedSettlementUuid = parseUuid(input.method_71428(SETTLEMENT_UUID_KEY, ""));
        if (savedSettlementUuid != null && method_73183() instanceof class_3218 serverLevel) {
            CasinoPayoutManager.releaseHeld(serverLevel.method_8503(), savedSettlementUuid);
        }
        activeRound = null;
        activeOwnerUuid = null;
        settlementUuid = null;
        clearFinishedBoard();
        field_6011.method_12778(OWNER_NAME, "");
    }

    public void method_6889(class_3218 level, class_1297 breaker) {
        class_3222 owner = activeOwnerUuid == null ? null : level.method_8503().method_3760().method_14602(activeOwnerUuid);
        // The round is settled before the rule check, so breaking always resolves it, whether or
        // not sound and a drop follow.
        settleAbandonedRound(owner, "The Mines display was broken, so your round was automatically resolved.");
        if (!level.method_64395().method_76185(class_1928.field_19393)) return;

        method_5783(class_3417.field_14809, 1.0F, 1.0F);
        // The item is dropped unless the breaker is a class_1657 for whom method_56992 is true.
        if (!(breaker instanceof class_1657 player) || !player.method_56992()) {
            this.method_5706(level, Breached.MINES_CASINO_SCREEN);
        }
    }

    public void method_6894() {
        method_5783(class_3417.field_14875, 1.0F, 1.0F);
    }

    public class_2596<class_2602> method_18002(class_3231 serverEntity) {
        // The packet carries the facing's method_10146 value, and method_31471 turns it back into
        // a direction with class_2350.method_10143.
        return new class_2604(this, method_5735().method_10146(), method_59940());
    }

    public class_243 method_43390() {
        return class_243.method_24954(method_59940());
    }

    @Override
    public void method_31471(class_2604 packet) {
        super.method_31471(packet);
        method_6892(class_2350.method_10143(packet.method_11166()));
    }

    public class_1799 method_31480() {
        return new class_1799(Breached.MINES_CASINO_SCREEN);
    }

    /**
     * A malformed value gives null instead of an exception, so a corrupt saved value only skips
     * the release.
     */
    private static UUID parseUuid(String value) {
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * The ids are what STATUS tracks; fromId maps any unknown id to READY.
     */
    public enum Status {
        READY(0),
        ACTIVE(1),
        LOST(2),
        CASHED_OUT(3),
        WON(4),
        INSUFFICIENT_DIAMONDS(5);

        private final int id;

        Status(int id) {
            this.id = id;
        }

        private static Status fromId(int id) {
            for (Status status : values()) {
                if (status.id == id) return status;
            }
            return READY;
        }
    }
}
