/*
 * Client-only button drawn as a class_1802.field_8204 item icon; pressing it only calls
 * BreachedClient.requestBreachedMap, with no arguments, and its label doubles as the tooltip.
 */
package nrd.breached.client.widget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11907;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

import nrd.breached.client.BreachedClient;

@Environment(EnvType.CLIENT)
public class BreachedMapButtonWidget extends class_4264 {
    private static final class_1799 ICON = new class_1799(class_1802.field_8204);

    public BreachedMapButtonWidget(int x, int y) {
        super(x, y, 20, 18, class_2561.method_43470("Open Breached Map"));
        this.method_47400(class_7919.method_47407(class_2561.method_43470("Open Breached Map")));
    }

    public void method_25306(class_11907 input) {
        // The input parameter is ignored, so every kind of activation sends the same request.
        BreachedClient.requestBreachedMap();
    }

    protected void method_75752(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // Same 2 and 1 offsets as the archive button, centring the icon in the 20 by 18 area.
        context.method_51427(ICON, this.method_46426() + 2, this.method_46427() + 1);
    }

    protected void method_47399(class_6382 builder) {
        this.method_37021(builder);
    }
}
