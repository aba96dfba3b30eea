/*
 * Filters waypoint tracking in class_11179 through TeamLocatorBar.canTrackWaypoint. When a
 * receiver may not see a waypoint, the original method is cancelled. Any tracker for that receiver
 * and waypoint is stopped with method_70803 and removed from the shared field_59635 table. Both
 * the new-tracking path and the existing-tracking path apply the same check.
 */
package nrd.breached.mixin;

import com.google.common.collect.Table;

import net.minecraft.class_11179;
import net.minecraft.class_11212;
import net.minecraft.class_3222;

import nrd.breached.team.TeamLocatorBar;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_11179.class)
public class ServerWaypointHandlerMixin {
	@Shadow
	@Final
	private Table<class_3222, class_11212, class_11212.class_11215> field_59635;

	@Inject(
			method = "method_70641(Lnet/minecraft/class_3222;Lnet/minecraft/class_11212;)V",
			at = @At("HEAD"),
			cancellable = true
	)
	private void breached$filterNewPlayerWaypointTracking(class_3222 receiver, class_11212 waypoint, CallbackInfo ci) {
		if (TeamLocatorBar.canTrackWaypoint(receiver, waypoint)) {
			return;
		}

		// The table may or may not already hold an entry for this pair, so breached$untrack
		// accepts a missing tracker.
		breached$untrack(receiver, waypoint);
		ci.cancel();
	}

	@Inject(
			method = "method_70642(Lnet/minecraft/class_3222;Lnet/minecraft/class_11212;Lnet/minecraft/class_11212$class_11215;)V",
			at = @At("HEAD"),
			cancellable = true
	)
	private void breached$filterExistingPlayerWaypointTracking(
			class_3222 receiver,
			class_11212 waypoint,
			class_11212.class_11215 tracker,
			CallbackInfo ci
	) {
		if (TeamLocatorBar.canTrackWaypoint(receiver, waypoint)) {
			return;
		}

		// The tracker arrives as an argument, so it is stopped directly before its table entry is
		// removed.
		tracker.method_70803();
		this.field_59635.remove(receiver, waypoint);
		ci.cancel();
	}

	@Unique
	private void breached$untrack(class_3222 receiver, class_11212 waypoint) {
		// Guava's Table.remove returns null when the pair has no entry; in that case there is
		// nothing to stop.
		class_11212.class_11215 tracker = this.field_59635.remove(receiver, waypoint);
		if (tracker != null) {
			tracker.method_70803();
		}
	}
}
