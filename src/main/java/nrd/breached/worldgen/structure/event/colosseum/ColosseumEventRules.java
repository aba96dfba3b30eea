package nrd.breached.worldgen.structure.event.colosseum;

import java.util.Set;

import net.minecraft.class_2338;

public final class ColosseumEventRules {
    private ColosseumEventRules() {
    }

    /**
     * Easy is one wave, medium two and hard three; the wave index picks the enemy pool, so only
     * hard reaches the hard pool.
     */
    static int difficultyWaveCount(ColosseumEventState.EventDifficulty difficulty) {
        // With no default branch, a new difficulty stops compiling until it is given a count.
        return switch (difficulty) {
            case EASY -> 1;
            case MEDIUM -> 2;
            case HARD -> 3;
        };
    }

    /**
     * Hard gets two weapon and two armor rolls; medium gains only the second armor roll.
     */
    static int rewardWeaponRolls(ColosseumEventState.EventDifficulty difficulty) {
        return switch (difficulty) {
            case EASY, MEDIUM -> 1;
            case HARD -> 2;
        };
    }

    static int rewardArmorRolls(ColosseumEventState.EventDifficulty difficulty) {
        return switch (difficulty) {
            case EASY -> 1;
            case MEDIUM, HARD -> 2;
        };
    }

    /**
     * Compared as an immutable position, so a mutable position the caller is walking with still
     * matches the stored one.
     */
    static boolean isAuthoredArenaSandPosition(class_2338 pos, Set<class_2338> authoredSandPositions) {
        return authoredSandPositions.contains(pos.method_10062());
    }
}
