/*
 * A camouflageable elevator stop whose block state holds a travel DIRECTION (starting UP) and a
 * POWERED flag alongside CAMOUFLAGED. Using it with a block item goes to the shared disguise
 * logic. Any other use, with or without an item, flips the direction for a player who passes
 * method_68878 and reports the new direction, green for up and red otherwise. POWERED mirrors
 * whether the position receives redstone power and is checked on fresh placement and on each
 * neighbor update. Only the change from unpowered to powered calls ElevatorManager.activateStop on
 * the server.
 */
package nrd.breached.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9904;

import nrd.breached.elevator.ElevatorDirection;
import nrd.breached.elevator.ElevatorManager;
import nrd.breached.message.BreachedMessages;

/**
 * A stop point with a switchable travel direction that activates when it becomes
 * redstone-powered
 */
public class ElevatorStopBlock extends CamouflagedElevatorBlock {
    public static final MapCodec<ElevatorStopBlock> CODEC = method_54094(ElevatorStopBlock::new);
    public static final class_2754<ElevatorDirection> DIRECTION = class_2754.method_11850("direction", ElevatorDirection.class);
    public static final class_2746 POWERED = class_2746.method_11825("powered");

    public ElevatorStopBlock(class_4970.class_2251 settings) {
        super(settings);
        // Replaces the parent's default state, so CAMOUFLAGED has to be set again here together
        // with the new properties.
        method_9590(method_9595().method_11664()
                .method_11657(DIRECTION, ElevatorDirection.UP)
                .method_11657(POWERED, false)
                .method_11657(CAMOUFLAGED, false));
    }

    @Override
    protected MapCodec<? extends ElevatorStopBlock> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // The parent call appends CAMOUFLAGED, which the default state and the shared disguise
        // code depend on.
        super.method_9515(builder);
        builder.method_11667(DIRECTION, POWERED);
    }

    @Override
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Any block item goes to the disguise logic, even one that will be rejected there, rather
        // than flipping the direction.
        if (stack.method_7909() instanceof class_1747) {
            return super.method_55765(stack, state, world, pos, player, hand, hit);
        }
        return changeDirection(state, world, pos, player);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return changeDirection(state, world, pos, player);
    }

    private static class_1269 changeDirection(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        if (!player.method_68878()) return class_1269.field_5811;
        // The client also returns field_5812, but only the server writes the flipped state and
        // messages the player.
        ElevatorDirection direction = state.method_11654(DIRECTION).opposite();
        if (!world.method_8608()) {
            world.method_8652(pos, state.method_11657(DIRECTION, direction), 3);
            BreachedMessages.send(player, class_2561.method_43470("Elevator Stop direction: ")
                            .method_10852(class_2561.method_43470(direction.method_15434().toUpperCase())
                                    .method_27692(direction == ElevatorDirection.UP ? class_124.field_1060 : class_124.field_1061)),
                    class_124.field_1080);
        }
        return class_1269.field_5812;
    }

    @Override
    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
        super.method_9615(state, world, pos, oldState, notify);
        // Only a fresh placement checks power here. State changes of this same block, such as the
        // POWERED write below, also arrive here and are skipped.
        if (!oldState.method_27852(this)) updatePoweredState(state, world, pos);
    }
    @Override
    protected void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock, class_9904 wireOrientation, boolean notify) {
        updatePoweredState(state, world, pos);
    }

    /**
     * Example: a lever switches on beside an unpowered stop, so powered becomes true, the state is
     * written with POWERED true, and activateStop runs once. Later neighbor updates while still
     * powered return early, and switching the lever off only clears POWERED.
     */
    private static void updatePoweredState(class_2680 state, class_1937 world, class_2338 pos) {
        if (world.method_8608()) return;
        boolean powered = world.method_49803(pos);
        if (powered == state.method_11654(POWERED)) return;
        world.method_8652(pos,
                state.method_11657(POWERED, powered),
                3);
        if (powered && world instanceof class_3218 serverWorld) {
            ElevatorManager.activateStop(serverWorld, pos);
        }
    }
}
