// Stand-in for Minecraft's NetherPortal (class_2424): only the members this mod calls.
package net.minecraft;

import java.util.Optional;

// An obsidian frame found in the stored blocks: interior 2..21 wide and 3..21 tall, empty or fire inside.
public class class_2424 {
	private static final int MIN_WIDTH = 2;
	private static final int MAX_SIZE = 21;
	private static final int MIN_HEIGHT = 3;

	private final class_2350.class_2351 axis;
	private final class_2338 lowerCorner;
	private final int width;
	private final int height;

	private class_2424(class_2350.class_2351 axis, class_2338 lowerCorner, int width, int height) {
		this.axis = axis;
		this.lowerCorner = lowerCorner;
		this.width = width;
		this.height = height;
	}

	/**
	 * Frames that already hold portal blocks are returned here too; Minecraft's version only
	 * returns frames with none inside.
	 */
	public static Optional<class_2424> method_30485(class_1936 world, class_2338 pos, class_2350.class_2351 firstAxis) {
		Optional<class_2424> portal = find(world, pos, firstAxis);
		if (portal.isPresent()) {
			return portal;
		}
		return find(world, pos, firstAxis == class_2350.class_2351.field_11048 ? class_2350.class_2351.field_11051 : class_2350.class_2351.field_11048);
	}

	private static Optional<class_2424> find(class_1936 world, class_2338 pos, class_2350.class_2351 axis) {
		class_2350 negative = axis == class_2350.class_2351.field_11048 ? class_2350.field_11039 : class_2350.field_11043;
		class_2350 positive = axis == class_2350.class_2351.field_11048 ? class_2350.field_11034 : class_2350.field_11035;
		class_2338 bottom = pos;
		int guard = 0;
		while (isInterior(world.method_8320(bottom.method_10074())) && guard++ < MAX_SIZE) {
			bottom = bottom.method_10074();
		}
		if (!isFrame(world.method_8320(bottom.method_10074())) || !isInterior(world.method_8320(bottom))) {
			return Optional.empty();
		}
		class_2338 corner = bottom;
		guard = 0;
		while (isInterior(world.method_8320(corner.method_10093(negative))) && guard++ < MAX_SIZE) {
			corner = corner.method_10093(negative);
		}
		if (!isFrame(world.method_8320(corner.method_10093(negative)))) {
			return Optional.empty();
		}
		int width = 0;
		while (width <= MAX_SIZE && isInterior(world.method_8320(corner.method_10079(positive, width)))
			&& isFrame(world.method_8320(corner.method_10079(positive, width).method_10074()))) {
			width++;
		}
		if (width < MIN_WIDTH || width > MAX_SIZE || !isFrame(world.method_8320(corner.method_10079(positive, width)))) {
			return Optional.empty();
		}
		int height = 0;
		rows:
		while (height <= MAX_SIZE) {
			class_2338 rowStart = corner.method_10086(height);
			if (!isFrame(world.method_8320(rowStart.method_10093(negative))) || !isFrame(world.method_8320(rowStart.method_10079(positive, width)))) {
				break;
			}
			for (int i = 0; i < width; i++) {
				if (!isInterior(world.method_8320(rowStart.method_10079(positive, i)))) {
					break rows;
				}
			}
			height++;
		}
		if (height < MIN_HEIGHT || height > MAX_SIZE) {
			return Optional.empty();
		}
		class_2338 top = corner.method_10086(height);
		for (int i = 0; i < width; i++) {
			if (!isFrame(world.method_8320(top.method_10079(positive, i)))) {
				return Optional.empty();
			}
		}
		return Optional.of(new class_2424(axis, corner.method_10062(), width, height));
	}

	private static boolean isFrame(class_2680 state) {
		return state.method_27852(class_2246.field_10540);
	}

	private static boolean isInterior(class_2680 state) {
		return state.method_26215() || state.method_27852(class_2246.field_10036) || state.method_27852(class_2246.field_10316);
	}

	public boolean method_10362() {
		return this.width >= MIN_WIDTH && this.height >= MIN_HEIGHT;
	}

	// Fills the interior with portal blocks facing along the frame's axis.
	public void method_10363(class_1936 world) {
		class_2350 positive = this.axis == class_2350.class_2351.field_11048 ? class_2350.field_11034 : class_2350.field_11035;
		class_2680 portal = class_2246.field_10316.method_9564().method_11657(class_2741.field_12529, this.axis);
		for (int y = 0; y < this.height; y++) {
			for (int i = 0; i < this.width; i++) {
				world.method_8652(this.lowerCorner.method_10086(y).method_10079(positive, i), portal, 18);
			}
		}
	}

	public class_2350.class_2351 standinAxis() {
		return this.axis;
	}

	public class_2338 standinLowerCorner() {
		return this.lowerCorner;
	}

	public int standinWidth() {
		return this.width;
	}

	public int standinHeight() {
		return this.height;
	}
}
