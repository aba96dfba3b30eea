/*
 * Stores the optional block state an elevator is disguised as, and keeps the block's CAMOUFLAGED
 * property, save data and client copy in step with it. A null camouflageState means no disguise,
 * and getAppearanceState then falls back to the elevator's own state. The setters validate the
 * input, update the field, mark the entity changed and push the update to clients. Loading drops
 * any stored state that no longer passes isValidCamouflage. Update packets are built from this
 * entity, and initial data comes from method_38244.
 */
package nrd.breached.block;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

import nrd.breached.Breached;

public class ElevatorBlockEntity extends class_2586 {
    private static final String CAMOUFLAGE_STATE_KEY = "camouflage_state";

    private class_2680 camouflageState;

    public ElevatorBlockEntity(class_2338 pos, class_2680 state) {
        super(Breached.ELEVATOR_BLOCK_ENTITY, pos, state);
    }

    public boolean hasCamouflage() {
        return this.camouflageState != null;
    }

    public class_2680 getAppearanceState() {
        return this.camouflageState == null ? method_11010() : this.camouflageState;
    }

    /**
     * An invalid state is ignored silently. Re-applying the current disguise skips the save and
     * resync but still forces CAMOUFLAGED to true, which brings the block state back in step if it
     * had drifted.
     */
    public void setCamouflageState(class_2680 camouflageState) {
        if (!isValidCamouflage(camouflageState)) return;
        if (camouflageState.equals(this.camouflageState)) {
            synchronizeCamouflagedProperty(true);
            return;
        }

        this.camouflageState = camouflageState;
        markDirtyAndSync(true);
    }

    /**
     * Clearing when nothing is set still forces CAMOUFLAGED to false, for the same reason as in
     * setCamouflageState.
     */
    public void clearCamouflage() {
        if (this.camouflageState == null) {
            synchronizeCamouflagedProperty(false);
            return;
        }

        this.camouflageState = null;
        markDirtyAndSync(false);
    }

    /**
     * Rejects null and both elevator blocks, so an elevator can't be disguised as an elevator. It
     * also rejects any state whose render type is not field_11458, the value the elevator itself
     * uses when uncamouflaged.
     */
    public static boolean isValidCamouflage(class_2680 state) {
        return state != null
                && !state.method_27852(Breached.ELEVATOR_BLOCK)
                && !state.method_27852(Breached.ELEVATOR_STOP_BLOCK)
                && state.method_26217() == class_2464.field_11458;
    }

    @Override
    protected void method_11014(class_11368 view) {
        super.method_11014(view);
        // A missing key and a stored state that is now invalid both load as null, meaning no
        // disguise.
        this.camouflageState = view.method_71426(CAMOUFLAGE_STATE_KEY, class_2680.field_24734)
                .filter(ElevatorBlockEntity::isValidCamouflage)
                .orElse(null);
    }

    @Override
    protected void method_11007(class_11372 view) {
        super.method_11007(view);
        // With no disguise the key is removed, so the next load yields null.
        if (this.camouflageState == null) view.method_71478(CAMOUFLAGE_STATE_KEY);
        else view.method_71468(CAMOUFLAGE_STATE_KEY,class_2680.field_24734, this.camouflageState);
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return method_38244(registries);
    }

    /**
     * Marks the entity changed first, then corrects the block property. On the server it then
     * notifies listeners at this position and marks it for a chunk update, so clients get both the
     * new property and the new block entity data.
     */
    private void markDirtyAndSync(boolean camouflaged) {
        method_5431();
        synchronizeCamouflagedProperty(camouflaged);
        if (this.field_11863 instanceof class_3218 serverWorld) {
            class_2680 state = this.field_11863.method_8320(this.field_11867);
            this.field_11863.method_8413(this.field_11867, state, state, 2);
            serverWorld.method_14178().method_14128(this.field_11867);
        }
    }

    /**
     * Does nothing before the entity has a world, when the block at this position lacks
     * CAMOUFLAGED, or when the property already matches. This avoids needless block updates.
     */
    private void synchronizeCamouflagedProperty(boolean camouflaged) {
        if (this.field_11863 == null) return;
        class_2680 state = this.field_11863.method_8320(this.field_11867);
        if (!state.method_28498(CamouflagedElevatorBlock.CAMOUFLAGED)) return;
        if (state.method_11654(CamouflagedElevatorBlock.CAMOUFLAGED) == camouflaged) return;
        this.field_11863.method_8652(this.field_11867,
                state.method_11657(CamouflagedElevatorBlock.CAMOUFLAGED, camouflaged),
                2);
    }
}
