/*
 * Runs one Blackjack round over cards numbered 0 to 51, where the rank is card mod 13 and the suit
 * is card / 13. The constructor checks a draw order, deals player, dealer, player, dealer, and
 * settles naturals at once. hit, stand, split and doubleDown then change the active hand; once no
 * hand is incomplete, resolveDealerHands draws dealer cards and settles every hand still marked
 * ACTIVE. Every card comes from draw(), which moves a shared index through the immutable deck. The
 * payout methods read each hand's outcome and wager multiplier after settlement, and
 * calculatePayoutIfStanding plays out a copy instead of this round.
 */
package nrd.breached.casino.blackjack;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One Blackjack round dealt from a fixed draw order, with up to two player hands after a single
 * split. Player actions update this round in place and return the resulting outcome.
 */
public final class BlackjackRound {
  public static final int CARD_COUNT = 52;
  public static final int SUIT_COUNT = 4;
  public static final int RANK_COUNT = 13;

  private static final SecureRandom RANDOM = new SecureRandom();

  public enum Outcome {
    ACTIVE,
    PLAYER_BLACKJACK,
    PLAYER_WIN,
    DEALER_WIN,
    PUSH,
    MIXED
  }

  /**
   * Outcome of a single hand. It has no MIXED because only a round with several hands can be
   * mixed, and asRoundOutcome maps each value one to one.
   */
  private enum HandOutcome {
    ACTIVE,
    PLAYER_BLACKJACK,
    PLAYER_WIN,
    DEALER_WIN,
    PUSH;

    private Outcome asRoundOutcome() {
      return switch (this) {
        case ACTIVE -> Outcome.ACTIVE;
        case PLAYER_BLACKJACK -> Outcome.PLAYER_BLACKJACK;
        case PLAYER_WIN -> Outcome.PLAYER_WIN;
        case DEALER_WIN -> Outcome.DEALER_WIN;
        case PUSH -> Outcome.PUSH;
      };
    }
  }

  /**
   * soft is true when at least one ace still counts as 11 after the over-21 reductions.
   */
  public record HandValue(int total, boolean soft) {}

  private final List<Integer> deck;
  private final List<PlayerHand> playerHands = new ArrayList<>();
  private final List<Integer> dealerCards = new ArrayList<>();
  /**
   * Position of the next card in deck. Only draw() advances it.
   */
  private int nextCardIndex;
  /**
   * Index of the hand that takes player actions, or -1 once every hand is completed, including
   * after a natural is settled.
   */
  private int activeHandIndex;
  /**
   * Set by the first split and checked by canSplit, so a round can be split at most once.
   */
  private boolean splitRound;

  /** Creates a new randomly shuffled Blackjack round and deals the opening cards. */
  public static BlackjackRound create() {
    List<Integer> deck = new ArrayList<>(CARD_COUNT);
    for (int card = 0; card < CARD_COUNT; card++) {
      deck.add(card);
    }
    Collections.shuffle(deck, RANDOM);
    return new BlackjackRound(deck);
  }

  /** Creates a round that deals from the given draw order. */
  BlackjackRound(List<Integer> drawOrder) {
    if (drawOrder.size() < 4) {
      throw new IllegalArgumentException("A Blackjack deck needs at least four cards");
    }
    for (int card : drawOrder) {
      if (!isValidCard(card)) {
        throw new IllegalArgumentException("Invalid Blackjack card: " + card);
      }
    }
    // The copy keeps later changes to the caller's list from altering the draw order.
    this.deck = List.copyOf(drawOrder);

    // With draw order [0, 4, 12, 8], the player gets 0 and 12 (ace and king, 21) and the dealer
    // gets 4 and 8 (5 and 9, 14), so resolveInitialBlackjacks marks PLAYER_BLACKJACK.
    PlayerHand initialHand = new PlayerHand(draw());
    playerHands.add(initialHand);
    dealerCards.add(draw());
    initialHand.cards.add(draw());
    dealerCards.add(draw());
    resolveInitialBlackjacks();
  }

  /**
   * Copies each hand into a new PlayerHand and copies the dealer cards, so playing the copy leaves
   * this round's hands alone; the immutable deck is shared, while the draw position is copied.
   */
  private BlackjackRound(BlackjackRound source) {
    this.deck = source.deck;
    for (PlayerHand hand : source.playerHands) {
      playerHands.add(new PlayerHand(hand));
    }
    dealerCards.addAll(source.dealerCards);
    this.nextCardIndex = source.nextCardIndex;
    this.activeHandIndex = source.activeHandIndex;
    this.splitRound = source.splitRound;
  }

  /** Draws one card into the active hand. */
  public Outcome hit() {
    PlayerHand hand = getActiveHand();
    // Null means no hand can act, so the call changes nothing and only reports the current
    // outcome.
    if (hand == null) {
      return getOutcome();
    }
    hand.cards.add(draw());
    int total = calculateHandValue(hand.cards).total();
    // A bust is settled at once as DEALER_WIN, so resolveDealerHands skips it. A total of 21 only
    // completes the hand and leaves it ACTIVE for comparison with the dealer.
    if (total > 21) {
      hand.outcome = HandOutcome.DEALER_WIN;
      hand.completed = true;
    } else if (total == 21) {
      hand.completed = true;
    }
    if (hand.completed) {
      advanceOrResolve();
    }
    return getOutcome();
  }

  /** Stands at the active hand and advances to another hand or resolves the dealer. */
  public Outcome stand() {
    PlayerHand hand = getActiveHand();
    if (hand != null) {
      hand.completed = true;
      advanceOrResolve();
    }
    return getOutcome();
  }

  /** Splits an eligible two-card pair. Split aces receive one card each only. */
  public Outcome split() {
    if (!canSplit()) {
      return getOutcome();
    }

    PlayerHand firstHand = playerHands.getFirst();
    // The second card moves into a new hand, and then each hand gets one fresh card, the first
    // hand before the second.
    int secondCard = firstHand.cards.remove(1);
    PlayerHand secondHand = new PlayerHand(secondCard);
    playerHands.add(secondHand);
    splitRound = true;
    firstHand.cards.add(draw());
    secondHand.cards.add(draw());

    // Split aces end the player's turn whatever they draw, so the dealer resolves at once and no
    // hand is ever made active.
    if (rank(firstHand.cards.getFirst()) == 0) {
      firstHand.completed = true;
      secondHand.completed = true;
      activeHandIndex = -1;
      resolveDealerHands();
      return getOutcome();
    }

    // A split hand that reaches 21 completes on its own but stays ACTIVE, and it is never scored
    // as a blackjack. For example, split kings where the first hand draws an ace leaves hand 1 as
    // the active hand.
    completeTwentyOne(firstHand);
    completeTwentyOne(secondHand);
    activeHandIndex = findFirstIncompleteHand();
    if (activeHandIndex < 0) {
      resolveDealerHands();
    }
    return getOutcome();
  }

  /** Doubles the active hand wager, draws one card, and stands. */
  public Outcome doubleDown() {
    if (!canDoubleDown()) {
      return getOutcome();
    }
    PlayerHand hand = getActiveHand();
    // The multiplier of 2 doubles this hand's stake in getCommittedWager and calculatePayout, and
    // it makes canDoubleDown false afterwards.
    hand.wagerMultiplier = 2;
    hand.cards.add(draw());
    if (calculateHandValue(hand.cards).total() > 21) {
      hand.outcome = HandOutcome.DEALER_WIN;
    }
    hand.completed = true;
    advanceOrResolve();
    return getOutcome();
  }

  /** Returns true only for a pair of the same Blackjack value as the only active initial hand. */
  public boolean canSplit() {
    // Splitting is allowed only before any split, while the single hand at index 0 can still act.
    if (splitRound || playerHands.size() != 1 || activeHandIndex != 0) {
      return false;
    }
    PlayerHand hand = getActiveHand();
    // Comparing cardValue lets a 10 and a king split, since both are worth 10.
    return hand != null
        && hand.cards.size() == 2
        && cardValue(hand.cards.get(0)) == cardValue(hand.cards.get(1));
  }

  /** Returns true when the active hand has two cards and has not already been doubled. */
  public boolean canDoubleDown() {
    PlayerHand hand = getActiveHand();
    // Each split hand holds two cards right after the split, so a split hand can also be doubled.
    return hand != null && hand.cards.size() == 2 && hand.wagerMultiplier == 1;
  }

  /** Returns player-facing outcome, reporting MIXED only for unequal split results. */
  public Outcome getOutcome() {
    // A completed hand that has not busted keeps ACTIVE until the dealer resolves, so the round is
    // still ACTIVE until then.
    for (PlayerHand hand : playerHands) {
      if (!hand.completed || hand.outcome == HandOutcome.ACTIVE) {
        return Outcome.ACTIVE;
      }
    }

    // For split hands settled as PLAYER_WIN and DEALER_WIN the result is MIXED; two PUSH hands
    // give PUSH.
    Outcome first = playerHands.getFirst().outcome.asRoundOutcome();
    if (playerHands.size() == 1) {
      return first;
    }
    for (int index = 1; index < playerHands.size(); index++) {
      if (playerHands.get(index).outcome.asRoundOutcome() != first) {
        return Outcome.MIXED;
      }
    }
    return first;
  }

  /** Returns the value of the first player hand. */
  public HandValue getPlayerValue() {
    return getPlayerValue(0);
  }

  public HandValue getPlayerValue(int handIndex) {
    return calculateHandValue(playerHands.get(handIndex).cards);
  }

  /** Returns the value of all dealer cards. */
  public HandValue getDealerValue() {
    return calculateHandValue(dealerCards);
  }

  public List<Integer> getPlayerCards() {
    return getPlayerCards(0);
  }

  public List<Integer> getPlayerCards(int handIndex) {
    // Returns a copy, so callers cannot change the hand.
    return List.copyOf(playerHands.get(handIndex).cards);
  }

  public int getPlayerHandCount() {
    return playerHands.size();
  }

  /** Returns the current hand index, or {@code -1} after every hand completed. */
  public int getActiveHandIndex() {
    return activeHandIndex;
  }

  public int getWagerMultiplier(int handIndex) {
    return playerHands.get(handIndex).wagerMultiplier;
  }

  public List<Integer> getDealerCards() {
    return List.copyOf(dealerCards);
  }

  /** Returns the total wager committed across every player hand, including doubles. */
  public int getCommittedWager(int baseWager) {
    // Example: a base of 10 with multipliers 2 and 1 commits 30.
    if (baseWager <= 0) {
      return 0;
    }
    int committedWager = 0;
    for (PlayerHand hand : playerHands) {
      committedWager += baseWager * hand.wagerMultiplier;
    }
    return committedWager;
  }

  /** Returns true if any portion of a split round should be treated as a win. */
  public boolean hasWinningHand() {
    return playerHands.stream()
        .anyMatch(hand -> hand.outcome == HandOutcome.PLAYER_BLACKJACK
            || hand.outcome == HandOutcome.PLAYER_WIN);
  }

  /** Calculates the final aggregate payout; a complete loss pays 0 and not negative total wager. */
  public int calculatePayout(int baseWager) {
    // Pays nothing while any hand is unsettled.
    if (baseWager <= 0 || getOutcome() == Outcome.ACTIVE) {
      return 0;
    }
    int payout = 0;
    for (PlayerHand hand : playerHands) {
      int handWager = baseWager * hand.wagerMultiplier;
      payout += switch (hand.outcome) {
        // Returns the stake plus 3:2 with integer truncation, so a base of 5 pays 25 / 2 = 12.
        case PLAYER_BLACKJACK -> handWager * 5 / 2;
        // A win returns the stake plus an equal amount, and a push returns just the stake.
        case PLAYER_WIN -> handWager * 2;
        case PUSH -> handWager;
        case ACTIVE, DEALER_WIN -> 0;
      };
    }
    return payout;
  }

  /**
   * Calculates the payout if the player stands at every remaining active hand, using a copy so
   * this round is left unchanged.
   */
  public int calculatePayoutIfStanding(int baseWager) {
    BlackjackRound resolved = new BlackjackRound(this);
    // Each stand completes the active hand, and completing the last hand triggers dealer
    // resolution on the copy.
    while (resolved.getOutcome() == Outcome.ACTIVE) {
      resolved.stand();
    }
    return resolved.calculatePayout(baseWager);
  }

  /** Calculates conventional Blackjack total with optimal flexible aces. */
  public static HandValue calculateHandValue(List<Integer> cards) {
    int total = 0;
    int aces = 0;
    for (int card : cards) {
      int rank = rank(card);
      if (rank == 0) {
        // Aces start at 11. The loop below takes 10 off for each ace while the total is over 21,
        // so A, A, 9 goes from 31 to 21 with one ace still soft.
        total += 11;
        aces++;
      } else {
        // Ranks 1 to 9 are worth 2 to 10, and ranks 10 to 12 are capped at 10.
        total += Math.min(rank + 1, 10);
      }
    }
    while (total > 21 && aces > 0) {
      total -= 10;
      aces--;
    }
    return new HandValue(total, aces > 0);
  }

  public static boolean isValidCard(int card) {
    return card >= 0 && card < CARD_COUNT;
  }

  public static int rank(int card) {
    if (!isValidCard(card)) {
      throw new IllegalArgumentException("Invalid Blackjack card: " + card);
    }
    // Rank 0 is the ace, 1 to 9 are 2 to 10, and 10 to 12 are J, Q and K. Card 25 is rank 12, suit
    // 1, the king of hearts.
    return card % RANK_COUNT;
  }

  public static int suit(int card) {
    if (!isValidCard(card)) {
      throw new IllegalArgumentException("Invalid Blackjack card: " + card);
    }
    return card / RANK_COUNT;
  }

  public static String rankLabel(int card) {
    return switch (rank(card)) {
      case 0 -> "A";
      case 10 -> "J";
      case 11 -> "Q";
      case 12 -> "K";
      case 9 -> "10";
      default -> Integer.toString(rank(card) + 1);
    };
  }

  public static String suitLabel(int card) {
    return switch (suit(card)) {
      case 0 -> "S"; // spades
      case 1 -> "H"; // hearts
      case 2 -> "D"; // diamonds
      default -> "C"; // clubs
    };
  }

  /**
   * Suits 1 and 2 are hearts and diamonds, as in suitLabel.
   */
  public static boolean isRedSuit(int card) {
    int suit = suit(card);
    return suit == 1 || suit == 2;
  }

  /**
   * completed means the hand takes no more actions. outcome stays ACTIVE on a completed hand that
   * has not busted until the dealer settles it.
   */
  private static final class PlayerHand {
    private final List<Integer> cards = new ArrayList<>();
    private int wagerMultiplier = 1;
    private boolean completed;
    private HandOutcome outcome = HandOutcome.ACTIVE;

    private PlayerHand(int firstCard) {
      cards.add(firstCard);
    }

    private PlayerHand(PlayerHand source) {
      cards.addAll(source.cards);
      wagerMultiplier = source.wagerMultiplier;
      completed = source.completed;
      outcome = source.outcome;
    }
  }

  /**
   * Called once from the constructor for the single opening hand. Naturals are settled without any
   * dealer draw; otherwise the hand stays active at index 0.
   */
  private void resolveInitialBlackjacks() {
    PlayerHand hand = playerHands.getFirst();
    boolean playerBlackjack = isBlackjack(hand.cards);
    boolean dealerBlackjack = isBlackjack(dealerCards);
    if (playerBlackjack && dealerBlackjack) {
      hand.outcome = HandOutcome.PUSH;
    } else if (playerBlackjack) {
      hand.outcome = HandOutcome.PLAYER_BLACKJACK;
    } else if (dealerBlackjack) {
      hand.outcome = HandOutcome.DEALER_WIN;
    } else {
      return;
    }
    hand.completed = true;
    activeHandIndex = -1;
  }

  private void advanceOrResolve() {
    // Scans from index 0, so after a split the first hand still left incomplete becomes active.
    activeHandIndex = findFirstIncompleteHand();
    if (activeHandIndex < 0) {
      resolveDealerHands();
    }
  }

  private int findFirstIncompleteHand() {
    for (int index = 0; index < playerHands.size(); index++) {
      if (!playerHands.get(index).completed) {
        return index;
      }
    }
    return -1;
  }

  private void resolveDealerHands() {
    // The dealer draws only when some hand still waits for comparison. It stops at any total of 17
    // or more, soft or hard, because only the total is checked.
    boolean dealerMustPlay = playerHands.stream()
        .anyMatch(hand -> hand.outcome == HandOutcome.ACTIVE);
    while (dealerMustPlay && getDealerValue().total() < 17) {
      dealerCards.add(draw());
    }
    int dealerTotal = getDealerValue().total();
    for (PlayerHand hand : playerHands) {
      if (hand.outcome != HandOutcome.ACTIVE) {
        continue;
      }
      int playerTotal = calculateHandValue(hand.cards).total();
      // A dealer bust wins every remaining hand, whatever its total.
      if (dealerTotal > 21 || playerTotal > dealerTotal) {
        hand.outcome = HandOutcome.PLAYER_WIN;
      } else if (playerTotal < dealerTotal) {
        hand.outcome = HandOutcome.DEALER_WIN;
      } else {
        hand.outcome = HandOutcome.PUSH;
      }
    }
  }

  private PlayerHand getActiveHand() {
    if (activeHandIndex < 0 || activeHandIndex >= playerHands.size()) {
      return null;
    }
    PlayerHand hand = playerHands.get(activeHandIndex);
    return hand.completed ? null : hand;
  }

  private int draw() {
    // A short draw order given to the constructor can run out partway through a round and end up
    // here.
    if (nextCardIndex >= deck.size()) {
      throw new IllegalStateException("Blackjack deck was exhausted");
    }
    return deck.get(nextCardIndex++);
  }

  private static void completeTwentyOne(PlayerHand hand) {
    if (calculateHandValue(hand.cards).total() == 21) {
      hand.completed = true;
    }
  }

  /**
   * Matches calculateHandValue before ace reduction, so a pair of aces counts as 11 and 11.
   */
  private static int cardValue(int card) {
    int rank = rank(card);
    return rank == 0 ? 11 : Math.min(rank + 1, 10);
  }

  private static boolean isBlackjack(List<Integer> hand) {
    // Only an opening two-card 21 counts as a natural here.
    return hand.size() == 2 && calculateHandValue(hand).total() == 21;
  }
}
