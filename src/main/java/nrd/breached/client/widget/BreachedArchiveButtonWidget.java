/*
 * Client-only button drawn as a Breached.BREACHED_ARCHIVE item icon instead of text; pressing it
 * passes the client's current screen field to BreachedClient.openBreachedArchive. One literal
 * label serves as the message and, through method_47400, as the tooltip.
 */
package nrd.breached.client.widget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11907;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

import nrd.breached.Breached;
import nrd.breached.client.BreachedClient;

@Environment(EnvType.CLIENT)
public class BreachedArchiveButtonWidget extends class_4264 {
    /**
     * Created once and shared by all instances, so drawing allocates no new stack per frame.
     */
    private static final class_1799 ICON = new class_1799(Breached.BREACHED_ARCHIVE);

    public BreachedArchiveButtonWidget(int x, int y) {
        super(x, y, 20, 18, class_2561.method_43470("Open Breached Archive"));
        this.method_47400(class_7919.method_47407(class_2561.method_43470("Open Breached Archive")));
    }

    public void method_25306(class_11907 input) {
        // The screen field is read at press time rather than cached, so it is whichever screen is
        // current when the button is clicked.
        BreachedClient.openBreachedArchive(class_310.method_1551().field_1755);
    }

    protected void method_75752(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // Offsets 2 and 1 centre a 16-pixel item in the 20 by 18 area: (20-16)/2 = 2 and (18-16)/2
        // = 1.
        context.method_51427(ICON, this.method_46426() + 2, this.method_46427() + 1);
    }

    protected void method_47399(class_6382 builder) {
        this.method_37021(builder);
    }
}
