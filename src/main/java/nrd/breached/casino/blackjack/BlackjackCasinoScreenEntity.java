/*
 * A wall-mounted blackjack table: players click regions of its panel to pick a wager, deal, hit,
 * stand, split or double down. The server runs each game in a BlackjackRound and mirrors its state
 * into tracked data entries, which the public getters decode for display. A click is turned into
 * panel coordinates, mapped to an action by BlackjackCasinoLayout, and carried out only for the
 * owner of the running round. Diamonds are withdrawn through CasinoCurrency on deal, split and
 * double down, and a stand-all payout is scheduled with CasinoPayoutManager, refreshed after each
 * move and settled when the round ends. A tick countdown stands every hand once it runs out.
 */
package nrd.breached.casino.blackjack;

import java.util.List;
import java.util.StringJoiner;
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

public class BlackjackCasinoScreenEntity extends class_1530 {
    /**
     * Size of the panel in blocks; the bounding box and the click-to-panel mapping both use these.
     */
    public static final int BLOCK_WIDTH = 6;
    public static final int BLOCK_HEIGHT = 4;
    /**
     * Upper bound on the distance between the player's eye position and the bounding box, as
     * passed to CasinoScreenInteractionRules.
     */
    public static final double MAX_INTERACTION_DISTANCE = 6.0;
    /**
     * Card marker that encodeCards writes for the dealer's concealed second card and that
     * decodeCards uses for any unreadable entry.
     */
    public static final int HIDDEN_CARD = -1;
    /**
     * 400 ticks, which is 20 seconds at the standard 20 ticks per second, counted from the deal or
     * from the owner's last move.
     */
    public static final int DECISION_TIMEOUT_TICKS = 400;

    private static final String FACING_KEY = "facing";
    private static final String WAGER_INDEX_KEY = "wager_index";
    /**
     * WAGER_INDEX stores a position in this array, not an amount; for example, index 3 means a
     * wager of 10 diamonds.
     */
    private static final int[] WAGER_OPTIONS = new int[]{1, 2, 5, 10, 25, 50};
    /**
     * Tracked entries carry the round to viewers; the card entries hold comma-separated card ids
     * built by encodeCards.
     */
    private static final class_2940<Integer> STATUS = class_2945.method_12791(BlackjackCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> WAGER_INDEX = class_2945.method_12791(BlackjackCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<String> PLAYER_CARDS = class_2945.method_12791(BlackjackCasinoScreenEntity.class, class_2943.field_13326);
    private static final class_2940<String> SECOND_PLAYER_CARDS = class_2945.method_12791(BlackjackCasinoScreenEntity.class, class_2943.field_13326);
    private static final class_2940<String> DEALER_CARDS = class_2945.method_12791(BlackjackCasinoScreenEntity.class, class_2943.field_13326);
    private static final class_2940<Integer> PLAYER_TOTAL = class_2945.method_12791(BlackjackCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> SECOND_PLAYER_TOTAL = class_2945.method_12791(BlackjackCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> DEALER_TOTAL = class_2945.method_12791(BlackjackCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> PAYOUT = class_2945.method_12791(BlackjackCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<String> OWNER_NAME = class_2945.method_12791(BlackjackCasinoScreenEntity.class, class_2943.field_13326);
    private static final class_2940<Integer> ACTIVE_HAND_INDEX = class_2945.method_12791(BlackjackCasinoScreenEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> CAN_SPLIT = class_2945.method_12791(BlackjackCasinoScreenEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> CAN_DOUBLE_DOWN = class_2945.method_12791(BlackjackCasinoScreenEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> HAS_WINNING_HAND = class_2945.method_12791(BlackjackCasinoScreenEntity.class, class_2943.field_13323);

    /**
     * Server-side round state that is not tracked; a non-null activeRound means a round is in
     * progress and locks the table to activeOwnerUuid.
     */
    private BlackjackRound activeRound;
    private UUID activeOwnerUuid;
    /**
     * Handle returned by CasinoPayoutManager.schedule; it stays null when the round ended at the
     * deal or was never scheduled.
     */
    private UUID settlementUuid;
    private int decisionTicksRemaining;

    public BlackjackCasinoScreenEntity(class_1299<? extends BlackjackCasinoScreenEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    public BlackjackCasinoScreenEntity(class_1937 world, class_2338 attachmentPos, class_2350 facing) {
        super(Breached.BLACKJACK_CASINO_SCREEN_ENTITY, world, attachmentPos);
        method_6892(facing);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // These defaults match what clearFinishedHand restores; ACTIVE_HAND_INDEX -1 means no hand
        // is highlighted.
        builder.method_56912(STATUS, Status.READY.id);
        builder.method_56912(WAGER_INDEX, 0);
        builder.method_56912(PLAYER_CARDS, "");
        builder.method_56912(SECOND_PLAYER_CARDS, "");
        builder.method_56912(DEALER_CARDS, "");
        builder.method_56912(PLAYER_TOTAL, 0);
        builder.method_56912(SECOND_PLAYER_TOTAL, 0);
        builder.method_56912(DEALER_TOTAL, 0);
        builder.method_56912(PAYOUT, 0);
        builder.method_56912(OWNER_NAME, "");
        builder.method_56912(ACTIVE_HAND_INDEX, -1);
        builder.method_56912(CAN_SPLIT, false);
        builder.method_56912(CAN_DOUBLE_DOWN, false);
        builder.method_56912(HAS_WINNING_HAND, false);
    }

    /**
     * The box centre is offset by -0.46875 along facing, 0.5 along screen-right and 1.5 upward.
     * The box is 0.0625 thick on the facing axis, BLOCK_WIDTH wide on the other horizontal axis
     * and BLOCK_HEIGHT tall.
     */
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

    /**
     * hitPos is treated as an offset from the entity centre and scaled to panel units at 50 per
     * block. The click is refused when it falls outside the layout bounds or lies more than 0.25
     * off the screen plane, where that depth is the dot product with the facing vector. Only a
     * server player within range reaches the action dispatch, and a spot with no action (negative
     * id) is accepted without doing anything.
     */
    public class_1269 method_5664(class_1657 player, class_243 hitPos, class_1268 hand) {
        double panelX = toPanelX(hitPos);
        double panelY = toPanelY(hitPos);
        double planeDepth = hitPos.method_1026(class_243.method_24954(method_5735().method_62675()));
        if (panelX < 0.0 || panelX >= BlackjackCasinoLayout.WIDTH
                || panelY < 0.0 || panelY >= BlackjackCasinoLayout.HEIGHT
                || Math.abs(planeDepth) > 0.25) {
            return class_1269.field_5811;
        }
        // On the client the click is acknowledged without running game logic; the server performs
        // it.
        if (method_73183().method_8608()) {
            return class_1269.field_5812;
        }
        if (!(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_5814;
        }
        if (!CasinoScreenInteractionRules.isWithinDistance(serverPlayer.method_33571(), method_5829(), MAX_INTERACTION_DISTANCE)) {
            return class_1269.field_5814;
        }
        int action = BlackjackCasinoLayout.actionAt(panelX, panelY);
        if (action >= 0) {
            handleAction(serverPlayer, action);
        }
        return class_1269.field_5812;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!(method_73183() instanceof class_3218) || activeRound == null || activeOwnerUuid == null) {
            return;
        }
        decisionTicksRemaining--;
        if (decisionTicksRemaining <= 0) {
            standAllAndFinish();
        }
    }

    /**
     * While a round is running, anyone other than the owner gets a message and nothing else. The
     * generic wording is used when the owner name is empty. With no round running, any player may
     * change the wager or deal. Action ids matching no branch are ignored.
     */
    private void handleAction(class_3222 player, int action) {
        if (activeRound != null && !player.method_5667().equals(activeOwnerUuid)) {
            String ownerName = getOwnerName();
            player.method_7353(class_2561.method_43470(ownerName.isEmpty()
                    ? "This Blackjack display is already in use."
                    : "This Blackjack display is in use by " + ownerName + "."), true);
            return;
        }

        if (action == BlackjackCasinoLayout.WAGER_PREVIOUS) {
            changeWager(-1);
        } else if (action == BlackjackCasinoLayout.WAGER_NEXT) {
            changeWager(1);
        } else if (action == BlackjackCasinoLayout.DEAL) {
            startRound(player);
        } else if (action == BlackjackCasinoLayout.HIT) {
            hit(player);
        } else if (action == BlackjackCasinoLayout.STAND) {
            stand(player);
        } else if (action == BlackjackCasinoLayout.SPLIT) {
            split(player);
        } else if (action == BlackjackCasinoLayout.DOUBLE_DOWN) {
            doubleDown(player);
        }
    }

    /**
     * The wager is ignored while a round is running, so split and double down later charge the
     * same amount as the deal. The index is clamped: index 0 with -1 stays 0, and index 5 with +1
     * stays 5. Changing the wager also wipes the previous hand's display back to READY.
     */
    private void changeWager(int direction) {
        if (activeRound != null) {
            return;
        }
        field_6011.method_12778(WAGER_INDEX, Math.clamp(getSelectedWagerIndex() + direction, 0, WAGER_OPTIONS.length - 1));
        clearFinishedHand();
    }

    private void startRound(class_3222 player) {
        if (activeRound != null) {
            return;
        }

        // The balance is checked first only to give a message; the withdrawal below can still
        // fail, and then the status is set without a message.
        int wager = getSelectedWager();
        if (CasinoCurrency.countDiamonds(player) < wager) {
            clearFinishedHand();
            setStatus(Status.INSUFFICIENT_DIAMONDS);
            player.method_7353(class_2561.method_43470("You need " + wager + " diamonds to deal this hand."), true);
            return;
        }

        BlackjackRound pendingRound = BlackjackRound.create();
        if (!CasinoCurrency.tryWithdrawDiamonds(player, wager)) {
            clearFinishedHand();
            setStatus(Status.INSUFFICIENT_DIAMONDS);
            return;
        }

        // The owner UUID must be set before scheduleAutomaticStand, which passes it to the payout
        // manager.
        activeRound = pendingRound;
        activeOwnerUuid = player.method_5667();
        field_6011.method_12778(OWNER_NAME, player.method_5477().getString());
        field_6011.method_12778(PAYOUT, 0);
        field_6011.method_12778(HAS_WINNING_HAND, false);
        setStatus(Status.ACTIVE);
        syncRound(false);
        // A round whose outcome is already decided at the deal is settled at once. No payout was
        // scheduled for it, so finishRound queues it directly.
        if (activeRound.getOutcome() != BlackjackRound.Outcome.ACTIVE) {
            finishRound();
        } else {
            scheduleAutomaticStand(player);
        }
    }

    private void hit(class_3222 player) {
        // Non-owners, or calls made after the status has left ACTIVE, do nothing.
        if (!isActiveOwner(player)) {
            return;
        }
        playActionSound(class_3417.field_14791, 0.45F, 1.35F);
        BlackjackRound.Outcome outcome = activeRound.hit();
        // An outcome still ACTIVE keeps the round open and restarts both the timeout and the
        // scheduled payout; any other outcome settles it.
        if (outcome == BlackjackRound.Outcome.ACTIVE) {
            syncRound(false);
            rescheduleAutomaticStand();
        } else {
            finishRound();
        }
    }

    private void stand(class_3222 player) {
        if (!isActiveOwner(player)) {
            return;
        }
        playActionSound(class_3417.field_15105, 0.55F, 1.05F);
        // A stand that leaves the outcome ACTIVE keeps the round going in the same way as a hit.
        BlackjackRound.Outcome outcome = activeRound.stand();
        if (outcome == BlackjackRound.Outcome.ACTIVE) {
            syncRound(false);
            rescheduleAutomaticStand();
        } else {
            finishRound();
        }
    }

    private void split(class_3222 player) {
        // canSplit is checked before charging, so a refused split costs nothing; the extra stake
        // is taken before the round changes.
        if (!isActiveOwner(player) || !activeRound.canSplit()) {
            return;
        }
        if (!collectAdditionalWager(player, "split")) {
            return;
        }
        playActionSound(class_3417.field_34377, 0.5F, 0.95F);
        BlackjackRound.Outcome outcome = activeRound.split();
        if (outcome == BlackjackRound.Outcome.ACTIVE) {
            syncRound(false);
            rescheduleAutomaticStand();
        } else {
            finishRound();
        }
    }

    private void doubleDown(class_3222 player) {
        // Same order as split: eligibility first, then the extra stake, then the round update.
        if (!isActiveOwner(player) || !activeRound.canDoubleDown()) {
            return;
        }
        if (!collectAdditionalWager(player, "double down")) {
            return;
        }
        playActionSound(class_3417.field_15197, 0.35F, 0.85F);
        playActionSound(class_3417.field_15204.comp_349(), 0.2F, 1.3F);
        BlackjackRound.Outcome outcome = activeRound.doubleDown();
        if (outcome == BlackjackRound.Outcome.ACTIVE) {
            syncRound(false);
            rescheduleAutomaticStand();
        } else {
            finishRound();
        }
    }

    /**
     * The extra stake equals the selected wager. If the withdrawal fails, the player is told the
     * amount and the round is left untouched.
     */
    private boolean collectAdditionalWager(class_3222 player, String actionName) {
        int additionalWager = getSelectedWager();
        if (CasinoCurrency.tryWithdrawDiamonds(player, additionalWager)) {
            return true;
        }
        player.method_7353(class_2561.method_43470("You need " + additionalWager + " more diamonds to " + actionName + "."), true);
        return false;
    }

    private void playActionSound(class_3414 sound, float volume, float pitch) {
        // The sound plays at the entity's block position in the world's sound category picked
        // here.
        method_73183().method_8396(null, method_24515(), sound, class_3419.field_15245, volume, pitch);
    }

    private boolean isActiveOwner(class_3222 player) {
        // Ownership also needs the ACTIVE status, which finishRound replaces before the next round
        // begins.
        return activeRound != null
                && getStatus() == Status.ACTIVE
                && player.method_5667().equals(activeOwnerUuid);
    }

    /**
     * The amount scheduled is what the round would pay if every hand stood now, due after the same
     * 400-tick window as the local countdown.
     */
    private void scheduleAutomaticStand(class_3222 player) {
        decisionTicksRemaining = DECISION_TIMEOUT_TICKS;
        settlementUuid = CasinoPayoutManager.schedule(player.method_51469().method_8503(), activeOwnerUuid,
                DECISION_TIMEOUT_TICKS, activeRound.calculatePayoutIfStanding(getSelectedWager()));
    }

    /**
     * Without a server world or a settlement handle there is nothing to move. Otherwise the
     * countdown and the scheduled payout are both reset, with the payout recomputed from the round
     * after the move.
     */
    private void rescheduleAutomaticStand() {
        if (!(method_73183() instanceof class_3218 serverWorld) || settlementUuid == null) {
            return;
        }
        decisionTicksRemaining = DECISION_TIMEOUT_TICKS;
        CasinoPayoutManager.reschedule(serverWorld.method_8503(), settlementUuid, activeOwnerUuid,
                DECISION_TIMEOUT_TICKS, activeRound.calculatePayoutIfStanding(getSelectedWager()));
    }

    private void standAllAndFinish() {
        // Each stand advances the round until its outcome leaves ACTIVE, so a split round gets one
        // stand per remaining hand. The null checks let this run safely after the round was
        // already cleared.
        while (activeRound != null && activeRound.getOutcome() == BlackjackRound.Outcome.ACTIVE) {
            activeRound.stand();
        }
        if (activeRound != null) {
            finishRound();
        }
    }

    private void finishRound() {
        // The order matters here. The payout and owner UUID are captured before clearOwner nulls
        // the owner. syncRound(true) reveals the dealer hand while activeRound is still set, since
        // it dereferences it, and only then is the round dropped.
        BlackjackRound completedRound = activeRound;
        int payout = completedRound.calculatePayout(getSelectedWager());
        UUID ownerUuid = activeOwnerUuid;
        syncRound(true);
        activeRound = null;
        clearOwner();
        field_6011.method_12778(PAYOUT, payout);
        field_6011.method_12778(HAS_WINNING_HAND, completedRound.hasWinningHand());
        setStatus(Status.fromOutcome(completedRound.getOutcome()));
        // Rounds that never got a schedule are queued now; otherwise settleNow replaces the
        // scheduled payout through its handle with the final amount.
        if (method_73183() instanceof class_3218 serverWorld) {
            if (settlementUuid == null) {
                CasinoPayoutManager.queueNow(serverWorld.method_8503(), ownerUuid, payout);
            } else {
                CasinoPayoutManager.settleNow(serverWorld.method_8503(), settlementUuid, ownerUuid, payout);
            }
        }
        settlementUuid = null;
        decisionTicksRemaining = 0;
    }

    /**
     * Until revealDealerHand is true, the dealer's second card is hidden and the dealer total
     * counts only the first card. For example, dealer cards x, y and z encode as "x,-1,z".
     * getFirst needs a non-empty dealer list. The second-hand entries are blank or 0 unless the
     * round has more than one player hand.
     */
    private void syncRound(boolean revealDealerHand) {
        List<Integer> dealerCards = activeRound.getDealerCards();
        field_6011.method_12778(PLAYER_CARDS, encodeCards(activeRound.getPlayerCards(), false));
        boolean hasSecondHand = activeRound.getPlayerHandCount() > 1;
        field_6011.method_12778(SECOND_PLAYER_CARDS, hasSecondHand ? encodeCards(activeRound.getPlayerCards(1), false) : "");
        field_6011.method_12778(DEALER_CARDS, encodeCards(dealerCards, !revealDealerHand));
        field_6011.method_12778(PLAYER_TOTAL, activeRound.getPlayerValue().total());
        field_6011.method_12778(SECOND_PLAYER_TOTAL, hasSecondHand ? activeRound.getPlayerValue(1).total() : 0);
        field_6011.method_12778(DEALER_TOTAL, revealDealerHand
                ? activeRound.getDealerValue().total()
                : BlackjackRound.calculateHandValue(List.of(dealerCards.getFirst())).total());
        field_6011.method_12778(ACTIVE_HAND_INDEX, activeRound.getActiveHandIndex());
        field_6011.method_12778(CAN_SPLIT, activeRound.canSplit());
        field_6011.method_12778(CAN_DOUBLE_DOWN, activeRound.canDoubleDown());
    }

    /**
     * The owner name and the wager index are left as they are.
     */
    private void clearFinishedHand() {
        field_6011.method_12778(PLAYER_CARDS, "");
        field_6011.method_12778(SECOND_PLAYER_CARDS, "");
        field_6011.method_12778(DEALER_CARDS, "");
        field_6011.method_12778(PLAYER_TOTAL, 0);
        field_6011.method_12778(SECOND_PLAYER_TOTAL, 0);
        field_6011.method_12778(DEALER_TOTAL, 0);
        field_6011.method_12778(PAYOUT, 0);
        field_6011.method_12778(ACTIVE_HAND_INDEX, -1);
        field_6011.method_12778(CAN_SPLIT, false);
        field_6011.method_12778(CAN_DOUBLE_DOWN, false);
        field_6011.method_12778(HAS_WINNING_HAND, false);
        setStatus(Status.READY);
    }

    private void clearOwner() {
        activeOwnerUuid = null;
        field_6011.method_12778(OWNER_NAME, "");
    }

    /**
     * The hit is projected onto the screen-right axis, shifted by half the width (3 blocks) and
     * scaled by 50. For example, -3 gives 0, 0 gives 150 and +3 gives 300.
     */
    private double toPanelX(class_243 hitPos) {
        class_2350 screenRight = method_5735().method_10160();
        double localX = hitPos.method_1026(class_243.method_24954(screenRight.method_62675()));
        return (localX + (double) BLOCK_WIDTH / 2.0) * 50.0;
    }

    /**
     * The panel Y grows downward from the top edge: a height of +2 gives 0 and -2 gives 200.
     */
    private static double toPanelY(class_243 hitPos) {
        return ((double) BLOCK_HEIGHT / 2.0 - hitPos.field_1351) * 50.0;
    }

    private static String encodeCards(List<Integer> cards, boolean hideDealerHoleCard) {
        StringJoiner encoded = new StringJoiner(",");
        for (int index = 0; index < cards.size(); index++) {
            // Only index 1 is ever masked, and only when hideDealerHoleCard is set.
            encoded.add(Integer.toString(hideDealerHoleCard && index == 1 ? HIDDEN_CARD : cards.get(index)));
        }
        return encoded.toString();
    }

    /**
     * A null or empty string gives an empty array. Entries that are not numbers or fail
     * BlackjackRound.isValidCard become HIDDEN_CARD, so callers only see valid ids or -1; "x" or a
     * blank entry decodes to -1.
     */
    public static int[] decodeCards(String encodedCards) {
        if (encodedCards == null || encodedCards.isEmpty()) {
            return new int[0];
        }
        String[] parts = encodedCards.split(",");
        int[] cards = new int[parts.length];
        for (int index = 0; index < parts.length; index++) {
            try {
                int card = Integer.parseInt(parts[index]);
                cards[index] = card == HIDDEN_CARD || BlackjackRound.isValidCard(card) ? card : HIDDEN_CARD;
            } catch (NumberFormatException ignored) {
                cards[index] = HIDDEN_CARD;
            }
        }
        return cards;
    }

    public int getSelectedWagerIndex() {
        // The clamp keeps the index inside WAGER_OPTIONS whatever value was synced.
        return Math.clamp(field_6011.method_12789(WAGER_INDEX), 0, WAGER_OPTIONS.length - 1);
    }

    public int getSelectedWager() {
        return WAGER_OPTIONS[getSelectedWagerIndex()];
    }

    public int[] getPlayerCards() {
        return decodeCards(field_6011.method_12789(PLAYER_CARDS));
    }

    public int[] getSecondPlayerCards() {
        return decodeCards(field_6011.method_12789(SECOND_PLAYER_CARDS));
    }

    public int[] getDealerCards() {
        return decodeCards(field_6011.method_12789(DEALER_CARDS));
    }

    public int getPlayerTotal() {
        // The total getters report negative synced values as 0.
        return Math.max(0, field_6011.method_12789(PLAYER_TOTAL));
    }

    public int getSecondPlayerTotal() {
        return Math.max(0, field_6011.method_12789(SECOND_PLAYER_TOTAL));
    }

    public int getDealerTotal() {
        return Math.max(0, field_6011.method_12789(DEALER_TOTAL));
    }

    public int getPayout() {
        return Math.max(0, field_6011.method_12789(PAYOUT));
    }

    public String getOwnerName() {
        return field_6011.method_12789(OWNER_NAME);
    }

    public int getActiveHandIndex() {
        // The index is limited to -1..1, matching the one or two hands that syncRound publishes.
        return Math.clamp(field_6011.method_12789(ACTIVE_HAND_INDEX), -1, 1);
    }

    public boolean canSplit() {
        return field_6011.method_12789(CAN_SPLIT);
    }

    public boolean canDoubleDown() {
        return field_6011.method_12789(CAN_DOUBLE_DOWN);
    }

    public boolean hasWinningHand() {
        return field_6011.method_12789(HAS_WINNING_HAND);
    }

    public Status getStatus() {
        // An id matching no constant reads as READY.
        return Status.fromId(field_6011.method_12789(STATUS));
    }

    private void setStatus(Status status) {
        field_6011.method_12778(STATUS, status.id);
    }

    @Override
    protected void method_5652(class_11372 view) {
        // Facing is written before the superclass data and the wager index after it; no round
        // state is saved.
        view.method_71468(FACING_KEY, class_2350.field_57038, method_5735());
        super.method_5652(view);
        view.method_71465(WAGER_INDEX_KEY, getSelectedWagerIndex());
    }

    @Override
    protected void method_5749(class_11368 view) {
        // Facing falls back to the default given here when absent. It is applied after the
        // superclass read so it is not overwritten. The stored wager index is clamped like the
        // tracked one.
        class_2350 facing = view.method_71426(FACING_KEY, class_2350.field_57038).orElse(class_2350.field_11035);
        super.method_5749(view);
        method_6892(facing);
        field_6011.method_12778(WAGER_INDEX, Math.clamp(view.method_71424(WAGER_INDEX_KEY, 0), 0, WAGER_OPTIONS.length - 1));
        // Any round in progress is discarded on load, leaving the table READY and unowned.
        activeRound = null;
        activeOwnerUuid = null;
        settlementUuid = null;
        decisionTicksRemaining = 0;
        clearFinishedHand();
        field_6011.method_12778(OWNER_NAME, "");
    }

    public void method_6889(class_3218 world, class_1297 breaker) {
        // A running round is stood out and settled before anything else, so the owner's payout is
        // still settled even when no item drops.
        if (activeRound != null) {
            standAllAndFinish();
        }
        // When the world rule checked here is off, neither the sound nor the item drop happens; a
        // player breaker passing the check below also gets no drop.
        if (!world.method_64395().method_76185(class_1928.field_19393)) {
            return;
        }
        method_5783(class_3417.field_14809, 1.0F, 1.0F);
        if (breaker instanceof class_1657 player && player.method_56992()) {
            return;
        }
        method_5706(world, Breached.BLACKJACK_CASINO_SCREEN);
    }

    public void method_6894() {
        method_5783(class_3417.field_14875, 1.0F, 1.0F);
    }

    public class_2596<class_2602> method_18002(class_3231 entityTrackerEntry) {
        // The spawn packet carries the facing id and attachment position that the packet handler
        // below reads back.
        return new class_2604(this, method_5735().method_10146(), method_59940());
    }

    public class_243 method_43390() {
        return class_243.method_24954(method_59940());
    }

    @Override
    public void method_31471(class_2604 packet) {
        super.method_31471(packet);
        // The facing is restored from the id the spawn packet carried.
        method_6892(class_2350.method_10143(packet.method_11166()));
    }

    public class_1799 method_31480() {
        return new class_1799(Breached.BLACKJACK_CASINO_SCREEN);
    }

    /**
     * The ids are what STATUS carries over the network; fromId maps them back.
     */
    public enum Status {
        READY(0),
        ACTIVE(1),
        PLAYER_BLACKJACK(2),
        PLAYER_WIN(3),
        DEALER_WIN(4),
        PUSH(5),
        INSUFFICIENT_DIAMONDS(6),
        MIXED(8);

        private final int id;

        Status(int id) {
            this.id = id;
        }

        private static Status fromOutcome(BlackjackRound.Outcome outcome) {
            // ACTIVE and any outcome not listed map to the ACTIVE status.
            return switch (outcome) {
                case PLAYER_BLACKJACK -> PLAYER_BLACKJACK;
                case PLAYER_WIN -> PLAYER_WIN;
                case DEALER_WIN -> DEALER_WIN;
                case PUSH -> PUSH;
                case MIXED -> MIXED;
                default -> ACTIVE;
            };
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
