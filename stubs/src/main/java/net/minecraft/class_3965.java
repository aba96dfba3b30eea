// Stand-in for Minecraft's BlockHitResult (class_3965): only the members this mod calls.
package net.minecraft;

public class class_3965 extends class_239 {
	private final class_2350 side;
	private final class_2338 blockPos;
	private final boolean missed;
	private final boolean insideBlock;

	public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
		this(false, pos, side, blockPos, insideBlock);
	}

	private class_3965(boolean missed, class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
		super(pos);
		this.missed = missed;
		this.side = side;
		this.blockPos = blockPos;
		this.insideBlock = insideBlock;
	}

	public static class_3965 method_17778(class_243 pos, class_2350 side, class_2338 blockPos) {
		return new class_3965(true, pos, side, blockPos, false);
	}

	public class_3965 method_17779(class_2350 side) {
		return new class_3965(this.missed, this.field_1329, side, this.blockPos, this.insideBlock);
	}

	public class_3965 method_29328(class_2338 blockPos) {
		return new class_3965(this.missed, this.field_1329, this.side, blockPos, this.insideBlock);
	}

	public class_2338 method_17777() {
		return this.blockPos;
	}

	public class_2350 method_17780() {
		return this.side;
	}

	public boolean method_17781() {
		return this.insideBlock;
	}

	@Override
	public class_239.class_240 method_17783() {
		return this.missed ? class_239.class_240.field_1333 : class_239.class_240.field_1332;
	}
}
