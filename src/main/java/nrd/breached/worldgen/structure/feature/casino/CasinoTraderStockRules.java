/*
 * Picks which catalog indexes a rotating trader offers. chooseStock cleans the previous stock with
 * normalizeStock, leaves those indexes out when they form a full stock and enough others remain,
 * and shuffles the candidates with a caller-supplied bounded random function. It then returns the
 * first stockSize of them, sorted, as an unmodifiable list.
 */
package nrd.breached.worldgen.structure.feature.casino;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntUnaryOperator;

final class CasinoTraderStockRules {
    static final int ROTATING_STOCK_SIZE = 3;

    private CasinoTraderStockRules() {
    }

    static List<Integer> chooseStock(int catalogSize, List<Integer> previousStock, IntUnaryOperator nextInt) {
        return chooseStock(catalogSize, previousStock, ROTATING_STOCK_SIZE, nextInt);
    }

    static List<Integer> chooseStock(
            int catalogSize,
            List<Integer> previousStock,
            int stockSize,
            IntUnaryOperator nextInt
    ) {
        if (stockSize <= 0 || catalogSize < stockSize) {
            throw new IllegalArgumentException("Casino trader catalogs must contain the requested stock size");
        }

        // Leave out the previous full stock when enough other offers remain.
        List<Integer> normalizedPrevious = normalizeStock(previousStock, catalogSize);
        // Only a complete previous stock is excluded, and a partial one excludes nothing. With a
        // catalog of 6 and previous [0, 1, 2], the candidates are exactly [3, 4, 5]. With a
        // catalog of 5 and previous [1, 3, 4], only [0, 2] remain, so the code below falls back to
        // all five and repeats become possible.
        Set<Integer> excluded = normalizedPrevious.size() == stockSize
                ? new HashSet<>(normalizedPrevious)
                : Set.of();
        List<Integer> candidates = createCandidates(catalogSize, excluded);

        if (candidates.size() < stockSize) {
            candidates = createCandidates(catalogSize, Set.of());
        }

        // Fisher-Yates shuffle driven by the supplied random source.
        for (int index = candidates.size() - 1; index > 0; index--) {
            // nextInt receives the bound index + 1 and must return a value from 0 to index. Any
            // other value throws instead of skewing the shuffle.
            int swapIndex = nextInt.applyAsInt(index + 1);
            if (swapIndex < 0 || swapIndex > index) {
                throw new IllegalArgumentException("Casino trader random index was outside its requested bound");
            }
            Collections.swap(candidates, index, swapIndex);
        }

        List<Integer> stock = new ArrayList<>(candidates.subList(0, stockSize));
        // Sorting makes the result independent of shuffle order and matches the ascending form
        // normalizeStock produces.
        stock.sort(Integer::compareTo);
        return List.copyOf(stock);
    }

    /**
     * A null list becomes empty, and nulls, out-of-range values and duplicates are dropped. For
     * example, [4, null, 2, 4, 9] with a catalog size of 5 gives [2, 4].
     */
    static List<Integer> normalizeStock(List<Integer> stock, int catalogSize) {
        if (stock == null) {
            return List.of();
        }

        return stock.stream()
                .filter(index -> index != null && index >= 0 && index < catalogSize)
                .distinct()
                .sorted()
                .toList();
    }

    private static List<Integer> createCandidates(int catalogSize, Set<Integer> excluded) {
        List<Integer> candidates = new ArrayList<>(catalogSize);
        for (int index = 0; index < catalogSize; index++) {
            if (!excluded.contains(index)) {
                candidates.add(index);
            }
        }

        return candidates;
    }
}
