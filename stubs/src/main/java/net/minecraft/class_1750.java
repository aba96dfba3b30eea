// Stand-in for Minecraft's ItemPlacementContext (class_1750): where a block item would place its block.
package net.minecraft;

public class class_1750 extends class_1838 {
	private final class_2338 placementPos;
	private final boolean replacesClicked;

	public class_1750(class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
		this(player.method_73183(), player, hand, stack, hit);
	}

	public class_1750(class_1838 context) {
		this(context.method_8045(), context.method_8036(), context.method_20287(), context.method_8041(), context.method_30344());
	}

	protected class_1750(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
		super(world, player, hand, stack, hit);
		// Clicking into air places there; otherwise against the clicked face.
		this.replacesClicked = world.method_8320(hit.method_17777()).method_26215();
		this.placementPos = replacesClicked ? hit.method_17777() : hit.method_17777().method_10093(hit.method_17780());
	}

	@Override
	public class_2338 method_8037() {
		return placementPos;
	}

	public boolean method_7717() {
		return replacesClicked;
	}

	/**
	 * Vanilla accepts any replaceable block (tall grass, water); this stub needs air.
	 */
	public boolean method_7716() {
		return method_8045().method_8320(placementPos).method_26215();
	}
}
