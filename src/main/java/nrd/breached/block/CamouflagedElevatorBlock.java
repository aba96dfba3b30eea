/*
 * Base for elevator blocks that can be disguised as another block. Each placed block gets an
 * ElevatorBlockEntity that holds the disguise, and a boolean CAMOUFLAGED state property switches
 * the core model's render type. Using a block item on it, by a player who passes method_68878,
 * either clears the disguise when the item is one of the two elevator blocks or copies the held
 * block's default state. ElevatorBlockEntity decides whether a disguise is valid and keeps
 * CAMOUFLAGED in step. Subclasses add their own properties on top of the one appended here.
 */
package nrd.breached.block;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2769;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import nrd.breached.Breached;
import nrd.breached.message.BreachedMessages;

/**
 * Shared gameplay behavior for camouflageable elevator blocks
 */
public abstract class CamouflagedElevatorBlock extends class_2237 {
    public static final class_2746 CAMOUFLAGED = class_2746.method_11825("camouflaged");

    protected CamouflagedElevatorBlock(class_4970.class_2251 settings) {
        super(settings);
        // Starts uncamouflaged, which matches a new block entity that stores no disguise.
        method_9590(method_9595().method_11664().method_11657(CAMOUFLAGED, false));
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new ElevatorBlockEntity(pos, state);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(CAMOUFLAGED);
    }
    @Override
    protected class_2464 method_9604(class_2680 state) {
        // The core model is only used as an invisible collision envelope when camouflaged
        return state.method_11654(CAMOUFLAGED) ? class_2464.field_11455 : class_2464.field_11458;
    }

    /**
     * Right-clicking with a compatible block item copies its model as the displayed
     * elevator appearance; using an elevator block item restores the default appearance
     */
    @Override
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Non-block items and players failing method_68878 both return field_5811, the same result
        // as a missing block entity.
        if (!(stack.method_7909() instanceof class_1747 blockItem)) return class_1269.field_5811;
        if (!player.method_68878()) return class_1269.field_5811;
        class_2248 heldBlock = blockItem.method_7711();

        // The client reports field_5812 without touching the block entity. Every change and
        // message happens on the server side.
        if (world.method_8608()) return class_1269.field_5812;
        if (!(world.method_8321(pos) instanceof ElevatorBlockEntity elevator)) return class_1269.field_5811;

        // Holding either elevator block clears the disguise instead of copying it, since
        // isValidCamouflage rejects both anyway.
        if (heldBlock == Breached.ELEVATOR_BLOCK || heldBlock == Breached.ELEVATOR_STOP_BLOCK) {
            elevator.clearCamouflage();
            BreachedMessages.success(player, "Elevator appearance restored.");
            return class_1269.field_5812;
        }

        // The copied appearance is always the held block's default state, whatever state the
        // player might have placed.
        class_2680 camouflage = heldBlock.method_9564();
        // A rejected block still returns field_5812 after the error message, the same result as a
        // success.
        if (!ElevatorBlockEntity.isValidCamouflage(camouflage)) {
            BreachedMessages.error(player, "That block does not have a model the elevator can copy.");
            return class_1269.field_5812;
        }

        elevator.setCamouflageState(camouflage);
        BreachedMessages.send(player, class_2561.method_43470("Elevator appearance copied: ")
                        .method_10852(heldBlock.method_9518()),
                class_124.field_1060);
        return class_1269.field_5812;
    }
}
