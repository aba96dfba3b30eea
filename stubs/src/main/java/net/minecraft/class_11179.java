// Stand-in for Minecraft's ServerWaypointHandler (class_11179): only the members this mod calls.
package net.minecraft;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

// Keeps the world's waypoints and one tracker per (receiving player, waypoint) pair.
public class class_11179 {
	private final class_3218 world;
	private final Set<class_11212> field_59634 = new LinkedHashSet<>();
	private final Table<class_3222, class_11212, class_11212.class_11215> field_59635 = HashBasedTable.create();

	public class_11179(class_3218 world) {
		this.world = world;
	}

	public void method_70646(class_11212 waypoint) {
		if (!waypoint.method_70674()) {
			return;
		}
		this.field_59634.add(waypoint);
		for (class_3222 player : this.world.method_18456()) {
			if (player != waypoint) {
				method_70641(player, waypoint);
			}
		}
	}

	public void method_70657(class_11212 waypoint) {
		if (!this.field_59634.contains(waypoint)) {
			return;
		}
		for (class_3222 player : this.world.method_18456()) {
			if (player == waypoint) {
				continue;
			}
			class_11212.class_11215 tracker = this.field_59635.get(player, waypoint);
			if (tracker == null) {
				method_70641(player, waypoint);
			} else {
				method_70642(player, waypoint, tracker);
			}
		}
	}

	public void method_70656(class_11212 waypoint) {
		for (class_11212.class_11215 tracker : new ArrayList<>(this.field_59635.column(waypoint).values())) {
			tracker.method_70803();
		}
		this.field_59635.column(waypoint).clear();
		this.field_59634.remove(waypoint);
	}

	public Set<class_11212> method_70647() {
		return this.field_59634;
	}

	public Table<class_3222, class_11212, class_11212.class_11215> standinTrackers() {
		return this.field_59635;
	}

	private void method_70641(class_3222 receiver, class_11212 waypoint) {
		Optional<class_11212.class_11215> created = waypoint.method_70672(receiver);
		if (created.isEmpty()) {
			return;
		}
		class_11212.class_11215 tracker = created.get();
		this.field_59635.put(receiver, waypoint, tracker);
		tracker.method_70802();
	}

	private void method_70642(class_3222 receiver, class_11212 waypoint, class_11212.class_11215 tracker) {
		if (tracker.method_70800()) {
			tracker.method_70803();
			this.field_59635.remove(receiver, waypoint);
			method_70641(receiver, waypoint);
		} else {
			tracker.method_70804();
		}
	}

	// A player entering the world starts tracking every waypoint there; players with a locator waypoint become one.
	void standinPlayerAdded(class_1297 entity) {
		if (!(entity instanceof class_3222 player)) {
			return;
		}
		for (class_11212 waypoint : List.copyOf(this.field_59634)) {
			if (waypoint != player && !this.field_59635.contains(player, waypoint)) {
				method_70641(player, waypoint);
			}
		}
		if ((Object) player instanceof class_11212 waypoint) {
			method_70646(waypoint);
		}
	}

	void standinPlayerRemoved(class_1297 entity) {
		if (!(entity instanceof class_3222 player)) {
			return;
		}
		for (class_11212.class_11215 tracker : new ArrayList<>(this.field_59635.row(player).values())) {
			tracker.method_70803();
		}
		this.field_59635.row(player).clear();
		if ((Object) player instanceof class_11212 waypoint) {
			method_70656(waypoint);
		}
	}

	// Moving waypoints (players) refresh their trackers every tick.
	void standinTick() {
		for (class_11212 waypoint : List.copyOf(this.field_59634)) {
			if (waypoint instanceof class_1297) {
				method_70657(waypoint);
			}
		}
	}
}
