/*
 * Pure position arithmetic for a practice island built from a template of a given size. It decides
 * where the island's origin goes, which player positions count as inside its padded bounds, when a
 * player is sent back to spawn, where PvP applies and which blocks may be changed. Block and
 * cuboid checks first turn world coordinates into offsets from the origin, while player checks
 * compare doubles against the origin plus padding. The overloads taking class_2338 and class_2382
 * unpack their coordinates into the int overloads.
 */
package nrd.breached.wipe;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2382;

public final class PracticeIslandRules {
	static final int MAP_EDGE_GAP = 64;
	static final int PREFERRED_ORIGIN_Y = 180;
	static final int WORLD_HEIGHT_MARGIN = 16;
	static final int CONTAINMENT_HORIZONTAL_PADDING = 8;
	static final int CONTAINMENT_LOWER_PADDING = 24;
	static final int CONTAINMENT_UPPER_PADDING = 32;

	private PracticeIslandRules() {
	}

	// Places the island just outside the world border, centred on Z = 0
	public static class_2338 calculateOrigin(
			double worldBorderDiameter,
			class_2382 size,
			int minWorldY,
			int maxWorldYInclusive
	) {
		// Half the diameter is rounded up, then the gap is added: a diameter of 1001 gives 501 +
		// 64 = X 565.
		var originX = (int) Math.ceil(worldBorderDiameter / 2.0) + MAP_EDGE_GAP;
		// floorDiv centres the template: size Z 41 gives -20, so it spans Z -20 to 20.
		var originZ = -Math.floorDiv(size.method_10260(), 2);
		var minOriginY = minWorldY + WORLD_HEIGHT_MARGIN;
		// With max Y 319 and height 40, this is 319 - 40 - 16 + 1 = 264, so Y 180 is kept; min Y
		// -64 puts the floor at -48.
		var maxOriginY = maxWorldYInclusive - size.method_10264() - WORLD_HEIGHT_MARGIN + 1;
		// Raising the upper bound to minOriginY keeps clamp's min from exceeding its max when the
		// template is too tall to fit, so the floor margin wins.
		var originY = Math.clamp(
				(long) PREFERRED_ORIGIN_Y,
				minOriginY,
				Math.max(minOriginY, maxOriginY)
		);
		return new class_2338(originX, originY, originZ);
	}

	public static boolean containsPracticePlayer(
			double x,
			double y,
			double z,
			class_2338 origin,
			class_2382 size
	) {
		return containsPracticePlayer(
				x,
				y,
				z,
				origin.method_10263(),
				origin.method_10264(),
				origin.method_10260(),
				size.method_10263(),
				size.method_10264(),
				size.method_10260()
		);
	}

	public static boolean containsPracticePlayer(
			double x,
			double y,
			double z,
			int originX,
			int originY,
			int originZ,
			int sizeX,
			int sizeY,
			int sizeZ
	) {
		// The vertical range runs from 24 below the origin (inclusive) to 32 above the template
		// top (exclusive).
		return containsPracticePlayerHorizontal(x, z, originX, originZ, sizeX, sizeZ)
				&& y >= originY - CONTAINMENT_LOWER_PADDING
				&& y < originY + sizeY + CONTAINMENT_UPPER_PADDING;
	}

	public static boolean containsPracticePlayerHorizontal(
			double x,
			double z,
			class_2338 origin,
			class_2382 size
	) {
		return containsPracticePlayerHorizontal(
				x,
				z,
				origin.method_10263(),
				origin.method_10260(),
				size.method_10263(),
				size.method_10260()
		);
	}

	public static boolean containsPracticePlayerHorizontal(
			double x,
			double z,
			int originX,
			int originZ,
			int sizeX,
			int sizeZ
	) {
		// Example: origin X 565 and size X 40 accept x from 557 inclusive up to 613 exclusive.
		return x >= originX - CONTAINMENT_HORIZONTAL_PADDING
				&& x < originX + sizeX + CONTAINMENT_HORIZONTAL_PADDING
				&& z >= originZ - CONTAINMENT_HORIZONTAL_PADDING
				&& z < originZ + sizeZ + CONTAINMENT_HORIZONTAL_PADDING;
	}

	public static boolean isPracticeFallExit(
			double x,
			double y,
			double z,
			class_2338 origin,
			class_2382 size
	) {
		// Above the padded top is never a fall exit, even outside the horizontal bounds. Below it,
		// dropping under the padded floor or leaving the horizontal bounds is.
		if (y >= origin.method_10264() + size.method_10264() + CONTAINMENT_UPPER_PADDING) {
			return false;
		}
		return y < origin.method_10264() - CONTAINMENT_LOWER_PADDING
				|| !containsPracticePlayerHorizontal(x, z, origin, size);
	}

	public static boolean shouldReturnToSpawn(
			boolean spectator,
			boolean creative,
			boolean inPracticeDimension,
			boolean inPracticeBounds
	) {
		// Spectators are never sent back, and creative players are exempt only inside the practice
		// dimension. Everyone else returns when outside the dimension or outside the bounds.
		if (spectator) {
			return false;
		}
		if (creative && inPracticeDimension) {
			return false;
		}
		return !inPracticeDimension || !inPracticeBounds;
	}

	// PvP applies past the start marker below its height, and below each extra column marker
	public static boolean isPvpPosition(
			class_2338 position,
			class_2338 origin,
			class_2338 pvpStart,
			List<class_2338> pvpGapStarts
	) {
		// Without a start marker nothing is PvP, even if gap markers exist.
		if (pvpStart == null) {
			return false;
		}
		var localX = position.method_10263() - origin.method_10263();
		var localY = position.method_10264() - origin.method_10264();
		var localZ = position.method_10260() - origin.method_10260();
		// Marker coordinates are origin offsets, and the strict tests exclude the marker's own X
		// and Y. For a marker at (10, 5), local (11, 4) is PvP but (10, 4) is not.
		if (localX > pvpStart.method_10263() && localY < pvpStart.method_10264()) {
			return true;
		}
		for (var gapStart : pvpGapStarts) {
			// A gap marker matches only its exact X/Z column, at any height below it.
			if (localX == gapStart.method_10263() && localZ == gapStart.method_10260() && localY < gapStart.method_10264()) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsTemplateBlock(
			class_2338 position,
			class_2338 origin,
			class_2382 size
	) {
		var localX = position.method_10263() - origin.method_10263();
		var localY = position.method_10264() - origin.method_10264();
		var localZ = position.method_10260() - origin.method_10260();
		// Lower bounds are inclusive and upper bounds exclusive, so a size of 40 covers offsets 0
		// to 39.
		return localX >= 0 && localX < size.method_10263()
				&& localY >= 0 && localY < size.method_10264()
				&& localZ >= 0 && localZ < size.method_10260();
	}

	public static boolean isInsideInclusiveCuboid(
			class_2338 position,
			class_2338 origin,
			class_2338 firstCorner,
			class_2338 secondCorner
	) {
		// A missing corner means no region, so nothing is inside.
		if (firstCorner == null || secondCorner == null) {
			return false;
		}
		var localX = position.method_10263() - origin.method_10263();
		var localY = position.method_10264() - origin.method_10264();
		var localZ = position.method_10260() - origin.method_10260();
		// Corners may come in either order because min/max normalise them, and both ends are
		// inclusive.
		return localX >= Math.min(firstCorner.method_10263(), secondCorner.method_10263())
				&& localX <= Math.max(firstCorner.method_10263(), secondCorner.method_10263())
				&& localY >= Math.min(firstCorner.method_10264(), secondCorner.method_10264())
				&& localY <= Math.max(firstCorner.method_10264(), secondCorner.method_10264())
				&& localZ >= Math.min(firstCorner.method_10260(), secondCorner.method_10260())
				&& localZ <= Math.max(firstCorner.method_10260(), secondCorner.method_10260());
	}

	public static boolean canModifyPracticeBlock(
			boolean creative,
			class_2338 position,
			class_2338 practiceOrigin,
			class_2382 size,
			class_2338 breakStart,
			class_2338 breakEnd
	) {
		// Adding 0.5 tests the block centre against the padded player bounds. Everyone else,
		// including creative players outside those bounds, is limited to the break cuboid.
		if (creative && containsPracticePlayer(
				position.method_10263() + 0.5,
				position.method_10264() + 0.5,
				position.method_10260() + 0.5,
				practiceOrigin,
				size
		)) {
			return true;
		}
		return isInsideInclusiveCuboid(position, practiceOrigin, breakStart, breakEnd);
	}
}
