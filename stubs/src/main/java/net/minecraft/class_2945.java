// Stand-in for Minecraft's DataTracker (class_2945): only the members this mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
	// Next free id per entity class (ids continue from the superclass's).
	private static final Map<Class<?>, Integer> NEXT_IDS = new HashMap<>();

	private final class_1297 owner;
	private final Object[] values;
	private final class_2940<?>[] keys;
	private boolean dirty;

	private class_2945(class_1297 owner, class_2940<?>[] keys, Object[] values) {
		this.owner = owner;
		this.keys = keys;
		this.values = values;
	}

	/**
	 * Ids here have no upper limit, while the real tracker throws once an id passes 254.
	 */
	public static synchronized <T> class_2940<T> method_12791(Class<?> entityClass, class_2941<T> handler) {
		int id = nextId(entityClass);
		NEXT_IDS.put(entityClass, id + 1);
		return handler.method_12717(id);
	}

	private static int nextId(Class<?> type) {
		Integer own = NEXT_IDS.get(type);
		if (own != null) {
			return own;
		}
		Class<?> parent = type.getSuperclass();
		return parent == null || parent == Object.class ? 0 : nextId(parent);
	}

	@SuppressWarnings("unchecked")
	public <T> T method_12789(class_2940<T> data) {
		int id = data.method_12713();
		if (id >= this.values.length || this.keys[id] == null) {
			throw new IllegalArgumentException("Data value id not found: " + id + " for " + this.owner);
		}
		return (T) this.values[id];
	}

	public <T> void method_12778(class_2940<T> data, T value) {
		method_49743(data, value, false);
	}

	public <T> void method_49743(class_2940<T> data, T value, boolean force) {
		int id = data.method_12713();
		if (id >= this.values.length || this.keys[id] == null) {
			throw new IllegalArgumentException("Data value id not found: " + id + " for " + this.owner);
		}
		// Unlike the real tracker, a change here neither calls the owner's tracked-data callback
		// nor marks the single entry dirty.
		if (force || !java.util.Objects.equals(this.values[id], value)) {
			this.values[id] = value;
			this.dirty = true;
		}
	}

	public boolean method_12786() {
		return this.dirty;
	}

	public boolean standinContains(class_2940<?> data) {
		int id = data.method_12713();
		return id < this.keys.length && this.keys[id] != null;
	}

	// Collects the entries an entity declares in initDataTracker.
	public static class class_9222 {
		private final class_1297 owner;
		private final Map<Integer, class_2940<?>> keys = new HashMap<>();
		private final Map<Integer, Object> values = new HashMap<>();

		public class_9222(class_1297 owner) {
			this.owner = owner;
		}

		public <T> class_9222 method_56912(class_2940<T> data, T value) {
			int id = data.method_12713();
			if (this.keys.containsKey(id)) {
				throw new IllegalArgumentException("Duplicate id value for " + id + "!");
			}
			this.keys.put(id, data);
			this.values.put(id, value);
			return this;
		}

		public class_2945 method_56914() {
			int size = 0;
			for (int id : this.keys.keySet()) {
				size = Math.max(size, id + 1);
			}
			// Ids that were never added stay null here, while the real builder throws for any
			// undefined entry.
			class_2940<?>[] keyArray = new class_2940<?>[size];
			Object[] valueArray = new Object[size];
			for (Map.Entry<Integer, class_2940<?>> entry : this.keys.entrySet()) {
				keyArray[entry.getKey()] = entry.getValue();
				valueArray[entry.getKey()] = this.values.get(entry.getKey());
			}
			return new class_2945(this.owner, keyArray, valueArray);
		}
	}
}
