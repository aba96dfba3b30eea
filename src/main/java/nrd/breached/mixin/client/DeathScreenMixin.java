/*
 * Client-only mixin that, at the end of the target screen's method_25426, adds an "Open Breached
 * Map" button and calls BreachedClient.requestDeathRespawnMap once per screen instance. The button
 * repeats that request on each press; the automatic call is guarded by a per-instance flag.
 */
package nrd.breached.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_418;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import nrd.breached.client.BreachedClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_418.class)
public class DeathScreenMixin {
    /**
     * Instance field, so a new screen object makes its own automatic request.
     */
    @Unique
    private boolean breached$requestedRespawnMap;

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void breached$requestRespawnMap(CallbackInfo ci) {
        // Added before the guard, so every run of method_25426 adds the button, not only the
        // first.
        this.breached$addOpenMapButton();
        if (this.breached$requestedRespawnMap) {
            return;
        }

        class_310 client = class_310.method_1551();
        // The flag is set only when field_1724 and field_1687 are both non-null, so a run that
        // meets a null leaves a later run free to request.
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        this.breached$requestedRespawnMap = true;
        BreachedClient.requestDeathRespawnMap((class_437) (Object) this);
    }

    @Unique
    private void breached$addOpenMapButton() {
        // Centred and 200 pixels wide: x is half the width minus 100, y a quarter of the height
        // plus 120. For example, 400x300 gives x 100 and y 195.
        class_437 screen = (class_437) (Object) this;
        ((ScreenAccessor) screen).breached$addDrawableChild(class_4185.method_46430(class_2561.method_43470("Open Breached Map"), button -> BreachedClient.requestDeathRespawnMap(screen))
                .method_46434((screen.field_22789 / 2) - 100, (screen.field_22790 / 4) + 120, 200, 20)
                .method_46431());
    }
}
