/*
 * Reuses the class_8138.class_8139 rendering and forwards four hooks to matching super methods.
 * The casts through Object let hooks typed for any class_1297 or class_10017 reach super methods
 * typed for class_8113 and class_10011. A value of any other type would throw ClassCastException.
 */
package nrd.breached.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10011;
import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_5617;
import net.minecraft.class_8113;
import net.minecraft.class_8138;

@Environment(EnvType.CLIENT)
public final class MovingElevatorEntityRenderer extends class_8138.class_8139 {
    public MovingElevatorEntityRenderer(class_5617.class_5618 context) {
        super(context);
    }

    public class_10017 method_55269() {
        return super.method_49922();
    }

    protected float method_55831(class_10017 state) {
        return super.method_65245((class_10011) (Object) state);
    }

    protected int method_24087(class_1297 entity, class_2338 pos) {
        return super.method_63530((class_8113) (Object) entity, pos);
    }

    protected int method_27950(class_1297 entity, class_2338 pos) {
        return super.method_63529((class_8113) (Object) entity, pos);
    }
}
