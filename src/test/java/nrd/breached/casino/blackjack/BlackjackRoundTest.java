/*
 * Tests BlackjackRound by handing it a fixed draw order, so every deal, dealer draw and payout is
 * predetermined and can be traced by hand. Cases cover ace softening, naturals, the dealer drawing
 * to 17, hits, doubles, a single split, payout truncation, card numbering and input checks.
 * calculatePayout returns stake plus winnings, the stake alone on a push and zero on a loss.
 */
package nrd.breached.casino.blackjack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import nrd.breached.casino.blackjack.BlackjackRound.HandValue;
import nrd.breached.casino.blackjack.BlackjackRound.Outcome;
import org.junit.jupiter.api.Test;

class BlackjackRoundTest {
  // Spade cards by rank; draw order is player, dealer, player, dealer, then hits.
  private static final int A = 0, C2 = 1, C3 = 2, C4 = 3, C5 = 4, C6 = 5, C7 = 6, C8 = 7, C9 = 8,
      T = 9, J = 10, Q = 11, K = 12;

  /**
   * The constructor deals the first four cards itself, so naturals are already settled when it
   * returns.
   */
  private static BlackjackRound deal(Integer... cards) {
    return new BlackjackRound(List.of(cards));
  }

  @Test
  void acesDropFromElevenToOneOnlyWhileOverTwentyOne() {
    // A,6 = 17 soft; A,A,9 = 11 + 1 + 9 = 21 soft; A,6,K would be 27, so the ace drops to one for
    // a hard 17.
    assertEquals(new HandValue(17, true), BlackjackRound.calculateHandValue(List.of(A, C6)));
    assertEquals(new HandValue(21, true), BlackjackRound.calculateHandValue(List.of(A, A, C9)));
    assertEquals(new HandValue(17, false), BlackjackRound.calculateHandValue(List.of(A, C6, K)));
  }

  @Test
  void tenAndFaceCardsCountTen() {
    assertEquals(new HandValue(40, false), BlackjackRound.calculateHandValue(List.of(T, J, Q, K)));
  }

  @Test
  void playerNaturalPaysThreeToTwoPlusStakeTruncated() {
    // Player A,K against dealer T,7. Stake 10 returns 10 + 15 = 25; stake 5 returns 5 + 7.5,
    // truncated to 12.
    BlackjackRound round = deal(A, T, K, C7);
    assertEquals(Outcome.PLAYER_BLACKJACK, round.getOutcome());
    assertEquals(-1, round.getActiveHandIndex());
    assertEquals(25, round.calculatePayout(10));
    assertEquals(12, round.calculatePayout(5));
  }

  @Test
  void naturalsOnBothSidesPushAndReturnStake() {
    BlackjackRound round = deal(A, A, K, K);
    assertEquals(Outcome.PUSH, round.getOutcome());
    assertEquals(10, round.calculatePayout(10));
  }

  @Test
  void dealerNaturalWinsBeforeAnyAction() {
    // Player 19 loses to dealer A,K without taking a turn.
    BlackjackRound round = deal(T, A, C9, K);
    assertEquals(Outcome.DEALER_WIN, round.getOutcome());
    assertEquals(-1, round.getActiveHandIndex());
    assertEquals(0, round.calculatePayout(10));
  }

  @Test
  void finishedRoundIgnoresFurtherActions() {
    // The spare 5 is never drawn: hit and stand on a settled round just return its outcome.
    BlackjackRound round = deal(A, T, K, C7, C5);
    assertEquals(Outcome.PLAYER_BLACKJACK, round.hit());
    assertEquals(Outcome.PLAYER_BLACKJACK, round.stand());
    assertEquals(2, round.getPlayerCards().size());
  }

  @Test
  void dealerDrawsUntilSeventeen() {
    // Player 20; dealer 2,3 draws 4, 5 and 3 to reach 17 and stops, leaving the king unused.
    BlackjackRound round = deal(T, C2, Q, C3, C4, C5, C3, K);
    assertEquals(Outcome.PLAYER_WIN, round.stand());
    assertEquals(List.of(C2, C3, C4, C5, C3), round.getDealerCards());
    assertEquals(20, round.calculatePayout(10));
  }

  @Test
  void dealerStandsOnSoftSeventeen() {
    // Dealer A,6 keeps its soft 17, so player 18 wins.
    BlackjackRound round = deal(T, A, C8, C6, K);
    assertEquals(Outcome.PLAYER_WIN, round.stand());
    assertEquals(2, round.getDealerCards().size());
  }

  @Test
  void dealerBustWinsForAnyStandingHand() {
    // Dealer 16 must draw the king and busts at 26 against player 12.
    BlackjackRound round = deal(T, T, C2, C6, K);
    assertEquals(Outcome.PLAYER_WIN, round.stand());
    assertEquals(26, round.getDealerValue().total());
  }

  @Test
  void equalTotalsPushAndReturnStake() {
    BlackjackRound round = deal(T, T, C8, C8);
    assertEquals(Outcome.PUSH, round.stand());
    assertEquals(10, round.calculatePayout(10));
  }

  @Test
  void lowerTotalLosesToDealer() {
    BlackjackRound round = deal(T, T, C7, C8);
    assertEquals(Outcome.DEALER_WIN, round.stand());
    assertEquals(0, round.calculatePayout(10));
  }

  @Test
  void bustLosesAtOnceWithoutDealerDrawing() {
    // Player 16 hits the king to 26; the loss is settled before the dealer draws.
    BlackjackRound round = deal(T, T, C6, C6, K, C5);
    assertEquals(Outcome.DEALER_WIN, round.hit());
    assertEquals(2, round.getDealerCards().size());
  }

  @Test
  void hitBelowTwentyOneContinuesAndTwentyOneStandsAutomatically() {
    // Player 12 hits 3 to 15 and stays active, then hits 6 to 21, which stands automatically and
    // beats dealer 17.
    BlackjackRound round = deal(T, T, C2, C7, C3, C6);
    assertEquals(Outcome.ACTIVE, round.hit());
    assertEquals(0, round.getActiveHandIndex());
    assertEquals(Outcome.PLAYER_WIN, round.hit());
    assertEquals(-1, round.getActiveHandIndex());
  }

  @Test
  void doubleDownDoublesWagerDrawsOneCardAndStands() {
    // Player 5,6 = 11 doubles onto a ten for 21 versus dealer 17: 20 committed, 40 returned.
    BlackjackRound round = deal(C5, T, C6, C7, T);
    assertEquals(Outcome.PLAYER_WIN, round.doubleDown());
    assertEquals(3, round.getPlayerCards().size());
    assertEquals(2, round.getWagerMultiplier(0));
    assertEquals(20, round.getCommittedWager(10));
    assertEquals(40, round.calculatePayout(10));
  }

  @Test
  void bustedDoubleLosesWithoutDealerDrawing() {
    BlackjackRound round = deal(T, T, C6, C6, K, C5);
    assertEquals(Outcome.DEALER_WIN, round.doubleDown());
    assertEquals(2, round.getDealerCards().size());
    assertEquals(0, round.calculatePayout(10));
  }

  @Test
  void cannotDoubleAfterHitting() {
    // After a hit the hand has three cards, so doubleDown leaves the round active and the
    // multiplier at 1.
    BlackjackRound round = deal(T, T, C2, C7, C3, C4);
    round.hit();
    assertFalse(round.canDoubleDown());
    assertEquals(Outcome.ACTIVE, round.doubleDown());
    assertEquals(1, round.getWagerMultiplier(0));
  }

  @Test
  void splitPlaysHandsInOrderAndReportsMixedResults() {
    // Split eights get C3 (11) and C6 (14) straight away. Hand 0 hits the ten to 21; hand 1 stands
    // on 14 against 17. One win and one loss: 20 in, 20 out.
    BlackjackRound round = deal(C8, T, C8, C7, C3, C6, T);
    assertTrue(round.canSplit());
    assertEquals(Outcome.ACTIVE, round.split());
    assertEquals(List.of(C8, C3), round.getPlayerCards(0));
    assertEquals(List.of(C8, C6), round.getPlayerCards(1));
    round.hit(); // hand 0 reaches 21 and completes
    assertEquals(1, round.getActiveHandIndex());
    assertEquals(Outcome.MIXED, round.stand());
    assertTrue(round.hasWinningHand());
    assertEquals(20, round.getCommittedWager(10));
    assertEquals(20, round.calculatePayout(10));
  }

  @Test
  void splitHandCanBeDoubled() {
    // Hand 0 stands on 8,3 = 11 and loses; hand 1 doubles 8,2 onto a ten for 20 and wins.
    // Committed 10 + 20 = 30, returned 40.
    BlackjackRound round = deal(C8, T, C8, C7, C3, C2, T);
    round.split();
    round.stand();
    assertEquals(Outcome.MIXED, round.doubleDown());
    assertEquals(30, round.getCommittedWager(10));
    assertEquals(40, round.calculatePayout(10));
  }

  @Test
  void splitAcesGetOneCardEachAndTwentyOnePaysAsNormalWin() {
    // Each ace gets one card and play ends. A,K is an ordinary 21 paying 20, not 25; A,5 loses to
    // 17.
    BlackjackRound round = deal(A, T, A, C7, K, C5);
    assertEquals(Outcome.MIXED, round.split());
    assertEquals(-1, round.getActiveHandIndex());
    assertEquals(2, round.getPlayerCards(0).size());
    assertEquals(20, round.calculatePayout(10));
  }

  @Test
  void twoCardTwentyOneAfterSplitCompletesHandButWaitsForDealer() {
    // Ten and king split as a pair because they share a value.
    BlackjackRound round = deal(T, C9, K, C8, A, C5);
    // Hand 0 takes the ace for 21 and closes, but hand 1 (K,5) still plays before the dealer acts.
    assertEquals(Outcome.ACTIVE, round.split());
    assertEquals(1, round.getActiveHandIndex());
    assertEquals(Outcome.MIXED, round.stand());
    assertEquals(20, round.calculatePayout(10));
  }

  @Test
  void onlyOneSplitAndOnlyOfEqualValues() {
    assertFalse(deal(C8, T, C9, C7).canSplit());

    // The new eights would pair again, yet a second split is refused.
    BlackjackRound round = deal(C8, T, C8, C7, C8, C8);
    round.split();
    assertFalse(round.canSplit());
    round.split();
    assertEquals(2, round.getPlayerHandCount());
  }

  @Test
  void payoutIfStandingUsesACopyWithItsOwnDrawPosition() {
    // Player 19 versus dealer 16. The copy draws the 2 for dealer 18 and reports 20; the real
    // round stays active with two dealer cards and draws that same 2 when it stands.
    BlackjackRound round = deal(T, C6, C9, T, C2);
    assertEquals(20, round.calculatePayoutIfStanding(10));
    assertEquals(Outcome.ACTIVE, round.getOutcome());
    assertEquals(0, round.calculatePayout(10));
    assertEquals(2, round.getDealerCards().size());
    assertEquals(Outcome.PLAYER_WIN, round.stand());
    assertEquals(List.of(C6, T, C2), round.getDealerCards());
  }

  @Test
  void nonPositiveBaseWagerCommitsAndPaysNothing() {
    BlackjackRound round = deal(A, T, K, C7);
    assertEquals(0, round.calculatePayout(0));
    assertEquals(0, round.getCommittedWager(-5));
  }

  @Test
  void invalidDrawOrdersAreRejected() {
    // Fewer than four cards, card 52 and card -1 each fail at construction.
    assertThrows(IllegalArgumentException.class, () -> deal(T, T, C2));
    assertThrows(IllegalArgumentException.class, () -> deal(T, T, C2, 52));
    assertThrows(IllegalArgumentException.class, () -> deal(-1, T, C2, C3));
  }

  @Test
  void exhaustedDrawOrderThrows() {
    // Four cards cover only the deal, so a hit has nothing left to draw.
    BlackjackRound round = deal(T, T, C2, C7);
    assertThrows(IllegalStateException.class, round::hit);
  }

  @Test
  void cardsAreNumberedSuitMajor() {
    // Card = suit × 13 + rank: 14 is suit 1, rank 1, label H; 26 is label D and 51 label C; suits
    // 1 and 2 are red. Values outside 0 to 51 throw.
    assertEquals(1, BlackjackRound.rank(14));
    assertEquals(1, BlackjackRound.suit(14));
    assertEquals("2", BlackjackRound.rankLabel(14));
    assertEquals("H", BlackjackRound.suitLabel(14));
    assertEquals("D", BlackjackRound.suitLabel(26));
    assertEquals("C", BlackjackRound.suitLabel(51));
    assertTrue(BlackjackRound.isRedSuit(14));
    assertTrue(BlackjackRound.isRedSuit(26));
    assertFalse(BlackjackRound.isRedSuit(0));
    assertFalse(BlackjackRound.isRedSuit(39));
    assertThrows(IllegalArgumentException.class, () -> BlackjackRound.rank(52));
    assertThrows(IllegalArgumentException.class, () -> BlackjackRound.suit(-1));
  }

  @Test
  void rankLabelsNameAcesTensAndFaces() {
    assertEquals("A", BlackjackRound.rankLabel(A));
    assertEquals("10", BlackjackRound.rankLabel(T));
    assertEquals("J", BlackjackRound.rankLabel(J));
    assertEquals("Q", BlackjackRound.rankLabel(Q));
    assertEquals("K", BlackjackRound.rankLabel(K));
  }
}
