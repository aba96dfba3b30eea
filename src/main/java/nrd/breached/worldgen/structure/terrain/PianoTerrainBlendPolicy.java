/*
 * Ignores the existing terrain entirely: with useSand, both the top and the fill are field_10102,
 * otherwise field_10219 sits over field_10566. Fluids and logs are never replaceable here.
 */
package nrd.breached.worldgen.structure.terrain;

import net.minecraft.class_2246;
import net.minecraft.class_2680;

final class PianoTerrainBlendPolicy extends NaturalTerrainBlendPolicy {
    private final boolean useSand;

    PianoTerrainBlendPolicy(boolean useSand) {
        // Both flags are false, so the inherited predicates skip fluid states and logs.
        super(false, false);
        this.useSand = useSand;
    }

    @Override
    public class_2680 topState(class_2680 existingTopState, int x, int z, int distanceStep) {
        return useSand ? class_2246.field_10102.method_9564() : class_2246.field_10219.method_9564();
    }

    @Override
    public class_2680 fillState(class_2680 existingTopState, class_2680 topState, int x, int z, int distanceStep) {
        return useSand ? class_2246.field_10102.method_9564() : class_2246.field_10566.method_9564();
    }
}
