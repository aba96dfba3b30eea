// Stand-in for Minecraft's ChestBlockEntity (class_2595): only the members this mod calls.
package net.minecraft;

import java.util.List;

public class class_2595 extends class_2621 {
	private final List<class_1799> inventory = standinEmptyStacks(27);
	private int viewers;

	protected class_2595(class_2591<?> type, class_2338 pos, class_2680 state) {
		super(type, pos, state);
	}

	public class_2595(class_2338 pos, class_2680 state) {
		this(class_2591.field_11914, pos, state);
	}

	@Override
	protected class_2561 method_17823() {
		return class_2561.method_43471("container.chest");
	}

	@Override
	protected List<class_1799> method_11282() {
		return inventory;
	}

	@Override
	protected class_1703 method_5465(int syncId, class_1661 playerInventory) {
		return standinMenu(syncId, playerInventory);
	}

	@Override
	public int method_5439() {
		return 27;
	}

	// Counts viewers and tells the subclass when the count changes.
	@Override
	public void method_5435(class_1657 player) {
		// Spectators are counted as viewers here; Minecraft does not count them.
		if (field_11865) {
			return;
		}
		int old = viewers++;
		if (field_11863 != null) {
			method_11049(field_11863, field_11867, method_11010(), old, viewers);
		}
	}

	@Override
	public void method_5432(class_1657 player) {
		if (field_11865 || viewers == 0) {
			return;
		}
		int old = viewers--;
		if (field_11863 != null) {
			method_11049(field_11863, field_11867, method_11010(), old, viewers);
		}
	}

	protected void method_11049(class_1937 world, class_2338 pos, class_2680 state, int oldViewerCount, int newViewerCount) {
	}

	// Lid progress for rendering: open while someone views the chest (the lid's swing is not animated here).
	public float method_11274(float tickProgress) {
		return viewers > 0 ? 1.0F : 0.0F;
	}

	public int standinViewers() {
		return viewers;
	}

	@Override
	protected void method_11014(class_11368 view) {
		super.method_11014(view);
		standinReadContents(view, inventory);
	}

	@Override
	protected void method_11007(class_11372 view) {
		super.method_11007(view);
		standinWriteContents(view, inventory);
	}
}
