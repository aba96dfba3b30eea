/*
 * Checks stock selection with an injected index function in place of random draws, so each pick
 * can be traced, and checks the cleanup of stored stock lists.
 */
package nrd.breached.worldgen.structure.feature.casino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class CasinoTraderStockRulesTest {
    /** Always returning bound - 1 leaves the candidate order unshuffled. */
    private static int keepOrder(int bound) {
        return bound - 1;
    }

    @Test
    void completePreviousStockIsLeftOutWhenEnoughOffersRemain() {
        // With a catalog of 6 and a full previous stock of 0, 1, 2, three offers remain (3, 4 and
        // 5), so the previous stock is excluded.
        assertEquals(List.of(3, 4, 5), CasinoTraderStockRules.chooseStock(6, List.of(0, 1, 2), CasinoTraderStockRulesTest::keepOrder));
    }

    @Test
    void fullCatalogIsReusedWhenTooFewOtherOffersRemain() {
        // With 5 offers only 3 and 4 lie outside the previous stock, fewer than three, so the
        // whole catalog is used and 0, 1, 2 are picked.
        assertEquals(List.of(0, 1, 2), CasinoTraderStockRules.chooseStock(5, List.of(0, 1, 2), CasinoTraderStockRulesTest::keepOrder));
    }

    @Test
    void partialPreviousStockExcludesNothing() {
        // Previous index 9 is outside the catalog, so the stock counts as partial and nothing is
        // excluded.
        assertEquals(List.of(0, 1, 2), CasinoTraderStockRules.chooseStock(6, List.of(0, 1, 9), CasinoTraderStockRulesTest::keepOrder));
    }

    @Test
    void shuffledStockIsReturnedSorted() {
        // Only the first step swaps (index 5 with 0), so the first three candidates are 5, 1, 2.
        assertEquals(List.of(1, 2, 5), CasinoTraderStockRules.chooseStock(6, null, bound -> bound == 6 ? 0 : bound - 1));
    }

    @Test
    void catalogSmallerThanStockOrEmptyStockIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> CasinoTraderStockRules.chooseStock(2, List.of(), CasinoTraderStockRulesTest::keepOrder));
        assertThrows(IllegalArgumentException.class, () -> CasinoTraderStockRules.chooseStock(5, List.of(), 0, CasinoTraderStockRulesTest::keepOrder));
    }

    @Test
    void randomIndexOutsideItsBoundIsRejected() {
        // An index equal to the bound, or a negative one, is refused rather than used.
        assertThrows(IllegalArgumentException.class, () -> CasinoTraderStockRules.chooseStock(6, List.of(), bound -> bound));
        assertThrows(IllegalArgumentException.class, () -> CasinoTraderStockRules.chooseStock(6, List.of(), bound -> -1));
    }

    @Test
    void normalizeDropsNullsOutOfRangeAndDuplicates() {
        // From 4, null, 2, 9, -1, 2, 0 with a catalog of 5: null, 9, -1 and the second 2 are
        // dropped, and the rest comes back sorted. A null list gives an empty one.
        assertEquals(List.of(0, 2, 4), CasinoTraderStockRules.normalizeStock(Arrays.asList(4, null, 2, 9, -1, 2, 0), 5));
        assertEquals(List.of(), CasinoTraderStockRules.normalizeStock(null, 5));
    }
}
