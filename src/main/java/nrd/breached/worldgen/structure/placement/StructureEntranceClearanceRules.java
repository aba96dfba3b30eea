/*
 * Decides which footprint edge a door-like block faces out through, using its distance to each
 * edge and, where edges tie, an optional preferred direction.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2350;

public final class StructureEntranceClearanceRules {
	private StructureEntranceClearanceRules() {
	}

	/**
	 * Bounds are inclusive. A point outside them gives a negative distance and returns null, as
	 * does a point deeper than maximumInset; a negative inset counts as 0. Tied edges are
	 * collected in the order minX, maxX, minZ, maxZ. The preferred direction wins if it is among
	 * them, then its opposite, and otherwise the first edge collected. For example, in a box from
	 * 0 to 10, the point (0,0) ties field_11039 and field_11043; a preference of field_11034
	 * yields field_11039, its opposite.
	 */
	public static class_2350 findExteriorDirection(
		int x,
		int z,
		int minX,
		int maxX,
		int minZ,
		int maxZ,
		int maximumInset,
		class_2350 preferredDirection
	) {
		int westDistance = x - minX;
		int eastDistance = maxX - x;
		int northDistance = z - minZ;
		int southDistance = maxZ - z;
		int minimumDistance = Math.min(Math.min(westDistance, eastDistance), Math.min(northDistance, southDistance));
		if (minimumDistance < 0 || minimumDistance > Math.max(0, maximumInset)) {
			return null;
		}

		List<class_2350> nearestEdges = new ArrayList<>(4);
		if (westDistance == minimumDistance) {
			nearestEdges.add(class_2350.field_11039);
		}
		if (eastDistance == minimumDistance) {
			nearestEdges.add(class_2350.field_11034);
		}
		if (northDistance == minimumDistance) {
			nearestEdges.add(class_2350.field_11043);
		}
		if (southDistance == minimumDistance) {
			nearestEdges.add(class_2350.field_11035);
		}

		if (preferredDirection != null) {
			if (nearestEdges.contains(preferredDirection)) {
				return preferredDirection;
			}
			if (nearestEdges.contains(preferredDirection.method_10153())) {
				return preferredDirection.method_10153();
			}
		}

		return nearestEdges.getFirst();
	}
}
