/*
 * Post-processes slot 2 after class_1706's method_24928 returns, unless the player's world reports
 * method_8608. It first strips every enchantment that comp_349().method_8192 rejects for the
 * result stack. If stripping leaves the result equal to the input apart from field_49639, the
 * result is cleared with 0; otherwise the trimmed stack is written back. Then, unless the anvil
 * block is Breached.DIAMOND_ANVIL, a result in one of eight class_3489 tags that still has an
 * enchantment above level 2 is cleared and field_7770 is set to -2.
 */
package nrd.breached.mixin;

import net.minecraft.class_1703;
import net.minecraft.class_1706;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_3489;
import net.minecraft.class_3915;
import net.minecraft.class_3917;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import nrd.breached.Breached;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1706.class)
public abstract class AnvilScreenHandlerMixin extends class_1703 {
    /**
     * Receives the value passed to clearAnvilResult through method_17404.
     */
    @Shadow
    @Final
    private class_3915 field_7770;

    protected AnvilScreenHandlerMixin(class_3917<?> type, int syncId) {
        super(type, syncId);
    }

    @SuppressWarnings("ConstantConditions")
    @Inject(
            method = "method_24928",
            at = @At("RETURN")
    )
    private void breached$capVanillaAnvilEnchantments(CallbackInfo ci) {
        ForgingScreenHandlerAccessor accessor = (ForgingScreenHandlerAccessor) this;

        // When method_8608 on the player's world is true, nothing below runs and the original
        // result stands.
        if (accessor.breached$getPlayer().method_73183().method_8608()) {
            return;
        }

        class_1799 result = method_7611(2).method_7677();
        if (result.method_7960()) {
            return;
        }

        class_1799 input = method_7611(0).method_7677();
        // The false argument is what method_17396 yields when the context supplies no world.
        // Boolean.TRUE.equals also turns a null into false rather than failing on unboxing.
        boolean diamondAnvil = Boolean.TRUE.equals(accessor.breached$getContext()
                .method_17396((world, pos) -> world.method_8320(pos).method_27852(Breached.DIAMOND_ANVIL), false));

        if (removeUnsupportedEnchantments(result)) {
            // The stripped result now offers nothing beyond the input, so it is cleared with 0
            // instead of being left as a no-op result.
            if (!hasMeaningfulResultChange(input, result)) {
                clearAnvilResult(0);
                return;
            }

            setAnvilResult(result);
        }

        // Clearing needs all three conditions: not a diamond anvil, a capped tag, and a level
        // above 2. For example, a tagged item at level 3 on another anvil is cleared, while one at
        // level 2 passes.
        if (diamondAnvil || !isCappedAnvilOutput(result) || !hasEnchantmentAboveLevel(result, 2)) {
            return;
        }

        clearAnvilResult(-2);
    }

    /**
     * Puts the empty stack both into the slot and through method_34245, stores levelCostValue via
     * method_17404, then calls method_7623.
     */
    private void clearAnvilResult(int levelCostValue) {
        method_7611(2).method_7673(class_1799.field_8037);
        method_34245(2, class_1799.field_8037);
        field_7770.method_17404(levelCostValue);
        method_7623();
    }

    private void setAnvilResult(class_1799 stack) {
        method_7611(2).method_7673(stack);
        method_34245(2, stack);
        method_7623();
    }

    /**
     * True when the stack is in any one of the eight listed class_3489 tags.
     */
    private static boolean isCappedAnvilOutput(class_1799 stack) {
        return stack.method_31573(class_3489.field_48303)
                || stack.method_31573(class_3489.field_48305)
                || stack.method_31573(class_3489.field_48306)
                || stack.method_31573(class_3489.field_48311)
                || stack.method_31573(class_3489.field_48313)
                || stack.method_31573(class_3489.field_48309)
                || stack.method_31573(class_3489.field_50109)
                || stack.method_31573(class_3489.field_63257);
    }

    /**
     * class_1802.field_8598 stacks return false untouched. For other stacks, a first pass only
     * detects whether a disallowed entry exists, and the builder rewrite runs only when one was
     * found.
     */
    private static boolean removeUnsupportedEnchantments(class_1799 stack) {
        if (stack.method_31574(class_1802.field_8598)) {
            return false;
        }

        class_9304 enchantments = class_1890.method_57532(stack);
        boolean removed = false;

        for (class_6880<class_1887> enchantment : enchantments.method_57534()) {
            if (!isAllowedEnchantment(stack, enchantment)) {
                removed = true;
            }
        }

        if (removed) {
            class_9304.class_9305 builder = new class_9304.class_9305(enchantments);
            // method_57548 with the negated test drops exactly the entries that the detection loop
            // flagged.
            builder.method_57548(enchantment -> !isAllowedEnchantment(stack, enchantment));
            class_1890.method_57530(stack, builder.method_57549());
        }

        return removed;
    }

    private static boolean isAllowedEnchantment(class_1799 stack, class_6880<class_1887> enchantment) {
        return enchantment.comp_349().method_8192(stack);
    }

    /**
     * Works on copies so the real stacks keep field_49639. Removing it from both means a
     * difference in that component alone does not count as a change.
     */
    private static boolean hasMeaningfulResultChange(class_1799 input, class_1799 result) {
        class_1799 comparableInput = input.method_7972();
        class_1799 comparableResult = result.method_7972();
        comparableInput.method_57381(class_9334.field_49639);
        comparableResult.method_57381(class_9334.field_49639);
        return !class_1799.method_31577(comparableInput, comparableResult);
    }

    /**
     * The test is strictly greater: with maxLevel 2, levels 1 and 2 pass and the first entry at
     * level 3 or more returns true.
     */
    private static boolean hasEnchantmentAboveLevel(class_1799 stack, int maxLevel) {
        class_9304 enchantments = class_1890.method_57532(stack);
        for (class_6880<class_1887> enchantment : enchantments.method_57534()) {
            if (enchantments.method_57536(enchantment) > maxLevel) {
                return true;
            }
        }

        return false;
    }
}
