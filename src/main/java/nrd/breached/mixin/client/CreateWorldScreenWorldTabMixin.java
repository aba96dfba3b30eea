/*
 * Client-only mixin into the inner tab class that adds a cycling size button and keeps the
 * terrain-type and size selections apart. The constructor first captures the class_8100 instance
 * from the owning screen through CreateWorldScreenAccessor; every later hook and button lambda
 * reads that field. BreachedWorldPresetSelector holds the size logic. The button writes sizes
 * through it and reads them back with getWorldSize. Type values read or chosen by the tab also
 * pass through it, so choosing a terrain type keeps the current size.
 */
package nrd.breached.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_525;
import net.minecraft.class_5250;
import net.minecraft.class_5676;
import net.minecraft.class_7845;
import net.minecraft.class_8086;
import net.minecraft.class_8100;

import nrd.breached.client.worldgen.BreachedWorldPresetSelector;
import nrd.breached.worldgen.BreachedWorldPresetSelection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(targets = "net/minecraft/class_525$class_8095")
public abstract class CreateWorldScreenWorldTabMixin extends class_8086 {
    /**
     * Set just after the super constructor call, then read by the size hook, both value rewrites
     * and the button callbacks.
     */
    @Unique
    private class_8100 breached$worldCreator;

    /**
     * Exists only so this class compiles against class_8086; Mixin does not merge this constructor
     * into the target.
     */
    protected CreateWorldScreenWorldTabMixin() {
        super(class_2561.method_43473());
    }

    /**
     * Shift AFTER places the capture right after the super constructor call, ahead of the later
     * constructor hook at the second method_48712 call, which needs the field.
     */
    @Inject(method = "<init>", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_8086;<init>(Lnet/minecraft/class_2561;)V", shift = At.Shift.AFTER))
    private void breached$captureWorldCreator(class_525 screen, CallbackInfo ci) {
        this.breached$worldCreator = ((CreateWorldScreenAccessor) screen).breached$getWorldCreator();
    }

    @Inject(method = "<init>", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_8100;method_48712(Ljava/util/function/Consumer;)V", ordinal = 1, shift = At.Shift.AFTER))
    private void breached$addWorldSizeSelector(class_525 screen, CallbackInfo ci, @Local class_7845.class_7939 adder) {
        // When getWorldSize has no size for the current selection, the button starts at SMALL.
        BreachedWorldPresetSelection.WorldSize initialSize = BreachedWorldPresetSelector.getWorldSize(this.breached$worldCreator)
                .orElse(BreachedWorldPresetSelection.WorldSize.SMALL);
        class_5676<BreachedWorldPresetSelection.WorldSize> sizeButton = class_5676.method_32606(CreateWorldScreenWorldTabMixin::getWorldSizeText, initialSize)
                .method_32620(List.of(BreachedWorldPresetSelection.WorldSize.values()))
                .method_32617(0, 0, 310, 20, class_2561.method_43471("selectWorld.breachedMapSize"), (button, size) -> BreachedWorldPresetSelector.selectWorldSize(this.breached$worldCreator, size));
        adder.method_47613(sizeButton, 2);
        // The consumer given to method_48712 refreshes the button from whichever creator it is
        // handed. The direct call applies the same refresh immediately.
        this.breached$worldCreator.method_48712(updatedCreator -> updateSizeButton(sizeButton, updatedCreator));
        updateSizeButton(sizeButton, this.breached$worldCreator);
    }

    /**
     * Applies in both the constructor and method_48673: each type read through method_48730 is
     * replaced by getDisplayWorldType's result, so these methods see the display type, not the
     * actual one.
     */
    @ModifyExpressionValue(method = {"<init>", "method_48673"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/class_8100;method_48730()Lnet/minecraft/class_8100$class_8101;"))
    private class_8100.class_8101 breached$showTerrainTypeWithoutSize(class_8100.class_8101 actualWorldType) {
        return BreachedWorldPresetSelector.getDisplayWorldType(this.breached$worldCreator, actualWorldType);
    }

    /**
     * In method_48672, the type about to be passed to method_48705 is merged with the current size
     * by combineTerrainWithCurrentSize before it is stored.
     */
    @ModifyArg(method = "method_48672", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_8100;method_48705(Lnet/minecraft/class_8100$class_8101;)V"), index = 0)
    private class_8100.class_8101 breached$keepSizeWhenTerrainTypeChanges(class_8100.class_8101 selectedTerrainType) {
        return BreachedWorldPresetSelector.combineTerrainWithCurrentSize(this.breached$worldCreator, selectedTerrainType);
    }

    @Unique
    private static class_2561 getWorldSizeText(BreachedWorldPresetSelection.WorldSize worldSize) {
        // Switch expression with no default, so a new WorldSize constant without a case here fails
        // to compile.
        return switch (worldSize) {
            case SMALL -> class_2561.method_43471("options.breached.worldSize.small");
            case MEDIUM -> class_2561.method_43471("options.breached.worldSize.medium");
            case LARGE -> class_2561.method_43471("options.breached.worldSize.large");
        };
    }

    @Unique
    private static void updateSizeButton(class_5676<BreachedWorldPresetSelection.WorldSize> sizeButton, class_8100 worldCreator) {
        // The value is written only when a size is present, while field_22763 is set to whether
        // one is; with no size, the button keeps its previous value.
        BreachedWorldPresetSelector.getWorldSize(worldCreator).ifPresent(sizeButton::method_32605);
        sizeButton.field_22763 = BreachedWorldPresetSelector.getWorldSize(worldCreator).isPresent();
    }
}
