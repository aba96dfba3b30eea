/*
 * Client-only mixin that, after static method_1420 runs for a key, hands that same key to
 * BreachedClient.suppressSimpleVoiceChatMuteForMapKey.
 */
package nrd.breached.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import nrd.breached.client.BreachedClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_304.class)
public class KeyBindingMixin {
    @Inject(method = "method_1420", at = @At("RETURN"))
    private static void breached$prioritizeMapOverVoiceChatMute(class_3675.class_306 key, CallbackInfo ci) {
        // Running at RETURN means the original method_1420 handling of the key has finished before
        // the helper sees it.
        BreachedClient.suppressSimpleVoiceChatMuteForMapKey(key);
    }
}
