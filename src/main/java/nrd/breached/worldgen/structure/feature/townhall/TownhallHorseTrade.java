/*
 * Marks a horse spawn egg with a boolean custom-data flag, and later reads that flag back so that
 * a horse spawned from the stack gets a random coat and marking. createHorseEgg builds the flagged
 * stack for a trade offer. randomizeIfTownhallHorseEgg is the entry point: it checks both that the
 * entity is a horse and that isTownhallHorseEgg finds the flag, then writes the variant through
 * the accessor.
 */
package nrd.breached.worldgen.structure.feature.townhall;

import net.minecraft.class_1297;
import net.minecraft.class_1498;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_5148;
import net.minecraft.class_5149;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import nrd.breached.mixin.HorseEntityAccessor;

/**
 * The stablehand's horse spawn egg. The egg is marked in its custom data, and a horse spawned from
 * it (or a foal bred with it) gets a random coat and marking.
 */
public final class TownhallHorseTrade {
    /**
     * The egg is created and recognised by this same key, so changing it makes eggs already handed
     * out behave like plain eggs.
     */
    private static final String TOWNHALL_HORSE_EGG_KEY = "BreachedTownhallHorseEgg";

    private TownhallHorseTrade() {
    }

    static class_1799 createHorseEgg() {
        class_1799 egg = new class_1799(class_7923.field_41178.method_63535(class_2960.method_60656("horse_spawn_egg")));
        class_2487 customData = new class_2487();
        customData.method_10556(TOWNHALL_HORSE_EGG_KEY, true);
        egg.method_57379(class_9334.field_49628, class_9279.method_57456(customData));
        return egg;
    }

    static boolean isTownhallHorseEgg(class_1799 stack) {
        class_9279 customData = stack.method_58694(class_9334.field_49628);
        // A stack with no custom data, or with custom data that lacks the key, reads as false, so
        // ordinary horse eggs are left alone.
        return customData != null && customData.method_57461().method_68566(TOWNHALL_HORSE_EGG_KEY, false);
    }

    public static void randomizeIfTownhallHorseEgg(class_1297 entity, class_1799 stack, class_5819 random) {
        if (!(entity instanceof class_1498 horse) || !isTownhallHorseEgg(stack)) {
            return;
        }

        // The coat and the marking are each drawn uniformly from all enum values, independently of
        // each other.
        class_5149[] colors = class_5149.values();
        class_5148[] markings = class_5148.values();
        ((HorseEntityAccessor) horse).breached$setHorseVariant(
                colors[random.method_43048(colors.length)],
                markings[random.method_43048(markings.length)]
        );
    }
}
