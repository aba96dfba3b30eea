/*
 * Renders a chest block entity with one shared chest model. It picks a texture by block: iron,
 * diamond, netherite, or a default for any other block. When the chest is locked, it also draws a
 * tinted overlay pane just inside each of the six faces. method_74331 reads the block entity and
 * block state into a RenderState, and method_3569 later draws only from that state, so anything
 * drawing needs must be copied there first. The overlay geometry is built once in the constructor
 * and reused for every chest.
 */
package nrd.breached.client.render;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_10799;
import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_11701;
import net.minecraft.class_11954;
import net.minecraft.class_11959;
import net.minecraft.class_12075;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_4722;
import net.minecraft.class_4730;
import net.minecraft.class_5602;
import net.minecraft.class_5614;
import net.minecraft.class_630;
import net.minecraft.class_7833;
import net.minecraft.class_827;
import net.minecraft.class_9848;
import net.minecraft.class_9944;

import nrd.breached.Breached;
import nrd.breached.block.HighLootChestBlock;
import nrd.breached.block.HighLootChestBlockEntity;

@Environment(EnvType.CLIENT)
public class HighLootChestBlockEntityRenderer implements class_827<HighLootChestBlockEntity, HighLootChestBlockEntityRenderer.RenderState> {
    private static final class_4730 TEXTURE = new class_4730(
        class_4722.field_21709,
        class_2960.method_60655("breached", "entity/chest/high_loot_chest")
    );
    private static final class_4730 IRON_TEXTURE = new class_4730(
        class_4722.field_21709,
        class_2960.method_60655("breached", "entity/chest/iron_breached_chest")
    );
    private static final class_4730 DIAMOND_TEXTURE = new class_4730(
        class_4722.field_21709,
        class_2960.method_60655("breached", "entity/chest/diamond_breached_chest")
    );
    private static final class_4730 NETHERITE_TEXTURE = new class_4730(
        class_4722.field_21709,
        class_2960.method_60655("breached", "entity/chest/netherite_breached_chest")
    );
    private static final class_4730 LOCK_OVERLAY_TEXTURE = new class_4730(
        class_4722.field_21709,
        class_2960.method_60655("breached", "entity/chest/breached_chest_lock_overlay")
    );
    /**
     * Overlay layer sampled from the same class_4722.field_21709 source that every texture here is
     * built on, so the overlay sprite must be available from it.
     */
    private static final class_1921 LOCK_OVERLAY_LAYER = class_1921.method_75940(
        "breached_chest_lock_overlay",
        class_12247.method_75927(class_10799.field_56904)
            .method_75934("Sampler0", class_4722.field_21709)
            .method_75928()
            .method_75935()
            .method_75929(1536)
            .method_75938()
    );
    /**
     * U and V size given to each overlay cuboid; it matches the 16-unit span that every pane
     * covers.
     */
    private static final float LOCK_OVERLAY_TEXTURE_SIZE = 16.0F;
    /**
     * How far each pane sits in from the block's outer face, giving planes at 0.02 and 15.98 (16 -
     * 0.02).
     */
    private static final float LOCK_OVERLAY_FACE_INSET = 0.02F;
    private final class_11701 spriteHolder;
    private final class_9944 model;
    private final class_630 lockOverlayModel;

    /**
     * The chest model comes from the part baked for class_5602.field_27689, while the overlay part
     * is built locally and needs no baked part.
     */
    public HighLootChestBlockEntityRenderer(class_5614.class_5615 context) {
        this.spriteHolder = context.comp_4541();
        class_630 modelPart = context.method_32140(class_5602.field_27689);
        this.model = new class_9944(modelPart);
        this.lockOverlayModel = createLockOverlayModelPart();
    }

    public HighLootChestBlockEntityRenderer.RenderState method_74335() {
        return new HighLootChestBlockEntityRenderer.RenderState();
    }

    /**
     * If the block state has no FACING, the direction falls back to class_2350.field_11035 instead
     * of failing. locked needs both the block entity's method_74145 and
     * HighLootChestBlock.shouldRenderLock to be true. The shimmer time is tickProgress alone when
     * the block entity has no world; otherwise it is the world's method_75260 plus tickProgress,
     * so chests in one world shimmer in the same phase.
     */
    public void method_74331(HighLootChestBlockEntity blockEntity, HighLootChestBlockEntityRenderer.RenderState renderState, float tickProgress, class_243 cameraPos, class_11683.class_11792 crumblingOverlayCommand) {
        class_11954.method_74399(blockEntity, renderState, crumblingOverlayCommand);
        class_2680 blockState = blockEntity.method_11010();
        class_2350 direction = blockState.method_28498(HighLootChestBlock.FACING) ? blockState.method_11654(HighLootChestBlock.FACING) : class_2350.field_11035;
        renderState.field_62693 = class_2745.field_12569;
        renderState.field_62695 = direction.method_10144();
        renderState.field_62694 = blockEntity.method_11274(tickProgress);
        renderState.texture = getTexture(blockState);
        renderState.locked = blockEntity.method_74145() && HighLootChestBlock.shouldRenderLock(blockState);
        renderState.lockOverlayColor = getLockOverlayColor(
            blockState,
            blockEntity.method_10997() == null ? tickProgress : blockEntity.method_10997().method_75260() + tickProgress
        );
    }

    /**
     * The facing rotation from field_62695 is applied with half-block offsets on either side and
     * is shared by the chest model and the overlay, which use the same light value and
     * field_62677.
     */
    public void method_3569(HighLootChestBlockEntityRenderer.RenderState renderState, class_4587 matrixStack, class_11659 orderedRenderCommandQueue, class_12075 cameraRenderState) {
        matrixStack.method_22903();
        matrixStack.method_46416(0.5F, 0.5F, 0.5F);
        matrixStack.method_22907(class_7833.field_40716.rotationDegrees(-renderState.field_62695));
        matrixStack.method_46416(-0.5F, -0.5F, -0.5F);
        float animationProgress = renderState.field_62694;
        // Cubic ease-out for the lid opening
        animationProgress = 1.0F - animationProgress;
        // Worked example: a progress of 0.5 becomes 1 - 0.5 = 0.5, cubed gives 0.125, and the
        // result is 0.875. Progress 0 stays 0 and 1 stays 1, so the lid moves fastest at the
        // start.
        animationProgress = 1.0F - animationProgress * animationProgress * animationProgress;
        // The lambda ignores the id it is given and always returns class_4722.method_24072(),
        // whichever of the four textures is set.
        class_1921 renderLayer = renderState.texture.method_24146(id -> class_4722.method_24072());
        class_1058 sprite = this.spriteHolder.method_73030(renderState.texture);
        orderedRenderCommandQueue.method_73490(this.model, animationProgress, matrixStack, renderLayer, renderState.field_62676, class_4608.field_21444, -1, sprite, 0, renderState.field_62677);
        // The overlay is queued after the chest model, tinted by the lockOverlayColor precomputed
        // in method_74331.
        if (renderState.locked) {
            class_1058 overlaySprite = this.spriteHolder.method_73030(LOCK_OVERLAY_TEXTURE);
            orderedRenderCommandQueue.method_73492(
                this.lockOverlayModel,
                matrixStack,
                LOCK_OVERLAY_LAYER,
                renderState.field_62676,
                class_4608.field_21444,
                overlaySprite,
                renderState.lockOverlayColor,
                renderState.field_62677
            );
        }

        matrixStack.method_22909();
    }

    /**
     * Checks the three chest blocks in a fixed order; any other block gets TEXTURE.
     */
    private static class_4730 getTexture(class_2680 state) {
        if (state.method_27852(Breached.IRON_BREACHED_CHEST)) {
            return IRON_TEXTURE;
        }

        if (state.method_27852(Breached.DIAMOND_BREACHED_CHEST)) {
            return DIAMOND_TEXTURE;
        }

        if (state.method_27852(Breached.NETHERITE_BREACHED_CHEST)) {
            return NETHERITE_TEXTURE;
        }

        return TEXTURE;
    }

    private static class_630 createLockOverlayModelPart() {
        return new class_630(createBlockShellOverlayCuboids(), Map.of());
    }

    // One flat pane just inside each face of the block
    private static List<class_630.class_628> createBlockShellOverlayCuboids() {
        List<class_630.class_628> cuboids = new ArrayList<>();
        float minInset = LOCK_OVERLAY_FACE_INSET;
        float maxInset = 16.0F - LOCK_OVERLAY_FACE_INSET;

        // Each pane has zero size on one axis, so it is a flat plane 16 by 16. North and south sit
        // at z 0.02 and 15.98, west and east use the same values on x, and down and up on y.
        // Set.of(side) keeps only that pane's own face.
        addOverlayPane(cuboids, class_2350.field_11043, 0.0F, 0.0F, minInset, 16.0F, 16.0F, 0.0F, 0.0F, 0.0F);
        addOverlayPane(cuboids, class_2350.field_11035, 0.0F, 0.0F, maxInset, 16.0F, 16.0F, 0.0F, 0.0F, 0.0F);
        addOverlayPane(cuboids, class_2350.field_11034, maxInset, 0.0F, 0.0F, 0.0F, 16.0F, 16.0F, 0.0F, 0.0F);
        addOverlayPane(cuboids, class_2350.field_11039, minInset, 0.0F, 0.0F, 0.0F, 16.0F, 16.0F, 0.0F, 0.0F);
        addOverlayPane(cuboids, class_2350.field_11033, 0.0F, minInset, 0.0F, 16.0F, 0.0F, 16.0F, 0.0F, 0.0F);
        addOverlayPane(cuboids, class_2350.field_11036, 0.0F, maxInset, 0.0F, 16.0F, 0.0F, 16.0F, 0.0F, 0.0F);
        return cuboids;
    }

    /**
     * The U and V offsets are rounded to int because the cuboid takes whole-number texture
     * offsets.
     */
    private static void addOverlayPane(List<class_630.class_628> cuboids, class_2350 side, float x, float y, float z, float sizeX, float sizeY, float sizeZ, float textureUStart, float textureVStart) {
        int textureU = Math.round(getPaneTextureU(side, sizeX, sizeZ, textureUStart));
        int textureV = Math.round(getPaneTextureV(side, sizeY, sizeZ, textureVStart));
        cuboids.add(new class_630.class_628(
            textureU,
            textureV,
            x,
            y,
            z,
            sizeX,
            sizeY,
            sizeZ,
            0.0F,
            0.0F,
            0.0F,
            false,
            LOCK_OVERLAY_TEXTURE_SIZE,
            LOCK_OVERLAY_TEXTURE_SIZE,
            Set.of(side)
        ));
    }

    /**
     * With 16-unit panes and a start of 0, this gives U -16 for south, east and down, -32 for up,
     * and 0 for north and west.
     */
    private static float getPaneTextureU(class_2350 side, float sizeX, float sizeZ, float textureUStart) {
        return switch (side) {
            case field_11035 -> textureUStart - sizeX;
            case field_11034 -> textureUStart - sizeZ;
            case field_11036 -> textureUStart - sizeZ - sizeX;
            case field_11033 -> textureUStart - sizeZ;
            default -> textureUStart;
        };
    }

    /**
     * Only east and west move on V; with sizeZ 16 they get -16, and every other side keeps
     * textureVStart.
     */
    private static float getPaneTextureV(class_2350 side, float sizeY, float sizeZ, float textureVStart) {
        return switch (side) {
            case field_11034, field_11039 -> textureVStart - sizeZ;
            default -> textureVStart;
        };
    }

    /**
     * Picks a base color per chest block, then scales red, green and blue by a shimmer factor of
     * 0.72 ± 0.28. The factor swings between 0.44 and 1.0 and repeats about every 34.9 time units,
     * which is 2π / 0.18. For example, iron red 0xE8 (232) at the low point gives round(232 *
     * 0.44) = 102. The result is rebuilt with a fixed 255 ahead of the three channels, so the top
     * byte of the base color is never read.
     */
    private static int getLockOverlayColor(class_2680 state, float time) {
        int baseColor;
        if (state.method_27852(Breached.IRON_BREACHED_CHEST)) {
            baseColor = 0xFFE8A83A;
        } else if (state.method_27852(Breached.DIAMOND_BREACHED_CHEST)) {
            baseColor = 0xFF55F4FF;
        } else if (state.method_27852(Breached.NETHERITE_BREACHED_CHEST)) {
            baseColor = 0xFFD8C3FF;
        } else {
            baseColor = 0xFFFFFFFF;
        }

        float shimmer = 0.72F + 0.28F * (float)Math.sin(time * 0.18F);
        int red = Math.min(255, Math.round(class_9848.method_61327(baseColor) * shimmer));
        int green = Math.min(255, Math.round(class_9848.method_61329(baseColor) * shimmer));
        int blue = Math.min(255, Math.round(class_9848.method_61331(baseColor) * shimmer));
        return class_9848.method_61324(255, red, green, blue);
    }

    /**
     * texture and lockOverlayColor start as TEXTURE and 0x4AFFFFFF, and those defaults hold only
     * until method_74331 fills the state.
     */
    @Environment(EnvType.CLIENT)
    public static class RenderState extends class_11959 {
        private class_4730 texture = TEXTURE;
        private boolean locked;
        private int lockOverlayColor = 0x4AFFFFFF;
    }
}
