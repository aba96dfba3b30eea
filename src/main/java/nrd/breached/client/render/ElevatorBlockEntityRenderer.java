/*
 * Draws an elevator block entity as another block's appearance when it has camouflage. Extraction
 * copies the base block-entity data, then builds a camouflage description from the block's
 * position, its appearance state, the world and the value the world returns for that position.
 * Rendering submits that description only when one exists, so an elevator without camouflage draws
 * nothing here.
 */
package nrd.breached.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_11791;
import net.minecraft.class_11954;
import net.minecraft.class_12075;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_5614;
import net.minecraft.class_827;

import nrd.breached.block.ElevatorBlockEntity;

@Environment(EnvType.CLIENT)
public final class ElevatorBlockEntityRenderer
        implements class_827<ElevatorBlockEntity, ElevatorBlockEntityRenderer.RenderState> {
    /**
     * Nothing is kept from the context.
     */
    public ElevatorBlockEntityRenderer(class_5614.class_5615 context) {
    }

    @Override
    public RenderState method_74335() {
        return new RenderState();
    }

    @Override
    public void method_74331(ElevatorBlockEntity blockEntity, RenderState state, float tickProgress,
            class_243 cameraPos, class_11683.class_11792 crumblingOverlay) {
        class_11954.method_74399(blockEntity, state, crumblingOverlay);
        // Cleared first, so that when the early return is taken, rendering finds null and submits
        // nothing for this entity.
        state.camouflage = null;

        class_1937 world = blockEntity.method_10997();
        if (world == null || !blockEntity.hasCamouflage()) {
            return;
        }

        class_11791 camouflage = new class_11791();
        // Both position fields take the block's own position.
        camouflage.field_62245 = blockEntity.method_11016();
        camouflage.field_62246 = blockEntity.method_11016();
        camouflage.field_62247 = blockEntity.getAppearanceState();
        camouflage.field_62248 = world.method_23753(blockEntity.method_11016());
        camouflage.field_62249 = world;
        state.camouflage = camouflage;
    }

    @Override
    public void method_3569(RenderState state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
        if (state.camouflage != null) {
            queue.method_73485(matrices, state.camouflage);
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class RenderState extends class_11954 {
        /**
         * Private, yet readable by the enclosing renderer because the class is nested. A null
         * value means there is nothing to draw.
         */
        private class_11791 camouflage;
    }
}
