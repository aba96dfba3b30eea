/*
 * Runs a wall-mounted, single-player roulette table. A click on the panel becomes panel
 * coordinates, then a layout action id, and is routed to the chip-change, bet, undo, clear or spin
 * handlers. The game is driven by server-side state: the pending bet slip, the active round and
 * the owner's UUID. Every value that has to be visible is mirrored into tracked data for clients
 * to read. Each tick either counts a spin down and settles it, or clears the pending bets once the
 * owner leaves, moves away or stays idle past the timeout. Starting a spin withdraws diamonds and
 * hands the round's payout to CasinoPayoutManager, to be paid after the spin duration.
 */
package nrd.breached.casino.roulette;

import java.util.Map;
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

/**
 * At most one player owns the display at a time. The first accepted bet sets activeOwnerUuid.
 * Emptying the slip by undo, clearing the pending bets, or loading the entity releases it.
 */
public class RouletteCasinoScreenEntity extends class_1530 {
    public static final int BLOCK_WIDTH = 6;
    public static final int BLOCK_HEIGHT = 4;
    /**
     * Used both to accept clicks and, while bets are pending, to decide in the tick whether the
     * owner is still close enough to keep them.
     */
    public static final double MAX_INTERACTION_DISTANCE = 6.0;
    /**
     * Serves as both the length of the tracked countdown and the delay given to
     * CasinoPayoutManager, so the payout falls due as the countdown reaches zero.
     */
    public static final int SPIN_DURATION_TICKS = 110;

    /**
     * An idle limit for uncommitted bets. Every edit restarts it, and so does the end of each
     * spin.
     */
    private static final int PENDING_BET_TIMEOUT_TICKS = 600;

    private static final String FACING_KEY = "facing";
    private static final String WAGER_INDEX_KEY = "wager_index";

    /**
     * The chip values; WAGER_INDEX selects one, clamped to 0..5, so index 3 places 10-diamond
     * chips.
     */
    private static final int[] WAGER_OPTIONS = new int[]{1, 2, 5, 10, 25, 50};

    /**
     * Tracked data mirrored to clients. The defaults are set in method_5693, and a WINNING_NUMBER
     * of -1 means no result is shown.
     */
    private static final class_2940<Integer> STATUS = class_2945.method_12791(RouletteCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> WAGER_INDEX = class_2945.method_12791(RouletteCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<String> BET_SLIP = class_2945.method_12791(RouletteCasinoScreenEntity.class, class_2943.field_13326);
    private static final class_2940<Integer> TOTAL_WAGER = class_2945.method_12791(RouletteCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> WINNING_NUMBER = class_2945.method_12791(RouletteCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> PAYOUT = class_2945.method_12791(RouletteCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<String> OWNER_NAME = class_2945.method_12791(RouletteCasinoScreenEntity.class, class_2943.field_13326);
    /**
     * Goes up by one on every started spin, so two spins that land on the same number still carry
     * different values.
     */
    private static final class_2940<Integer> SPIN_SEQUENCE = class_2945.method_12791(RouletteCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> SPIN_TICKS_REMAINING = class_2945.method_12791(RouletteCasinoScreenEntity.class, class_2943.field_13327);

    /**
     * Exists only on the server. Clients see it only as the encoded string in BET_SLIP, which
     * syncPendingBetSlip writes after each change.
     */
    private final RouletteBetSlip pendingBetSlip = new RouletteBetSlip();

    /**
     * Non-null only between startRound and finishRound. While it is set, every betting edit
     * returns early.
     */
    private RouletteRound activeRound;
    private UUID activeOwnerUuid;
    /**
     * Ticks left before uncommitted bets expire. It is set to 0 while a spin runs and after the
     * bets are cleared.
     */
    private int pendingBetTicksRemaining;

    public RouletteCasinoScreenEntity(class_1299<? extends RouletteCasinoScreenEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    public RouletteCasinoScreenEntity(class_1937 world, class_2338 attachmentPos, class_2350 facing) {
        super(Breached.ROULETTE_CASINO_SCREEN_ENTITY, world, attachmentPos);
        method_6892(facing);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(STATUS, Status.READY.id);
        builder.method_56912(WAGER_INDEX, 0);
        builder.method_56912(BET_SLIP, "");
        builder.method_56912(TOTAL_WAGER, 0);
        builder.method_56912(WINNING_NUMBER, -1);
        builder.method_56912(PAYOUT, 0);
        builder.method_56912(OWNER_NAME, "");
        builder.method_56912(SPIN_SEQUENCE, 0);
        builder.method_56912(SPIN_TICKS_REMAINING, 0);
    }

    /**
     * Centres the box 0.46875 back against the facing (toward the wall), half a block to the
     * screen's right and 1.5 blocks up. The box is 0.0625 thick along the facing axis, 6 blocks
     * wide and 4 tall; for a display facing along X, the sizes are 0.0625 × 4 × 6.
     */
    @Override
    protected class_238 method_59943(class_2338 attachmentPos, class_2350 facing) {
        class_2350 screenRight = facing.method_10160();
        class_243 center = class_243.method_24953(attachmentPos)
                .method_43206(facing, -0.46875)
                .method_43206(screenRight, 0.5)
                .method_43206(class_2350.field_11036, 1.5);

        class_2350.class_2351 axis = facing.method_10166();
        double widthX = axis == class_2350.class_2351.field_11048 ? 0.0625 : BLOCK_WIDTH;
        double widthZ = axis == class_2350.class_2351.field_11051 ? 0.0625 : BLOCK_WIDTH;
        return class_238.method_30048(center, widthX, BLOCK_HEIGHT, widthZ);
    }

    @Override
    public class_1269 method_5664(class_1657 player, class_243 hitPos, class_1268 hand) {
        double panelX = toPanelX(hitPos);
        double panelY = toPanelY(hitPos);
        // Projects the hit onto the facing vector, giving its distance from the panel plane. Hits
        // more than 0.25 away are treated as misses, like hits outside the panel.
        double planeDepth = hitPos.method_1026(class_243.method_24954(this.method_5735().method_62675()));

        // Only hits on the 300x200 panel surface count
        if (panelX < 0.0 || panelX >= RouletteCasinoLayout.WIDTH
                || panelY < 0.0 || panelY >= RouletteCasinoLayout.HEIGHT
                || Math.abs(planeDepth) > 0.25) {
            return class_1269.field_5811;
        }

        // The client side returns success without acting. Distance checks and game logic happen
        // only on the server.
        if (this.method_73183().method_8608()) {
            return class_1269.field_5812;
        }

        if (player instanceof class_3222 serverPlayer) {
            if (!CasinoScreenInteractionRules.isWithinDistance(serverPlayer.method_33571(), this.method_5829(), MAX_INTERACTION_DISTANCE)) {
                return class_1269.field_5814;
            }

            // Spots that are not on any button or bet space give a negative id. They still consume
            // the click but change nothing.
            int action = RouletteCasinoLayout.actionAt(panelX, panelY);
            if (action >= 0) {
                this.handleAction(serverPlayer, action);
            }
            return class_1269.field_5812;
        }

        return class_1269.field_5814;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Nothing runs on the client, or while nobody owns the display.
        if (!(this.method_73183() instanceof class_3218 serverWorld) || activeOwnerUuid == null) {
            return;
        }

        // While a spin runs only the countdown advances, and the owner's presence is not checked.
        // Leaving mid-spin therefore cancels nothing. Starting from 110, finishRound runs on the
        // tick that brings the count to 0.
        if (activeRound != null) {
            int remainingTicks = Math.max(0, getSpinTicksRemaining() - 1);
            this.field_6011.method_12778(SPIN_TICKS_REMAINING, remainingTicks);
            if (remainingTicks == 0) {
                this.finishRound();
            }
            return;
        }

        // Resolves to null when the owner is offline. clearPendingBets then clears the bets
        // without sending a message.
        class_3222 owner = serverWorld.method_8503().method_3760().method_14602(activeOwnerUuid);
        if (owner == null || !owner.method_5805() || owner.method_51469() != serverWorld) {
            this.clearPendingBets(owner, "Your uncommitted Roulette bets were cleared.");
            return;
        }

        if (!CasinoScreenInteractionRules.isWithinDistance(owner.method_33571(), this.method_5829(), MAX_INTERACTION_DISTANCE)) {
            this.clearPendingBets(owner, "You moved too far from Roulette. Your uncommitted bets were cleared.");
            return;
        }

        if (activeRound == null) {
            // After 600 ticks without an edit, the count reaches 0 and the bets are cleared.
            pendingBetTicksRemaining--;
            if (pendingBetTicksRemaining <= 0) {
                this.clearPendingBets(owner, "Your uncommitted Roulette bets expired and were cleared.");
            }
        }
    }

    private void handleAction(class_3222 player, int action) {
        // Other players cannot act while someone owns the display, and they are told who holds it
        // when the name is known.
        if (activeOwnerUuid != null && !player.method_5667().equals(activeOwnerUuid)) {
            String ownerName = getOwnerName();
            player.method_7353(class_2561.method_43470(ownerName.isEmpty()
                    ? "This Roulette display is already in use."
                    : "This Roulette display is in use by " + ownerName + "."), true);
            return;
        }

        // 100-104 are the control buttons; other ids are bet spaces
        if (action == RouletteCasinoLayout.WAGER_PREVIOUS) {
            changeChipValue(-1);
        } else if (action == RouletteCasinoLayout.WAGER_NEXT) {
            changeChipValue(1);
        } else if (action == RouletteCasinoLayout.SPIN) {
            startRound(player);
        } else if (action == RouletteCasinoLayout.UNDO) {
            undoLastBet();
        } else if (action == RouletteCasinoLayout.CLEAR) {
            clearPendingBets(player, "Your uncommitted Roulette bets were cleared.");
        } else if (RouletteBet.isValid(action)) {
            addBet(player, action);
        }
    }

    /**
     * The index is clamped, so moving right from index 5 stays at 5. With an empty slip only the
     * chip value changes; the timeout and status stay as they are.
     */
    private void changeChipValue(int direction) {
        if (activeRound != null) {
            return;
        }

        this.clearFinishedResultForEditing();
        this.field_6011.method_12778(WAGER_INDEX, Math.clamp(this.getSelectedWagerIndex() + direction, 0, WAGER_OPTIONS.length - 1));
        if (!pendingBetSlip.isEmpty()) {
            this.resetPendingBetTimeout();
            this.setStatus(Status.BETTING);
        }
    }

    private void addBet(class_3222 player, int betId) {
        if (activeRound != null) {
            return;
        }

        // The slip enforces the limits on bet spaces and total wager itself. Any result other than
        // the two limit messages or ADDED is ignored without a message.
        RouletteBetSlip.AddResult result = pendingBetSlip.add(betId, this.getSelectedWager());
        if (result == RouletteBetSlip.AddResult.TOO_MANY_BETS) {
            player.method_7353(class_2561.method_43470("Roulette supports up to 12 occupied betting spaces."), true);
            return;
        }
        if (result == RouletteBetSlip.AddResult.TOTAL_LIMIT) {
            player.method_7353(class_2561.method_43470("Roulette supports up to 250 diamonds per spin."), true);
            return;
        }
        if (result != RouletteBetSlip.AddResult.ADDED) {
            return;
        }

        this.clearFinishedResultForEditing();
        // The first bet that succeeds claims the display and stores the player's name for the
        // in-use message and for clients.
        if (activeOwnerUuid == null) {
            activeOwnerUuid = player.method_5667();
            this.field_6011.method_12778(OWNER_NAME, player.method_5477().getString());
        }
        this.syncPendingBetSlip();
        this.resetPendingBetTimeout();
        this.setStatus(Status.BETTING);
        this.playActionSound(class_3417.field_34376, 0.30f, 1.20f);
    }

    private void undoLastBet() {
        // undoLast reports false when there is nothing to undo, so nothing changes in that case.
        if (activeRound != null || !pendingBetSlip.undoLast()) {
            return;
        }

        this.clearFinishedResultForEditing();
        this.syncPendingBetSlip();
        this.playActionSound(class_3417.field_34377, 0.30f, 1.10f);
        // Removing the last bet releases ownership, so other players can use the display.
        if (pendingBetSlip.isEmpty()) {
            this.clearOwner();
            this.setStatus(Status.READY);
        } else {
            this.resetPendingBetTimeout();
            this.setStatus(Status.BETTING);
        }
    }

    private void startRound(class_3222 player) {
        if (activeRound != null) {
            return;
        }
        // The total is checked against the player's diamonds before anything is withdrawn. For
        // example, bets of 10 and 5 need at least 15 diamonds.
        if (pendingBetSlip.isEmpty() || activeOwnerUuid == null) {
            player.method_7353(class_2561.method_43470("Place at least one Roulette bet before spinning."), true);
            return;
        }

        int totalWager = pendingBetSlip.totalWager();
        if (CasinoCurrency.countDiamonds(player) < totalWager) {
            this.setStatus(Status.INSUFFICIENT_DIAMONDS);
            this.resetPendingBetTimeout();
            player.method_7353(class_2561.method_43470("You need " + totalWager + " diamonds to spin this Roulette bet slip."), true);
            return;
        }

        // Building the round validates the slip. Because this happens before the withdrawal, an
        // invalid slip throws before any diamonds are taken.
        RouletteRound pendingRound = RouletteRound.create(pendingBetSlip.asMap());
        // The withdrawal can still fail after the count check passed. The same status is shown and
        // the slip stays intact.
        if (!CasinoCurrency.tryWithdrawDiamonds(player, totalWager)) {
            this.setStatus(Status.INSUFFICIENT_DIAMONDS);
            this.resetPendingBetTimeout();
            return;
        }

        activeRound = pendingRound;
        // The whole payout is scheduled now (0 on a loss), to arrive after the spin's duration;
        // finishRound only displays the result.
        CasinoPayoutManager.schedule(player.method_51469().method_8503(), activeOwnerUuid, SPIN_DURATION_TICKS, pendingRound.payout());
        // The idle timeout does not count while spinning. It restarts when the round finishes.
        pendingBetTicksRemaining = 0;

        // The result is published as the spin starts, together with the countdown that clients
        // see.
        this.field_6011.method_12778(WINNING_NUMBER, pendingRound.winningNumber());
        this.field_6011.method_12778(PAYOUT, 0);
        this.field_6011.method_12778(SPIN_TICKS_REMAINING, SPIN_DURATION_TICKS);
        this.field_6011.method_12778(SPIN_SEQUENCE, this.field_6011.method_12789(SPIN_SEQUENCE) + 1);
        this.setStatus(Status.SPINNING);
        this.playActionSound(class_3417.field_48791, 0.50f, 1.05f);
    }

    /**
     * The slip is not cleared, so the same bets can be spun again. The restarted timeout clears
     * them after 600 idle ticks.
     */
    private void finishRound() {
        RouletteRound completedRound = activeRound;
        activeRound = null;
        this.resetPendingBetTimeout();
        this.field_6011.method_12778(SPIN_TICKS_REMAINING, 0);
        this.field_6011.method_12778(PAYOUT, completedRound.payout());
        if (completedRound.won()) {
            this.setStatus(Status.WON);
            this.playActionSound(class_3417.field_15197, 0.45f, 1.05f);
            this.playActionSound(class_3417.field_14725.comp_349(), 0.35f, 1.20f);
        } else {
            this.setStatus(Status.LOST);
            this.playActionSound(class_3417.field_23117.comp_349(), 0.40f, 0.90f);
        }
    }

    /**
     * Does nothing while a spin runs or when there are no bets. Bets stake an active round until
     * it finishes, whatever the reason for clearing.
     */
    private void clearPendingBets(class_3222 owner, String message) {
        if (activeRound != null || pendingBetSlip.isEmpty()) {
            return;
        }

        pendingBetSlip.clear();
        pendingBetTicksRemaining = 0;
        this.clearOwner();
        this.field_6011.method_12778(BET_SLIP, "");
        this.field_6011.method_12778(TOTAL_WAGER, 0);
        this.field_6011.method_12778(WINNING_NUMBER, -1);
        this.field_6011.method_12778(PAYOUT, 0);
        this.setStatus(Status.READY);
        // A message goes out only when the owner is online and the text is non-empty.
        if (owner != null && !message.isEmpty()) {
            owner.method_7353(class_2561.method_43470(message), true);
        }
    }

    private void syncPendingBetSlip() {
        this.field_6011.method_12778(BET_SLIP, pendingBetSlip.encode());
        this.field_6011.method_12778(TOTAL_WAGER, pendingBetSlip.totalWager());
    }

    private void resetPendingBetTimeout() {
        pendingBetTicksRemaining = PENDING_BET_TIMEOUT_TICKS;
    }

    private void clearFinishedResult() {
        this.field_6011.method_12778(WINNING_NUMBER, -1);
        this.field_6011.method_12778(PAYOUT, 0);
        this.field_6011.method_12778(SPIN_TICKS_REMAINING, 0);
        this.setStatus(Status.READY);
    }

    /**
     * Only a shown win or loss is reset. Other statuses, such as INSUFFICIENT_DIAMONDS, remain
     * until the next setStatus.
     */
    private void clearFinishedResultForEditing() {
        Status status = getStatus();
        if (status == Status.WON || status == Status.LOST) {
            this.clearFinishedResult();
        }
    }

    private void clearOwner() {
        activeOwnerUuid = null;
        this.field_6011.method_12778(OWNER_NAME, "");
    }

    private void playActionSound(class_3414 sound, float volume, float pitch) {
        this.method_73183().method_8396(null, this.method_24515(), sound, class_3419.field_15245, volume, pitch);
    }

    /**
     * Projects the hit onto the screen-right vector, giving a value from -3 to 3 across the
     * 6-block width. Shifting by 3 and scaling by 50 maps this to 0..300, so a hit at the centre
     * (0) gives 150.
     */
    private double toPanelX(class_243 hitPos) {
        class_2350 screenRight = this.method_5735().method_10160();
        double localX = hitPos.method_1026(class_243.method_24954(screenRight.method_62675()));
        return (localX + 3.0) * 50.0;
    }

    private static double toPanelY(class_243 hitPos) {
        // The hit's y is relative to the screen centre: y = 2.0 maps to row 0, and each block
        // below adds 50, giving 0..200 across the 4-block height.
        return (2.0 - hitPos.field_1351) * 50.0;
    }

    /**
     * Values read from tracked data are clamped, so a stray index still selects one of the six
     * chips.
     */
    public int getSelectedWagerIndex() {
        return Math.clamp(this.field_6011.method_12789(WAGER_INDEX), 0, WAGER_OPTIONS.length - 1);
    }

    public int getSelectedWager() {
        return WAGER_OPTIONS[this.getSelectedWagerIndex()];
    }

    /**
     * Decodes the tracked string on every call. This is how clients get the bets, since they have
     * no pendingBetSlip.
     */
    public Map<Integer, Integer> getBets() {
        return RouletteBetSlip.decode(this.field_6011.method_12789(BET_SLIP));
    }

    public int getBetAmount(int betId) {
        return getBets().getOrDefault(betId, 0);
    }

    public int getTotalWager() {
        return Math.clamp(this.field_6011.method_12789(TOTAL_WAGER), 0, RouletteBetSlip.MAX_TOTAL_WAGER);
    }

    /**
     * -1 means no result is shown; 0..36 is a pocket.
     */
    public int getWinningNumber() {
        return Math.clamp(this.field_6011.method_12789(WINNING_NUMBER), -1, 36);
    }

    public int getPayout() {
        return Math.max(0, this.field_6011.method_12789(PAYOUT));
    }

    public String getOwnerName() {
        return this.field_6011.method_12789(OWNER_NAME);
    }

    public int getSpinSequence() {
        return this.field_6011.method_12789(SPIN_SEQUENCE);
    }

    public int getSpinTicksRemaining() {
        return Math.clamp(this.field_6011.method_12789(SPIN_TICKS_REMAINING), 0, SPIN_DURATION_TICKS);
    }

    public Status getStatus() {
        return Status.fromId(this.field_6011.method_12789(STATUS));
    }

    private void setStatus(Status status) {
        this.field_6011.method_12778(STATUS, status.id);
    }

    /**
     * Only the facing and the chip index are saved. Bets, the owner and any running round are not
     * written.
     */
    @Override
    protected void method_5652(class_11372 view) {
        view.method_71468(FACING_KEY, class_2350.field_57038, this.method_5735());
        super.method_5652(view);
        view.method_71465(WAGER_INDEX_KEY, this.getSelectedWagerIndex());
    }

    @Override
    protected void method_5749(class_11368 view) {
        // The facing is read before super and applied after it, falling back to field_11035 when
        // the key is absent.
        class_2350 facing = view.method_71426(FACING_KEY, class_2350.field_57038).orElse(class_2350.field_11035);
        super.method_5749(view);
        this.method_6892(facing);
        this.field_6011.method_12778(WAGER_INDEX, Math.clamp(view.method_71424(WAGER_INDEX_KEY, 0), 0, WAGER_OPTIONS.length - 1));
        // Every transient game state starts fresh after loading. A spin that was running when the
        // entity was saved is not restored here.
        pendingBetSlip.clear();
        activeRound = null;
        activeOwnerUuid = null;
        pendingBetTicksRemaining = 0;
        this.field_6011.method_12778(BET_SLIP, "");
        this.field_6011.method_12778(TOTAL_WAGER, 0);
        this.field_6011.method_12778(OWNER_NAME, "");
        this.clearFinishedResult();
    }

    @Override
    public void method_6889(class_3218 world, class_1297 breaker) {
        // Looks up the owner only so the clearing message can reach them. It gets no message if
        // they are offline.
        class_3222 owner = activeOwnerUuid == null ? null : world.method_8503().method_3760().method_14602(activeOwnerUuid);
        if (activeRound == null) {
            this.clearPendingBets(owner, "The Roulette display was broken. Your uncommitted bets were cleared.");
        }
        // When this world rule is off, the break plays no sound and drops nothing.
        if (!world.method_64395().method_76185(class_1928.field_19393)) {
            return;
        }

        this.method_5783(class_3417.field_14809, 1.0f, 1.0f);
        // A breaking player for whom method_56992 is true gets no item back.
        if (breaker instanceof class_1657 player && player.method_56992()) {
            return;
        }

        this.method_5706(world, Breached.ROULETTE_CASINO_SCREEN);
    }

    @Override
    public void method_6894() {
        this.method_5783(class_3417.field_14875, 1.0f, 1.0f);
    }

    @Override
    public class_2596<class_2602> method_18002(class_3231 entityTrackerEntry) {
        // The spawn packet carries the facing id and the attachment position, and method_31471
        // reads the facing back on the client.
        return new class_2604(this, this.method_5735().method_10146(), this.method_59940());
    }

    @Override
    public class_243 method_43390() {
        return class_243.method_24954(this.method_59940());
    }

    @Override
    public void method_31471(class_2604 packet) {
        super.method_31471(packet);
        this.method_6892(class_2350.method_10143(packet.method_11166()));
    }

    @Override
    public class_1799 method_31480() {
        return new class_1799(Breached.ROULETTE_CASINO_SCREEN);
    }

    /**
     * Each id is the value stored in the tracked STATUS entry. fromId turns any unknown id into
     * READY.
     */
    public enum Status {
        READY(0),
        SPINNING(1),
        WON(2),
        LOST(3),
        INSUFFICIENT_DIAMONDS(4),
        BETTING(6);

        private final int id;

        Status(int id) {
            this.id = id;
        }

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
