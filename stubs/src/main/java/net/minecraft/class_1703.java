// Stand-in for Minecraft's ScreenHandler (class_1703): the server side of an open screen: slots, properties,
// the cursor stack, clicks, and the copies of the last state sent to the client.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
	public final List<class_1735> field_7761 = new ArrayList<>();
	private final List<class_1799> trackedStacks = new ArrayList<>();
	private final List<class_1799> previousTrackedStacks = new ArrayList<>();
	private final List<class_3915> properties = new ArrayList<>();
	public final int field_7763;
	private final class_3917<?> type;
	private int revision;
	private class_1799 cursorStack = class_1799.field_8037;

	protected class_1703(class_3917<?> type, int syncId) {
		this.type = type;
		this.field_7763 = syncId;
	}

	public class_3917<?> method_17358() {
		return type;
	}

	public abstract class_1799 method_7601(class_1657 player, int slot);

	public abstract boolean method_7597(class_1657 player);

	// True while the block at the context position is still that block and the player is within reach.
	protected static boolean method_17695(class_3914 context, class_1657 player, class_2248 block) {
		// Reach is a flat 8-block radius to the block's centre here; Minecraft checks the player's
		// block interaction range, padded, against the block's box.
		return context.method_17396((world, pos) -> world.method_8320(pos).method_27852(block)
				&& player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) <= 64.0, true);
	}

	protected class_1735 method_7621(class_1735 slot) {
		slot.field_7874 = field_7761.size();
		field_7761.add(slot);
		trackedStacks.add(class_1799.field_8037);
		previousTrackedStacks.add(class_1799.field_8037);
		return slot;
	}

	protected class_3915 method_17362(class_3915 property) {
		properties.add(property);
		return property;
	}

	// The player's 27 main slots then the 9 hotbar slots, as every vanilla screen lays them out.
	protected void method_64439(class_1263 playerInventory, int left, int top) {
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 9; column++) {
				method_7621(new class_1735(playerInventory, column + row * 9 + 9, left + column * 18, top + row * 18));
			}
		}
		for (int column = 0; column < 9; column++) {
			method_7621(new class_1735(playerInventory, column, left + column * 18, top + 58));
		}
	}

	public class_1735 method_7611(int index) {
		return field_7761.get(index);
	}

	public boolean method_40442(int index) {
		return index == -1 || index == -999 || index < field_7761.size();
	}

	public List<class_1799> method_7602() {
		List<class_1799> stacks = new ArrayList<>();
		for (class_1735 slot : field_7761) {
			stacks.add(slot.method_7677());
		}
		return stacks;
	}

	public void method_7609(class_1263 inventory) {
		method_7623();
	}

	// Records every slot that changed since the last call (what would be sent to the client).
	public void method_7623() {
		for (int i = 0; i < field_7761.size(); i++) {
			class_1799 stack = field_7761.get(i).method_7677();
			if (!class_1799.method_7973(trackedStacks.get(i), stack)) {
				trackedStacks.set(i, stack.method_7972());
			}
			if (!class_1799.method_7973(previousTrackedStacks.get(i), stack)) {
				previousTrackedStacks.set(i, stack.method_7972());
			}
		}
		for (class_3915 property : properties) {
			property.method_17408();
		}
	}

	public void method_34252() {
		for (int i = 0; i < field_7761.size(); i++) {
			previousTrackedStacks.set(i, field_7761.get(i).method_7677().method_7972());
		}
		method_37422();
	}

	public void method_34245(int slot, class_1799 stack) {
		if (slot >= 0 && slot < previousTrackedStacks.size()) {
			previousTrackedStacks.set(slot, stack.method_7972());
		}
	}

	public class_1799 standinPreviousTrackedSlot(int slot) {
		return previousTrackedStacks.get(slot);
	}

	public int method_37421() {
		return revision;
	}

	public int method_37422() {
		revision = (revision + 1) & 32767;
		return revision;
	}

	public class_1799 method_34255() {
		return cursorStack;
	}

	public void method_34254(class_1799 stack) {
		this.cursorStack = stack;
	}

	// Gives back the cursor stack when the screen closes.
	public void method_7595(class_1657 player) {
		if (!cursorStack.method_7960()) {
			player.method_31548().method_7398(cursorStack);
			cursorStack = class_1799.field_8037;
		}
	}

	// Hands every stack of the inventory to the player (what a crafting grid does on close).
	protected void method_7607(class_1657 player, class_1263 inventory) {
		// The stacks always go to the inventory here; Minecraft drops them instead when the player
		// is dead or has disconnected.
		for (int slot = 0; slot < inventory.method_5439(); slot++) {
			class_1799 stack = inventory.method_5441(slot);
			if (!stack.method_7960()) {
				player.method_31548().method_7398(stack);
			}
		}
	}

	// Moves the stack into slots [start, end): first onto matching stacks, then into empty slots.
	protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
		boolean moved = false;
		if (stack.method_7946()) {
			for (int i = fromLast ? end - 1 : start; !stack.method_7960() && (fromLast ? i >= start : i < end); i += fromLast ? -1 : 1) {
				class_1735 slot = field_7761.get(i);
				class_1799 target = slot.method_7677();
				if (!target.method_7960() && class_1799.method_31577(stack, target)) {
					int max = slot.method_7676(target);
					int room = max - target.method_7947();
					if (room > 0) {
						int amount = Math.min(room, stack.method_7947());
						target.method_7933(amount);
						stack.method_7934(amount);
						slot.method_7668();
						moved = true;
					}
				}
			}
		}
		for (int i = fromLast ? end - 1 : start; !stack.method_7960() && (fromLast ? i >= start : i < end); i += fromLast ? -1 : 1) {
			class_1735 slot = field_7761.get(i);
			if (slot.method_7677().method_7960() && slot.method_7680(stack)) {
				int amount = Math.min(slot.method_7676(stack), stack.method_7947());
				slot.method_7673(stack.method_7971(amount));
				moved = true;
				break;
			}
		}
		return moved;
	}

	// A click on a slot (index -999: outside the screen).
	public void method_7593(int index, int button, class_1713 action, class_1657 player) {
		if (!method_40442(index)) {
			return;
		}
		switch (action) {
			case field_7790 -> pickup(index, button, player);
			case field_7794 -> {
				if (index < 0) {
					return;
				}
				class_1735 slot = field_7761.get(index);
				if (!slot.method_7674(player)) {
					return;
				}
				class_1799 moved = method_7601(player, index);
				for (int guard = 0; guard < 64 && !moved.method_7960() && class_1799.method_7984(slot.method_7677(), moved); guard++) {
					moved = method_7601(player, index);
				}
			}
			case field_7791 -> {
				// Only buttons 0-8 swap here; Minecraft also takes button 40 to swap with the
				// offhand.
				if (index < 0 || button < 0 || button >= 9) {
					return;
				}
				class_1735 slot = field_7761.get(index);
				class_1661 inventory = player.method_31548();
				class_1799 hotbar = inventory.method_5438(button);
				class_1799 inSlot = slot.method_7677();
				if (!slot.method_7674(player) || (!hotbar.method_7960() && !slot.method_7680(hotbar))) {
					return;
				}
				inventory.method_5447(button, inSlot);
				slot.method_7673(hotbar);
				if (!inSlot.method_7960()) {
					slot.method_7667(player, inSlot);
				}
			}
			case field_7793 -> {
				if (index < 0 || cursorStack.method_7960()) {
					return;
				}
				// One forward pass over all slots; Minecraft takes from partial stacks before full
				// ones, runs backward for button 1, and only gathers when the clicked slot is
				// empty or cannot be taken from.
				for (class_1735 slot : field_7761) {
					if (cursorStack.method_7947() >= cursorStack.method_7914()) {
						break;
					}
					class_1799 other = slot.method_7677();
					if (!other.method_7960() && class_1799.method_31577(other, cursorStack) && slot.method_7674(player)) {
						class_1799 taken = slot.method_7671(Math.min(other.method_7947(), cursorStack.method_7914() - cursorStack.method_7947()));
						cursorStack.method_7933(taken.method_7947());
						slot.method_7667(player, taken);
					}
				}
			}
			// Throwing makes an item entity and drag-splitting is a client gesture; neither is modelled.
			default -> {
			}
		}
		method_7623();
	}

	private void pickup(int index, int button, class_1657 player) {
		if (index == -999) {
			if (!cursorStack.method_7960()) {
				// The cursor stack goes back into the inventory here; Minecraft throws it, or one
				// item of it for button 1, into the world.
				player.method_31548().method_7398(button == 0 ? cursorStack : cursorStack.method_7971(1));
				if (button == 0) {
					cursorStack = class_1799.field_8037;
				}
			}
			return;
		}
		if (index < 0) {
			return;
		}
		class_1735 slot = field_7761.get(index);
		class_1799 inSlot = slot.method_7677();
		if (cursorStack.method_7960()) {
			if (!inSlot.method_7960() && slot.method_7674(player)) {
				int amount = button == 0 ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2;
				class_1799 taken = slot.method_7671(amount);
				cursorStack = taken;
				slot.method_7667(player, taken);
			}
		} else if (inSlot.method_7960()) {
			if (slot.method_7680(cursorStack)) {
				slot.method_32756(cursorStack, button == 0 ? cursorStack.method_7947() : 1);
			}
		} else if (class_1799.method_31577(inSlot, cursorStack)) {
			if (slot.method_7680(cursorStack)) {
				slot.method_32756(cursorStack, button == 0 ? cursorStack.method_7947() : 1);
			} else if (slot.method_7674(player) && cursorStack.method_7947() + inSlot.method_7947() <= cursorStack.method_7914()) {
				class_1799 taken = slot.method_7671(inSlot.method_7947());
				cursorStack.method_7933(taken.method_7947());
				slot.method_7667(player, taken);
			}
		} else if (slot.method_7680(cursorStack) && slot.method_7674(player) && cursorStack.method_7947() <= slot.method_7676(cursorStack)) {
			class_1799 previous = inSlot;
			slot.method_7673(cursorStack);
			cursorStack = previous;
		}
		if (cursorStack.method_7960()) {
			cursorStack = class_1799.field_8037;
		}
	}
}
