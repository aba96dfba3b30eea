/*
 * Adds a lock flag to a chest block entity. The flag starts from whether the block is lockable, is
 * saved and loaded with the entity data, and makes four access overrides return false while it
 * holds. Changes go through setLocked, which restricts the flag to lockable blocks and, on the
 * server, mirrors it into the block's LOCKED property so clients see it. The displayed name
 * depends on which chest block holds the entity, and sounds play when the viewer count crosses
 * zero.
 */
package nrd.breached.block;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2595;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7225;

import nrd.breached.Breached;

public class HighLootChestBlockEntity extends class_2595 {
    private static final String LOCKED_KEY = "locked";
    private static final class_2561 CONTAINER_NAME = class_2561.method_43471("container.breached.high_loot_chest");
    private static final class_2561 IRON_CONTAINER_NAME = class_2561.method_43471("container.breached.iron_breached_chest");
    private static final class_2561 DIAMOND_CONTAINER_NAME = class_2561.method_43471("container.breached.diamond_breached_chest");
    private static final class_2561 NETHERITE_CONTAINER_NAME = class_2561.method_43471("container.breached.netherite_breached_chest");
    private boolean locked;

    public HighLootChestBlockEntity(class_2338 pos, class_2680 state) {
        super(Breached.HIGH_LOOT_CHEST_BLOCK_ENTITY, pos, state);
        // A new entity starts locked exactly when its block is lockable; saved data read in
        // method_11014 replaces this.
        this.locked = isLockableState(state);
    }

    // Locked only while the flag is set and the current block is still a lockable chest.
    public boolean method_74145() {
        return this.locked && isLockableState(this.method_11010());
    }

    public boolean isLockable() {
        return isLockableState(this.method_11010());
    }

    public void unlock() {
        this.setLocked(false);
    }

    public void resetLock() {
        // Relocks only if the block is lockable; on any other block this leaves the chest
        // unlocked.
        this.setLocked(this.isLockable());
    }

    private void setLocked(boolean locked) {
        // A request to lock a block that is not lockable becomes false, so the flag is never set
        // on such a block.
        locked = locked && this.isLockable();
        // Even when the flag is unchanged the block state is still synced, which brings a LOCKED
        // property that differs from the flag back in line.
        if (this.locked == locked) {
            this.syncBlockStateLock(locked);
            return;
        }

        // Only a real change updates the field and calls method_5431 before syncing.
        this.locked = locked;
        this.method_5431();
        this.syncBlockStateLock(locked);
    }

    // Server side only: mirrors the lock into the block state and pushes the update to clients.
    private void syncBlockStateLock(boolean locked) {
        if (this.field_11863 == null || this.field_11863.method_8608()) {
            return;
        }

        class_2680 state = this.method_11010();
        // The state is written only when the block has LOCKED and its value differs; it is then
        // re-read, so the following update uses what the world now holds.
        if (state.method_28498(HighLootChestBlock.LOCKED)
                && state.method_11654(HighLootChestBlock.LOCKED).booleanValue() != locked) {
            this.field_11863.method_8652(this.field_11867, state.method_11657(HighLootChestBlock.LOCKED, locked), 2);
            state = this.field_11863.method_8320(this.field_11867);
        }

        // Runs even when nothing changed, so clients still receive the current state.
        this.field_11863.method_8413(this.field_11867, state, state, 2);
        if (this.field_11863 instanceof class_3218) {
            ((class_3218) this.field_11863).method_14178().method_14128(this.field_11867);
        }
    }

    protected class_2561 method_17823() {
        class_2680 state = this.method_11010();
        // The three tiered chest blocks are checked in turn; any other block falls back to
        // CONTAINER_NAME.
        if (state.method_27852(Breached.IRON_BREACHED_CHEST)) {
            return IRON_CONTAINER_NAME;
        }
        if (state.method_27852(Breached.DIAMOND_BREACHED_CHEST)) {
            return DIAMOND_CONTAINER_NAME;
        }
        if (state.method_27852(Breached.NETHERITE_BREACHED_CHEST)) {
            return NETHERITE_CONTAINER_NAME;
        }
        return CONTAINER_NAME;
    }

    @Override
    public boolean method_5443(class_1657 player) {
        // This and the next three overrides share one rule: while method_74145 is true they return
        // false without asking the superclass, and otherwise the superclass decides.
        return !method_74145() && super.method_5443(player);
    }

    @Override
    public boolean method_5437(int slot, class_1799 stack) {
        return !method_74145() && super.method_5437(slot, stack);
    }

    @Override
    public boolean method_49104(class_1263 hopperInventory, int slot, class_1799 stack) {
        return !method_74145() && super.method_49104(hopperInventory, slot, stack);
    }

    @Override
    public boolean method_17489(class_1657 player) {
        return !method_74145() && super.method_17489(player);
    }

    @Override
    protected void method_11014(class_11368 view) {
        super.method_11014(view);
        // Data without the key falls back to the current block's lockability, the same default the
        // constructor uses.
        this.locked = view.method_71433(LOCKED_KEY, isLockableState(this.method_11010()));
    }

    @Override
    protected void method_11007(class_11372 view) {
        super.method_11007(view);
        // Saves method_74145 rather than the raw field, so a flag left true on a block that is not
        // lockable is written as false.
        view.method_71472(LOCKED_KEY, this.method_74145());
    }

    @Override
    public class_2596<class_2602> method_38235() {
        // Client updates are built from this entity, and method_16887 below supplies
        // method_38244's output for the initial data.
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return method_38244(registries);
    }

    @Override
    protected void method_11049(class_1937 world, class_2338 pos, class_2680 state, int oldViewerCount, int newViewerCount) {
        super.method_11049(world, pos, state, oldViewerCount, newViewerCount);
        // Sounds play only when the count crosses zero: 0 to 2 plays the first, 2 to 1 plays
        // nothing, 1 to 0 plays the second.
        if (oldViewerCount == 0 && newViewerCount > 0) {
            playSound(world, pos, class_3417.field_14982);
        } else if (oldViewerCount > 0 && newViewerCount == 0) {
            playSound(world, pos, class_3417.field_14823);
        }
    }

    private static void playSound(class_1937 world, class_2338 pos, class_3414 sound) {
        // Centered on the block at volume 0.5; pitch is the world random value times 0.1 plus 0.9,
        // so 0.5 gives 0.95.
        world.method_43128(null, (double) pos.method_10263() + 0.5D, (double) pos.method_10264() + 0.5D, (double) pos.method_10260() + 0.5D, sound, class_3419.field_15245, 0.5f, world.field_9229.method_43057() * 0.1f + 0.9f);
    }

    private static boolean isLockableState(class_2680 state) {
        // Lockability depends only on the block, not on the state's properties.
        return HighLootChestBlock.isLockableBlock(state.method_26204());
    }
}
