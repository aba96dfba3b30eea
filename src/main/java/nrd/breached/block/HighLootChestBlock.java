package nrd.breached.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2754;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import nrd.breached.Breached;

/**
 * Single chest block of the high-loot and breached chests. LOCKED mirrors the block entity's lock so
 * clients can draw the lock overlay; the block entity holds the lock itself.
 */
public class HighLootChestBlock extends class_2237 {
    public static final MapCodec<HighLootChestBlock> CODEC = method_54094(HighLootChestBlock::new);
    public static final class_2754<class_2350> FACING = class_2741.field_12481;
    /**
     * This is a block-state property, saved with each chest's state, so the name "locked" is part
     * of the saved data.
     */
    public static final class_2746 LOCKED = class_2746.method_11825("locked");

    public HighLootChestBlock(class_4970.class_2251 settings) {
        super(settings);
        // Breached chests start locked; the block entity clears the flag when unlocked.
        method_9590(method_9595().method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(LOCKED, true));
    }

    public static boolean isLockableBlock(class_2248 block) {
        // This must list the same four chests as Breached.HIGH_LOOT_CHEST_BLOCK_ENTITY.
        return block == Breached.HIGH_LOOT_CHEST
                || block == Breached.IRON_BREACHED_CHEST
                || block == Breached.DIAMOND_BREACHED_CHEST
                || block == Breached.NETHERITE_BREACHED_CHEST;
    }

    /**
     * True for a breached chest whose block entity currently holds the lock.
     */
    public static boolean isLockedCache(class_1937 world, class_2338 pos) {
        // This reads the block entity, not LOCKED, and is false wherever no chest block entity
        // stands at pos.
        return world.method_8321(pos) instanceof HighLootChestBlockEntity chest && chest.method_74145();
    }

    public static boolean shouldRenderLock(class_2680 state) {
        // The state is checked for LOCKED before it is read, since reading a property the state
        // lacks throws.
        return isLockableBlock(state.method_26204()) && state.method_28498(LOCKED) && state.method_11654(LOCKED);
    }

    @Override
    protected MapCodec<? extends HighLootChestBlock> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, LOCKED);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // The front faces the player who placed it. LOCKED keeps the default of true set in the
        // constructor, so every placed chest starts locked.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new HighLootChestBlockEntity(pos, state);
    }

    /**
     * A locked chest tells the player so, as a locked vanilla container does; an unlocked one
     * opens its inventory. The block entity refuses the screen itself while locked.
     */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // The client only reports success; the server decides between the lock message and the
        // screen.
        if (world.method_8608()) {
            return class_1269.field_5812;
        }
        if (world.method_8321(pos) instanceof HighLootChestBlockEntity chest && chest.method_74145()) {
            player.method_7353(class_2561.method_43469("container.isLocked", chest.method_5476()), true);
            return class_1269.field_5812;
        }
        class_3908 factory = method_17454(state, world, pos);
        // The factory is null when no block entity here offers a screen; the click still counts as
        // handled.
        if (factory != null) {
            player.method_17355(factory);
        }
        return class_1269.field_5812;
    }
}
