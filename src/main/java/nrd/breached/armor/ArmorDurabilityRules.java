/*
 * Maps specific armor items to fixed maximum durability values, filled once in a static block and
 * read through getMaxDurability. Items that were never registered give an empty OptionalInt, so
 * callers can tell "no rule" apart from a real value.
 */
package nrd.breached.armor;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

import net.minecraft.class_1792;
import net.minecraft.class_1802;

/**
 * Default durability values for equippable armor/armor-like items
 * Edit this class to tweak durability values
 */
public final class ArmorDurabilityRules {
    /**
     * Written only by set during class initialization and only read afterwards. An item passed to
     * set more than once keeps the last value.
     */
    private static final Map<class_1792, Integer> MAX_DURABILITY = new HashMap<>();

    static {
        set(200, class_1802.field_61343, class_1802.field_61344, class_1802.field_61345, class_1802.field_61346);

        set(250, class_1802.field_8283, class_1802.field_8873, class_1802.field_8218, class_1802.field_8313);
        set(150, class_1802.field_8267, class_1802.field_8577, class_1802.field_8570, class_1802.field_8370);
        set(200, class_1802.field_8862, class_1802.field_8678, class_1802.field_8416, class_1802.field_8753);

        set(250, class_1802.field_8743, class_1802.field_8523, class_1802.field_8396, class_1802.field_8660);
        set(300, class_1802.field_8805, class_1802.field_8058, class_1802.field_8348, class_1802.field_8285);
        set(500, class_1802.field_22027, class_1802.field_22028, class_1802.field_22029, class_1802.field_22030);
        set(25, class_1802.field_49814);
    }

    private ArmorDurabilityRules() {
    }

    /**
     * For example, the item registered with set(25, ...) returns OptionalInt.of(25), and any
     * unlisted item returns OptionalInt.empty() rather than zero.
     */
    public static OptionalInt getMaxDurability(class_1792 item) {
        Integer durability = MAX_DURABILITY.get(item);
        return durability == null ? OptionalInt.empty() : OptionalInt.of(durability);
    }

    private static void set(int durability, class_1792... items) {
        for (class_1792 item : items) {
            MAX_DURABILITY.put(item, durability);
        }
    }
}
