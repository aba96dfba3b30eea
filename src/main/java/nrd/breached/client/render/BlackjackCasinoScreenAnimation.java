/*
 * Animates a blackjack screen entity on the client by comparing each captured state of the entity
 * with the last one and replaying the difference over time. update is called per rendered frame:
 * it captures a Snapshot, and when that differs from the current target it picks a Transition. It
 * then fills the shared render state either straight from the target or with a timed, partial view
 * of the cards, a status message and a sliding-card marker. Card and payout sounds are keyed to
 * the same elapsed time, so each cue plays once per transition. An instance keeps its state across
 * frames, and isExpired reports when it has gone unseen for a minute.
 */
package nrd.breached.client.render;

import java.util.Arrays;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

import nrd.breached.casino.blackjack.BlackjackCasinoScreenEntity;
import nrd.breached.casino.blackjack.BlackjackRound;

@Environment(EnvType.CLIENT)
final class BlackjackCasinoScreenAnimation {
    private static final long DEAL_STEP_MS = 240L;
    private static final long SPLIT_STEP_MS = 295L;
    private static final long DRAW_APPEAR_MS = 135L;
    private static final long CARD_SLIDE_MS = 185L;
    /**
     * The drawn card appears after 135 ms and finishes sliding 185 ms later, at 320 ms;
     * DRAW_FINISH_MS adds a 280 ms hold, so a whole player draw lasts 600 ms.
     */
    private static final long DRAW_REVEAL_MS = DRAW_APPEAR_MS + CARD_SLIDE_MS;
    private static final long DRAW_FINISH_MS = DRAW_REVEAL_MS + 280L;
    private static final long HAND_ADVANCE_MS = 425L;
    private static final long DEALER_PAUSE_MS = 600L;
    private static final long DEALER_DRAW_MS = 425L;
    private static final long RESULT_PAUSE_MS = 735L;
    /**
     * Four 240 ms deal steps end at 960 ms and the deal holds until 1200 ms; a round that resolves
     * at once waits a further 600 ms pause, so its dealer reveal comes at 1800 ms.
     */
    private static final long INITIAL_DEAL_FINISH_MS = 1200L;
    /**
     * If no frame was rendered for more than 5 seconds, the next update jumps straight to the
     * entity's state instead of animating a stale change.
     */
    private static final long SNAP_AFTER_NOT_RENDERED_MS = 5_000L;
    static final long EXPIRE_AFTER_MS = 60_000L;
    /**
     * source is the state animated from and target the state animated to; source is set from the
     * previous target, never from a partly animated frame.
     */
    private Snapshot source;
    private Snapshot target;
    private Transition transition = Transition.NONE;
    private long transitionStartedAtMs;
    /**
     * Time of the latest update; it drives both the 5 second snap and the 60 second expiry.
     */
    private long lastSeenAtMs;
    /**
     * Diamond count from before a round-ending change; resolution frames show it so the count does
     * not move before the animation settles.
     */
    private int activeDiamondCount;
    /**
     * Highest card-sound cue already played in the current transition; -1 means none, so cue 0 can
     * still fire.
     */
    private int lastPlayedCardSoundCue = -1;
    /**
     * Starts true so a new or snapped animation never plays a payout sound for a win that was
     * already on screen.
     */
    private boolean payoutSoundPlayed = true;

    /**
     * The order matters: state is reconciled first, then the frame is drawn, which may end the
     * transition, and only then are sounds checked, so the payout sound can fire on the very frame
     * a transition finishes.
     */
    void update(BlackjackCasinoScreenEntity entity, BlackjackCasinoScreenRenderState state, int currentDiamondCount,
            long nowMs) {
        Snapshot incoming = Snapshot.capture(entity);
        boolean targetChanged = false;
        // Snap without animation on first use or after a long gap, clearing the sound bookkeeping.
        if (target == null || nowMs - lastSeenAtMs > SNAP_AFTER_NOT_RENDERED_MS) {
            source = incoming;
            target = incoming;
            transition = Transition.NONE;
            activeDiamondCount = currentDiamondCount;
            lastPlayedCardSoundCue = -1;
            payoutSoundPlayed = true;
        } else if (!incoming.sameState(target)) {
            targetChanged = true;
            source = target;
            target = incoming;
            transition = chooseTransition(source, target);
            transitionStartedAtMs = nowMs;
            lastPlayedCardSoundCue = -1;
            // Armed only when the new state has a winning hand; playPayoutSoundIfNeeded then waits
            // for the transition to end.
            payoutSoundPlayed = !target.hasWinningHand;
        }

        // The count is frozen on the frame a change arrives and for the whole of a transition into
        // a non-ACTIVE status, so a resolution still shows the pre-payout count; it follows the
        // live count again once the transition ends or while the round is ACTIVE.
        if (!targetChanged && (target.status == BlackjackCasinoScreenEntity.Status.ACTIVE || transition == Transition.NONE)) {
            activeDiamondCount = currentDiamondCount;
        }
        lastSeenAtMs = nowMs;
        applyFrame(state, currentDiamondCount, nowMs);
        playCardSoundIfNeeded(entity, nowMs);
        playPayoutSoundIfNeeded(entity);
    }

    /**
     * True after 60 seconds without an update; it changes no state.
     */
    boolean isExpired(long nowMs) {
        return nowMs - lastSeenAtMs > EXPIRE_AFTER_MS;
    }

    /**
     * The transition is ended here, on the first frame whose elapsed time reaches its duration;
     * that frame already shows the plain target snapshot.
     */
    private void applyFrame(BlackjackCasinoScreenRenderState state, int currentDiamondCount, long nowMs) {
        if (transition == Transition.NONE) {
            applySnapshot(state, target, currentDiamondCount);
            return;
        }

        // Clamped at zero so a clock reading earlier than the start time still shows the first
        // frame.
        long elapsedMs = Math.max(0L, nowMs - transitionStartedAtMs);
        long durationMs = transitionDuration();
        if (elapsedMs >= durationMs) {
            transition = Transition.NONE;
            applySnapshot(state, target, currentDiamondCount);
            return;
        }

        switch (transition) {
            case INITIAL_DEAL -> applyInitialDeal(state, elapsedMs, false, currentDiamondCount);
            // Resolving transitions pass activeDiamondCount rather than the live count.
            case INITIAL_RESOLUTION -> applyInitialDeal(state, elapsedMs, true, activeDiamondCount);
            case PLAYER_DRAW -> applyPlayerDraw(state, elapsedMs, currentDiamondCount);
            case HAND_ADVANCE -> applyHandAdvance(state, currentDiamondCount);
            case SPLIT_DEAL -> applySplitDeal(state, elapsedMs, false, currentDiamondCount);
            case SPLIT_RESOLUTION -> applySplitDeal(state, elapsedMs, true, activeDiamondCount);
            case DEALER_RESOLUTION -> applyDealerResolution(state, elapsedMs, activeDiamondCount);
            default -> applySnapshot(state, target, currentDiamondCount);
        }
    }

    /**
     * Deals in 240 ms steps in the order player, dealer, player, dealer hole card. For example at
     * 500 ms the player shows 2 cards and the dealer 1; from 720 ms the dealer shows 2 with the
     * second hidden. When the round resolves at once, the hole card stays hidden until 1800 ms,
     * after which revealedDealerCards decides the dealer row.
     */
    private void applyInitialDeal(BlackjackCasinoScreenRenderState state, long elapsedMs, boolean resolvesRound,
            int diamondCount) {
        int playerCardCount = elapsedMs < DEAL_STEP_MS * 2L ? 1 : Math.min(2, target.playerCards.length);
        int dealerCardCount = elapsedMs < DEAL_STEP_MS ? 0 : 1;
        boolean showDealerHoleCard = elapsedMs >= DEAL_STEP_MS * 3L;
        if (showDealerHoleCard) {
            dealerCardCount = Math.min(2, target.dealerCards.length);
        }
        int[] playerCards = prefix(target.playerCards, playerCardCount);
        int[] dealerCards = hiddenDealerPrefix(target.dealerCards, dealerCardCount);
        String message = "DEALING...";

        if (resolvesRound && elapsedMs >= INITIAL_DEAL_FINISH_MS) {
            long dealerRevealAtMs = initialDealerRevealAtMs();
            if (elapsedMs < dealerRevealAtMs) {
                message = "DEALER CHECKS...";
            } else {
                dealerCards = revealedDealerCards(elapsedMs, dealerRevealAtMs);
                message = resolutionMessage(elapsedMs, dealerRevealAtMs, dealerCards.length);
            }
        }

        // A negative target hand index is shown as hand 0.
        applyAnimatedFrame(state, playerCards, new int[0], dealerCards,
                target.activeHandIndex >= 0 ? target.activeHandIndex : 0, message, diamondCount);
        // Opening slides cover the first 960 ms; dealer draw slides run only in a resolving deal
        // after the reveal.
        if (elapsedMs < DEAL_STEP_MS * 4L) {
            applyOpeningCardMotion(state, elapsedMs);
        } else if (resolvesRound && elapsedMs >= initialDealerRevealAtMs()) {
            applyDealerDrawMotion(state, elapsedMs, initialDealerRevealAtMs());
        }
    }

    /**
     * For the first 135 ms the source cards and hand index stay on screen, then the target cards
     * appear and the newest card slides in until 320 ms; the frame then holds until 600 ms.
     */
    private void applyPlayerDraw(BlackjackCasinoScreenRenderState state, long elapsedMs, int diamondCount) {
        boolean cardVisible = elapsedMs >= DRAW_APPEAR_MS;
        applyAnimatedFrame(state,
                cardVisible ? target.playerCards : source.playerCards,
                cardVisible ? target.secondPlayerCards : source.secondPlayerCards,
                target.dealerCards,
                cardVisible ? target.activeHandIndex : source.activeHandIndex,
                handDrawMessage(),
                diamondCount);
        if (cardVisible && elapsedMs < DRAW_REVEAL_MS) {
            applyPlayerDrawMotion(state, elapsedMs - DRAW_APPEAR_MS);
        }
    }

    /**
     * The target cards already show, but the highlight stays on the hand that stood for 425 ms. A
     * source index of 0 reads "HAND 1 STANDS..."; a negative index is raised to hand 1.
     */
    private void applyHandAdvance(BlackjackCasinoScreenRenderState state, int diamondCount) {
        int handNumber = Math.max(1, source.activeHandIndex + 1);
        applyAnimatedFrame(state, target.playerCards, target.secondPlayerCards, target.dealerCards,
                source.activeHandIndex, "HAND " + handNumber + " STANDS...", diamondCount);
    }

    /**
     * Each split hand starts with one card; the first hand gets its full cards at 295 ms and the
     * second at 590 ms, each sliding its last card for 185 ms. The dealer row stays as in the
     * source until, for a split that ends the round, the reveal at 1190 ms (590 + 600).
     */
    private void applySplitDeal(BlackjackCasinoScreenRenderState state, long elapsedMs, boolean resolvesRound,
            int diamondCount) {
        int firstCount = elapsedMs < SPLIT_STEP_MS ? 1 : target.playerCards.length;
        int secondCount = elapsedMs < SPLIT_STEP_MS * 2L ? 1 : target.secondPlayerCards.length;
        int[] firstCards = prefix(target.playerCards, firstCount);
        int[] secondCards = prefix(target.secondPlayerCards, secondCount);
        int[] dealerCards = source.dealerCards;
        String message = "SPLITTING...";

        if (resolvesRound && elapsedMs >= splitDealerRevealAtMs()) {
            long dealerRevealAtMs = splitDealerRevealAtMs();
            dealerCards = revealedDealerCards(elapsedMs, dealerRevealAtMs);
            message = resolutionMessage(elapsedMs, dealerRevealAtMs, dealerCards.length);
        }

        applyAnimatedFrame(state, firstCards, secondCards, dealerCards,
                target.activeHandIndex >= 0 ? target.activeHandIndex : source.activeHandIndex, message, diamondCount);
        if (elapsedMs >= SPLIT_STEP_MS && elapsedMs < SPLIT_STEP_MS + CARD_SLIDE_MS) {
            setAnimatedCard(state, BlackjackCasinoScreenRenderState.AnimatedCardArea.PLAYER_ONE,
                    Math.max(0, firstCards.length - 1), elapsedMs - SPLIT_STEP_MS);
        } else if (elapsedMs >= SPLIT_STEP_MS * 2L && elapsedMs < SPLIT_STEP_MS * 2L + CARD_SLIDE_MS) {
            setAnimatedCard(state, BlackjackCasinoScreenRenderState.AnimatedCardArea.PLAYER_TWO,
                    Math.max(0, secondCards.length - 1), elapsedMs - SPLIT_STEP_MS * 2L);
        } else if (resolvesRound && elapsedMs >= splitDealerRevealAtMs()) {
            applyDealerDrawMotion(state, elapsedMs, splitDealerRevealAtMs());
        }
    }

    /**
     * When the player's cards changed in the same update, that draw plays first as in
     * applyPlayerDraw and the dealer reveal moves from 600 ms to 920 ms. Before the reveal the
     * draw message shows for 530 ms, then "DEALER CHECKS...".
     */
    private void applyDealerResolution(BlackjackCasinoScreenRenderState state, long elapsedMs, int diamondCount) {
        boolean playerCardsChanged = playerCardsChanged(source, target);
        boolean playerCardVisible = !playerCardsChanged || elapsedMs >= DRAW_APPEAR_MS;
        int[] playerCards = playerCardVisible ? target.playerCards : source.playerCards;
        int[] secondPlayerCards = playerCardVisible ? target.secondPlayerCards : source.secondPlayerCards;
        long dealerRevealAtMs = dealerResolutionRevealAtMs();
        int[] dealerCards;
        String message;

        if (elapsedMs < dealerRevealAtMs) {
            dealerCards = source.dealerCards;
            message = playerCardsChanged && elapsedMs < 530L
                    ? handDrawMessage() : "DEALER CHECKS...";
        } else {
            dealerCards = revealedDealerCards(elapsedMs, dealerRevealAtMs);
            message = resolutionMessage(elapsedMs, dealerRevealAtMs, dealerCards.length);
        }

        // Uses the source hand index so the last-played hand stays highlighted.
        applyAnimatedFrame(state, playerCards, secondPlayerCards, dealerCards, source.activeHandIndex,
                message, diamondCount);
        // The player slide takes priority; dealer slides start only after the reveal, well after
        // the player slide has ended.
        if (playerCardsChanged && playerCardVisible && elapsedMs < DRAW_REVEAL_MS) {
            applyPlayerDrawMotion(state, elapsedMs - DRAW_APPEAR_MS);
        } else if (elapsedMs >= dealerRevealAtMs) {
            applyDealerDrawMotion(state, elapsedMs, dealerRevealAtMs);
        }
    }

    /**
     * Every animated frame is reported as ACTIVE with payout 0 and split and double-down off,
     * whatever the target holds; totals come only from the cards passed in, and the slide marker
     * is cleared so callers set it afterwards.
     */
    private void applyAnimatedFrame(BlackjackCasinoScreenRenderState state, int[] playerCards, int[] secondPlayerCards,
            int[] dealerCards, int activeHandIndex, String message, int diamondCount) {
        state.status = BlackjackCasinoScreenEntity.Status.ACTIVE;
        state.playerCards = playerCards;
        state.secondPlayerCards = secondPlayerCards;
        state.dealerCards = dealerCards;
        state.playerTotal = visibleTotal(playerCards);
        state.secondPlayerTotal = visibleTotal(secondPlayerCards);
        state.dealerTotal = visibleTotal(dealerCards);
        state.payout = 0;
        state.activeHandIndex = activeHandIndex;
        state.canSplit = false;
        state.canDoubleDown = false;
        state.ownerName = target.ownerName;
        state.animationMessage = message;
        state.animating = true;
        state.diamondCount = diamondCount;
        state.animatedCardArea = BlackjackCasinoScreenRenderState.AnimatedCardArea.NONE;
        state.animatedCardIndex = -1;
        state.animatedCardProgress = 1.0F;
    }

    /**
     * For example an initial resolution where the dealer ends with 4 cards lasts 1800 + 2 × 425 +
     * 735 = 3385 ms.
     */
    private long transitionDuration() {
        return switch (transition) {
            case INITIAL_DEAL -> INITIAL_DEAL_FINISH_MS;
            case INITIAL_RESOLUTION -> resolutionFinishAtMs(initialDealerRevealAtMs());
            case PLAYER_DRAW -> DRAW_FINISH_MS;
            case HAND_ADVANCE -> HAND_ADVANCE_MS;
            // A fixed length covering both split slides, which end at 775 ms.
            case SPLIT_DEAL -> 940L;
            case SPLIT_RESOLUTION -> resolutionFinishAtMs(splitDealerRevealAtMs());
            case DEALER_RESOLUTION -> resolutionFinishAtMs(dealerResolutionRevealAtMs());
            default -> 0L;
        };
    }

    private long initialDealerRevealAtMs() {
        return INITIAL_DEAL_FINISH_MS + DEALER_PAUSE_MS;
    }

    private static long splitDealerRevealAtMs() {
        return SPLIT_STEP_MS * 2L + DEALER_PAUSE_MS;
    }

    private long dealerResolutionRevealAtMs() {
        // 600 ms, or 920 ms when a player draw plays first.
        return (playerCardsChanged(source, target) ? DRAW_REVEAL_MS : 0L) + DEALER_PAUSE_MS;
    }

    private long resolutionFinishAtMs(long dealerRevealAtMs) {
        // Only cards past the first two need their own draw step, since the reveal shows two at
        // once.
        int extraDealerCards = Math.max(0, target.dealerCards.length - 2);
        return dealerRevealAtMs + extraDealerCards * DEALER_DRAW_MS + RESULT_PAUSE_MS;
    }

    /**
     * Both dealer cards show at the reveal and one more every 425 ms; for example 900 ms after the
     * reveal gives 2 + 2 = 4 cards, capped at the target's count.
     */
    private int[] revealedDealerCards(long elapsedMs, long dealerRevealAtMs) {
        int revealCount = Math.min(target.dealerCards.length,
                2 + (int) ((elapsedMs - dealerRevealAtMs) / DEALER_DRAW_MS));
        return prefix(target.dealerCards, revealCount);
    }

    /**
     * The first 295 ms after the reveal read "DEALER REVEALS...", then "DEALER DRAWS..." while
     * cards remain unshown, then "SETTLING..." until the transition ends.
     */
    private String resolutionMessage(long elapsedMs, long dealerRevealAtMs, int visibleDealerCards) {
        if (elapsedMs < dealerRevealAtMs + 295L) {
            return "DEALER REVEALS...";
        }
        if (visibleDealerCards < target.dealerCards.length) {
            return "DEALER DRAWS...";
        }
        return "SETTLING...";
    }

    /**
     * A single hand reads "PLAYER DRAWS..."; after a split the source hand index is preferred so
     * the hand that drew is named, e.g. index 1 gives "HAND 2 DRAWS...".
     */
    private String handDrawMessage() {
        int handIndex = source.activeHandIndex >= 0 ? source.activeHandIndex : target.activeHandIndex;
        return target.secondPlayerCards.length == 0 ? "PLAYER DRAWS..." : "HAND " + (Math.max(0, handIndex) + 1) + " DRAWS...";
    }

    /**
     * Cues are rising integers derived from elapsed time; a sound plays only when the cue is
     * higher than the last one played, so each card sounds once across many frames, and a skipped
     * stretch plays one sound for the latest cue. Once applyFrame has ended the transition the cue
     * is -1 and nothing plays.
     */
    private void playCardSoundIfNeeded(BlackjackCasinoScreenEntity entity, long nowMs) {
        int soundCue = currentCardSoundCue(Math.max(0L, nowMs - transitionStartedAtMs));
        if (soundCue < 0 || soundCue <= lastPlayedCardSoundCue) {
            return;
        }

        lastPlayedCardSoundCue = soundCue;
        playCardSound(entity);
    }

    private int currentCardSoundCue(long elapsedMs) {
        return switch (transition) {
            // Cues 0 to 3 fall at 0, 240, 480 and 720 ms, one per dealt card.
            case INITIAL_DEAL -> Math.min(3, (int) (elapsedMs / DEAL_STEP_MS));
            case INITIAL_RESOLUTION -> initialResolutionSoundCue(elapsedMs);
            case PLAYER_DRAW -> elapsedMs >= DRAW_APPEAR_MS ? 0 : -1;
            case SPLIT_DEAL -> splitSoundCue(elapsedMs, false);
            case SPLIT_RESOLUTION -> splitSoundCue(elapsedMs, true);
            case DEALER_RESOLUTION -> dealerResolutionSoundCue(elapsedMs);
            default -> -1;
        };
    }

    /**
     * Deal cues 0 to 3 as in the initial deal, then cue 4 at the reveal and one more per extra
     * dealer card.
     */
    private int initialResolutionSoundCue(long elapsedMs) {
        long dealerRevealAtMs = initialDealerRevealAtMs();
        if (elapsedMs < dealerRevealAtMs) {
            return Math.min(3, (int) (elapsedMs / DEAL_STEP_MS));
        }
        return 4 + dealerDrawSoundOffset(elapsedMs, dealerRevealAtMs);
    }

    /**
     * No cue for the first 295 ms, since each hand starts with a card already shown; cues 0 and 1
     * match the two split slides, and a split that ends the round continues from cue 2 at the
     * reveal.
     */
    private int splitSoundCue(long elapsedMs, boolean resolvesRound) {
        if (elapsedMs < SPLIT_STEP_MS) {
            return -1;
        }
        if (elapsedMs < SPLIT_STEP_MS * 2L) {
            return 0;
        }
        if (resolvesRound && elapsedMs >= splitDealerRevealAtMs()) {
            return 2 + dealerDrawSoundOffset(elapsedMs, splitDealerRevealAtMs());
        }
        return 1;
    }

    /**
     * Cue 0 belongs to the player's draw when there was one, so dealer cues then start at 1,
     * otherwise at 0.
     */
    private int dealerResolutionSoundCue(long elapsedMs) {
        boolean playerCardsChanged = playerCardsChanged(source, target);
        long dealerRevealAtMs = dealerResolutionRevealAtMs();
        if (elapsedMs < dealerRevealAtMs) {
            return playerCardsChanged && elapsedMs >= DRAW_APPEAR_MS ? 0 : -1;
        }

        int dealerCueBase = playerCardsChanged ? 1 : 0;
        return dealerCueBase + dealerDrawSoundOffset(elapsedMs, dealerRevealAtMs);
    }

    /**
     * Counts completed 425 ms steps after the reveal, capped at the number of extra dealer cards
     * so cues stop when the dealer stops drawing.
     */
    private int dealerDrawSoundOffset(long elapsedMs, long dealerRevealAtMs) {
        int extraDealerCards = Math.max(0, target.dealerCards.length - 2);
        return Math.min(extraDealerCards, (int) ((elapsedMs - dealerRevealAtMs) / DEALER_DRAW_MS));
    }

    /**
     * Plays two layered sounds at a position taken from the entity, at volumes 0.5 and 0.3, with
     * pitches 1.1 and 1.3 each raised by a random amount scaled by 0.1, each using its own random
     * source.
     */
    private static void playCardSound(BlackjackCasinoScreenEntity entity) {
        class_310 client = class_310.method_1551();
        class_243 soundPos = entity.method_5829().method_1005();
        class_5819 slideRandom = class_5819.method_43047();
        float slidePitch = 1.1f + slideRandom.method_43057() * 0.1f;
        client.method_1483().method_4873(new class_1109(
                class_3417.field_34376, class_3419.field_15245, 0.5f, slidePitch,
                slideRandom, soundPos.field_1352, soundPos.field_1351, soundPos.field_1350));
        class_5819 feltRandom = class_5819.method_43047();
        float feltPitch = 1.3f + feltRandom.method_43057() * 0.1f;
        client.method_1483().method_4873(new class_1109(
                class_3417.field_14628, class_3419.field_15245, 0.3f, feltPitch,
                feltRandom, soundPos.field_1352, soundPos.field_1351, soundPos.field_1350));
    }

    /**
     * Plays once per winning target and only after its transition has ended; a new winning target
     * is needed to arm it again.
     */
    private void playPayoutSoundIfNeeded(BlackjackCasinoScreenEntity entity) {
        if (payoutSoundPlayed || !target.hasWinningHand || transition != Transition.NONE) {
            return;
        }

        payoutSoundPlayed = true;
        class_310 client = class_310.method_1551();
        class_243 soundPos = entity.method_5829().method_1005();
        client.method_1483().method_4873(new class_1109(
                class_3417.field_15197, class_3419.field_15245, 0.4F, 1.0F,
                class_5819.method_43047(), soundPos.field_1352, soundPos.field_1351, soundPos.field_1350));
        client.method_1483().method_4873(new class_1109(
                class_3417.field_14725.comp_349(), class_3419.field_15245, 0.35F, 1.2F,
                class_5819.method_43047(), soundPos.field_1352, soundPos.field_1351, soundPos.field_1350));
    }

    /**
     * Maps each 240 ms deal step to the card being dealt, with no slide past step 3; the slide
     * reaches full progress at 185 ms, so each card rests for 55 ms before the next.
     */
    private static void applyOpeningCardMotion(BlackjackCasinoScreenRenderState state, long elapsedMs) {
        int dealStep = (int) (elapsedMs / DEAL_STEP_MS);
        long stepElapsedMs = elapsedMs % DEAL_STEP_MS;
        switch (dealStep) {
            case 0 -> setAnimatedCard(state, BlackjackCasinoScreenRenderState.AnimatedCardArea.PLAYER_ONE, 0, stepElapsedMs);
            case 1 -> setAnimatedCard(state, BlackjackCasinoScreenRenderState.AnimatedCardArea.DEALER, 0, stepElapsedMs);
            case 2 -> setAnimatedCard(state, BlackjackCasinoScreenRenderState.AnimatedCardArea.PLAYER_ONE, 1, stepElapsedMs);
            case 3 -> setAnimatedCard(state, BlackjackCasinoScreenRenderState.AnimatedCardArea.DEALER, 1, stepElapsedMs);
            default -> {
            }
        }
    }

    /**
     * Slides the last card of whichever hand changed, checking the first hand before the second.
     */
    private void applyPlayerDrawMotion(BlackjackCasinoScreenRenderState state, long slideElapsedMs) {
        if (!Arrays.equals(source.playerCards, target.playerCards)) {
            setAnimatedCard(state, BlackjackCasinoScreenRenderState.AnimatedCardArea.PLAYER_ONE,
                    Math.max(0, target.playerCards.length - 1), slideElapsedMs);
        } else if (!Arrays.equals(source.secondPlayerCards, target.secondPlayerCards)) {
            setAnimatedCard(state, BlackjackCasinoScreenRenderState.AnimatedCardArea.PLAYER_TWO,
                    Math.max(0, target.secondPlayerCards.length - 1), slideElapsedMs);
        }
    }

    /**
     * No slide at the reveal itself; draw n slides dealer card n + 1, so 425 ms after the reveal
     * card index 2 slides in, the same moment revealedDealerCards first shows it.
     */
    private void applyDealerDrawMotion(BlackjackCasinoScreenRenderState state, long elapsedMs, long dealerRevealAtMs) {
        long dealerElapsedMs = elapsedMs - dealerRevealAtMs;
        int drawNumber = (int) (dealerElapsedMs / DEALER_DRAW_MS);
        if (drawNumber < 1) {
            return;
        }

        int cardIndex = drawNumber + 1;
        long slideElapsedMs = dealerElapsedMs % DEALER_DRAW_MS;
        // Checked against the visible dealer cards already placed in the state.
        if (cardIndex < state.dealerCards.length && slideElapsedMs < CARD_SLIDE_MS) {
            setAnimatedCard(state, BlackjackCasinoScreenRenderState.AnimatedCardArea.DEALER, cardIndex, slideElapsedMs);
        }
    }

    private static void setAnimatedCard(BlackjackCasinoScreenRenderState state,
            BlackjackCasinoScreenRenderState.AnimatedCardArea area, int cardIndex, long slideElapsedMs) {
        state.animatedCardArea = area;
        state.animatedCardIndex = cardIndex;
        // Progress is clamped to 0 to 1; for example 92 ms of 185 gives about 0.5.
        state.animatedCardProgress = Math.min(1.0F, Math.max(0.0F, slideElapsedMs / (float) CARD_SLIDE_MS));
    }

    /**
     * Checks run in order and the first match wins. Leaving a non-ACTIVE status for ACTIVE is a
     * new deal; two non-ACTIVE states with different cards are a round that dealt and finished in
     * one step; ACTIVE to non-ACTIVE is a resolution, counted as a split when the second hand
     * appeared in the same change; inside an ACTIVE round a new second hand beats a card change,
     * which beats a hand switch.
     */
    private static Transition chooseTransition(Snapshot source, Snapshot target) {
        // Nothing to animate without player cards.
        if (target.playerCards.length == 0) {
            return Transition.NONE;
        }
        if (target.status == BlackjackCasinoScreenEntity.Status.ACTIVE
                && source.status != BlackjackCasinoScreenEntity.Status.ACTIVE) {
            return Transition.INITIAL_DEAL;
        }
        if (target.status != BlackjackCasinoScreenEntity.Status.ACTIVE
                && source.status != BlackjackCasinoScreenEntity.Status.ACTIVE
                && playerCardsChanged(source, target)) {
            return Transition.INITIAL_RESOLUTION;
        }
        if (source.status == BlackjackCasinoScreenEntity.Status.ACTIVE
                && target.status != BlackjackCasinoScreenEntity.Status.ACTIVE) {
            return source.secondPlayerCards.length == 0 && target.secondPlayerCards.length > 0
                    ? Transition.SPLIT_RESOLUTION : Transition.DEALER_RESOLUTION;
        }
        if (target.status == BlackjackCasinoScreenEntity.Status.ACTIVE) {
            if (source.secondPlayerCards.length == 0 && target.secondPlayerCards.length > 0) {
                return Transition.SPLIT_DEAL;
            }
            if (playerCardsChanged(source, target)) {
                return Transition.PLAYER_DRAW;
            }
            if (source.activeHandIndex != target.activeHandIndex) {
                return Transition.HAND_ADVANCE;
            }
        }
        return Transition.NONE;
    }

    /**
     * A change in either hand counts, compared by content.
     */
    private static boolean playerCardsChanged(Snapshot source, Snapshot target) {
        return !Arrays.equals(source.playerCards, target.playerCards)
                || !Arrays.equals(source.secondPlayerCards, target.secondPlayerCards);
    }

    /**
     * Copies the snapshot with no message, no slide marker and the given diamond count.
     */
    private static void applySnapshot(BlackjackCasinoScreenRenderState state, Snapshot snapshot, int diamondCount) {
        state.status = snapshot.status;
        state.playerTotal = snapshot.playerTotal;
        state.secondPlayerTotal = snapshot.secondPlayerTotal;
        state.dealerTotal = snapshot.dealerTotal;
        state.payout = snapshot.payout;
        state.activeHandIndex = snapshot.activeHandIndex;
        state.canSplit = snapshot.canSplit;
        state.canDoubleDown = snapshot.canDoubleDown;
        state.ownerName = snapshot.ownerName;
        state.playerCards = snapshot.playerCards;
        state.secondPlayerCards = snapshot.secondPlayerCards;
        state.dealerCards = snapshot.dealerCards;
        state.animationMessage = "";
        state.animating = false;
        state.diamondCount = diamondCount;
        state.animatedCardArea = BlackjackCasinoScreenRenderState.AnimatedCardArea.NONE;
        state.animatedCardIndex = -1;
        state.animatedCardProgress = 1.0F;
    }

    /**
     * Arrays.copyOf returns a new array, so hiddenDealerPrefix can overwrite a slot without
     * touching the snapshot; the count is clamped to the array length, giving an empty array for
     * zero.
     */
    private static int[] prefix(int[] cards, int count) {
        return Arrays.copyOf(cards, Math.clamp(count, 0, cards.length));
    }

    private static int[] hiddenDealerPrefix(int[] cards, int count) {
        int[] visibleCards = prefix(cards, count);
        if (visibleCards.length > 1) {
            // -1 marks the dealer's face-down hole card
            visibleCards[1] = BlackjackCasinoScreenEntity.HIDDEN_CARD;
        }
        return visibleCards;
    }

    /**
     * Scores cards as blackjack does: rank 0 counts 11, other ranks count rank + 1 up to 10, and
     * aces drop to 1 one at a time while the total is over 21. For example ranks 0, 0 and 8 give
     * 11 + 11 + 9 = 31, lowered once to 21. Cards that isValidCard rejects add nothing.
     */
    private static int visibleTotal(int[] cards) {
        int total = 0;
        int aces = 0;
        for (int card : cards) {
            if (!BlackjackRound.isValidCard(card)) {
                continue;
            }
            int rank = BlackjackRound.rank(card);
            if (rank == 0) {
                total += 11;
                aces++;
            } else {
                total += Math.min(rank + 1, 10);
            }
        }
        while (total > 21 && aces > 0) {
            total -= 10;
            aces--;
        }
        return total;
    }

    /**
     * NONE draws the target snapshot as is; each other value selects one apply method, one
     * duration and one cue sequence.
     */
    @Environment(EnvType.CLIENT)
    private enum Transition {
        NONE,
        INITIAL_DEAL,
        INITIAL_RESOLUTION,
        PLAYER_DRAW,
        HAND_ADVANCE,
        SPLIT_DEAL,
        SPLIT_RESOLUTION,
        DEALER_RESOLUTION
    }

    /**
     * Record equality would compare the card arrays by reference, so sameState compares every
     * field with arrays by content; a change in any field, owner name and payout included, counts
     * as a new state.
     */
    @Environment(EnvType.CLIENT)
    private record Snapshot(BlackjackCasinoScreenEntity.Status status, int playerTotal, int secondPlayerTotal,
                            int dealerTotal, int payout, int activeHandIndex, boolean canSplit,
                            boolean canDoubleDown, boolean hasWinningHand, String ownerName,
                            int[] playerCards, int[] secondPlayerCards, int[] dealerCards) {
        /**
         * Reads every field from the entity at the moment of capture.
         */
        private static Snapshot capture(BlackjackCasinoScreenEntity entity) {
            return new Snapshot(entity.getStatus(), entity.getPlayerTotal(), entity.getSecondPlayerTotal(),
                    entity.getDealerTotal(), entity.getPayout(), entity.getActiveHandIndex(),
                    entity.canSplit(), entity.canDoubleDown(), entity.hasWinningHand(), entity.getOwnerName(),
                    entity.getPlayerCards(), entity.getSecondPlayerCards(), entity.getDealerCards());
        }

        private boolean sameState(Snapshot other) {
            return status == other.status
                    && playerTotal == other.playerTotal
                    && secondPlayerTotal == other.secondPlayerTotal
                    && dealerTotal == other.dealerTotal
                    && payout == other.payout
                    && activeHandIndex == other.activeHandIndex
                    && canSplit == other.canSplit
                    && canDoubleDown == other.canDoubleDown
                    && hasWinningHand == other.hasWinningHand
                    && Objects.equals(ownerName, other.ownerName)
                    && Arrays.equals(playerCards, other.playerCards)
                    && Arrays.equals(secondPlayerCards, other.secondPlayerCards)
                    && Arrays.equals(dealerCards, other.dealerCards);
        }
    }
}
