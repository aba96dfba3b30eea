// Stand-in for Minecraft's ProjectileUtil (class_1675): only the members this mod calls.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

public final class class_1675 {
	private class_1675() {
	}

	// The nearest entity in the box whose (margin-grown) bounding box the segment start-end crosses.
	public static class_3966 method_18075(class_1297 entity, class_243 start, class_243 end, class_238 box, Predicate<class_1297> predicate, double maxDistanceSq) {
		class_1937 world = entity.method_73183();
		double best = maxDistanceSq;
		class_1297 hitEntity = null;
		class_243 hitPos = null;
		for (class_1297 candidate : world.method_8333(entity, box, predicate)) {
			class_238 candidateBox = candidate.method_5829().method_1014(candidate.method_5871());
			Optional<class_243> hit = candidateBox.method_992(start, end);
			if (candidateBox.method_1006(start)) {
				if (best >= 0.0) {
					hitEntity = candidate;
					hitPos = hit.orElse(start);
					best = 0.0;
				}
			} else if (hit.isPresent()) {
				// Minecraft hits an entity that shares the shooter's vehicle only when nothing
				// else is hit; this stub treats it like any other.
				double distance = start.method_1025(hit.get());
				if (distance < best) {
					hitEntity = candidate;
					hitPos = hit.get();
					best = distance;
				}
			}
		}
		return hitEntity == null ? null : new class_3966(hitEntity, hitPos);
	}
}
