/*
 * Client-only mixin that, after the target screen's method_2388 finishes, draws a two-line message
 * over a translucent box whenever the handler's method_17369 returns -2. The two lines use the
 * enchantment-too-strong and use-diamond-anvil translation keys. Both lines are right-aligned to
 * one edge, eight pixels inside a 176-pixel background width. The box therefore grows leftward to
 * fit whichever translated line is wider.
 */
package nrd.breached.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1706;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_471;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_471.class)
public class AnvilScreenMixin {
    @Unique
    private static final int BREACHED_ANVIL_BACKGROUND_WIDTH = 176;
    @Unique
    private static final int BREACHED_MESSAGE_RIGHT = BREACHED_ANVIL_BACKGROUND_WIDTH - 8;
    @Unique
    private static final int BREACHED_MESSAGE_COLOR = 0xFFFF6040;
    @Unique
    private static final int BREACHED_MESSAGE_BACKGROUND = 0x4F000000;

    @Unique
    private static final class_2561 BREACHED_TOO_STRONG_TEXT = class_2561.method_43471("container.breached.anvil.enchantment_too_strong");
    @Unique
    private static final class_2561 BREACHED_USE_DIAMOND_ANVIL_TEXT = class_2561.method_43471("container.breached.anvil.use_diamond_anvil");

    @Inject(method = "method_2388", at = @At("TAIL"))
    private void breached$drawEnchantmentTooStrongMessage(class_332 context, int mouseX, int mouseY, CallbackInfo ci) {
        class_471 screen = (class_471) (Object) this;
        class_1706 handler = (class_1706) screen.method_17577();
        // Any other value returns before any text is measured, so nothing extra is drawn.
        if (handler.method_17369() != -2) {
            return;
        }

        class_327 textRenderer = screen.method_64506();
        int firstWidth = textRenderer.method_27525(BREACHED_TOO_STRONG_TEXT);
        int secondWidth = textRenderer.method_27525(BREACHED_USE_DIAMOND_ANVIL_TEXT);
        int messageWidth = Math.max(firstWidth, secondWidth);
        // Worked example: if the lines measure 90 and 120 pixels, messageWidth is 120 and left is
        // 168 - 120 - 2 = 46, so the fill below spans x 44 to 168.
        int left = BREACHED_MESSAGE_RIGHT - messageWidth - 2;

        // The box covers y 64 to 84 and holds lines at y 66 and 75. Each line starts at 168 minus
        // its own width minus 2, so the shorter one stays flush right; a 90-pixel line starts at
        // 76.
        context.method_25294(left - 2, 64, BREACHED_MESSAGE_RIGHT, 84, BREACHED_MESSAGE_BACKGROUND);
        context.method_27535(textRenderer, BREACHED_TOO_STRONG_TEXT, BREACHED_MESSAGE_RIGHT - firstWidth - 2, 66, BREACHED_MESSAGE_COLOR);
        context.method_27535(textRenderer, BREACHED_USE_DIAMOND_ANVIL_TEXT, BREACHED_MESSAGE_RIGHT - secondWidth - 2, 75, BREACHED_MESSAGE_COLOR);
    }
}
