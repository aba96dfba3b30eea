/*
 * Counts, removes and adds stacks of class_1802.field_8477 across every slot of a player's
 * method_31548() container. tryWithdrawDiamonds checks the total with countDiamonds before it
 * changes anything, so it removes either the whole amount or nothing. Both methods that change the
 * container then call method_5431 on it and method_34252 on field_7512.
 */
package nrd.breached.casino;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

public final class CasinoCurrency {
    private CasinoCurrency() {
    }

    public static int countDiamonds(class_3222 player) {
        int count = 0;
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_31574(class_1802.field_8477)) {
                count += stack.method_7947();
            }
        }

        return count;
    }

    public static boolean tryWithdrawDiamonds(class_3222 player, int amount) {
        // Zero or negative amounts and shortfalls are rejected before any stack is touched; for
        // example, 10 held and 12 asked returns false with the slots unchanged.
        if (amount <= 0 || countDiamonds(player) < amount) {
            return false;
        }

        int remaining = amount;
        for (int slot = 0; slot < player.method_31548().method_5439() && remaining > 0; slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (!stack.method_31574(class_1802.field_8477)) {
                continue;
            }

            // Takes from the lowest slots first; for example, stacks of 5 and 64 with amount 20
            // lose 5 and then 15.
            int taken = Math.min(remaining, stack.method_7947());
            stack.method_7934(taken);
            remaining -= taken;
        }

        player.method_31548().method_5431();
        player.field_7512.method_34252();
        return remaining == 0;
    }

    public static void deliverDiamonds(class_3222 player, int amount) {
        if (amount <= 0) {
            return;
        }

        // Splits the amount into stacks no larger than the item's method_7914 value; if that value
        // is 64, an amount of 150 is added as 64, 64 and 22.
        int maxStack = class_1802.field_8477.method_7854().method_7914();
        int remaining = amount;
        while (remaining > 0) {
            int count = Math.min(remaining, maxStack);
            player.method_31548().method_7398(new class_1799(class_1802.field_8477, count));
            remaining -= count;
        }

        player.method_31548().method_5431();
        player.field_7512.method_34252();
    }
}
