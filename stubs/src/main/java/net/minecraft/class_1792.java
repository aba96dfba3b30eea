// Stand-in for Minecraft's Item (class_1792): only the members this mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1792 implements class_1935 {
	// Block -> its block item, filled by every BlockItem (Block.asItem reads it).
	public static final Map<class_2248, class_1792> field_8003 = new HashMap<>();

	private final Map<class_9331<?>, Object> components;
	private final class_5321<class_1792> key;
	private final class_1792 recipeRemainder;

	public class_1792(class_1793 settings) {
		this.components = new LinkedHashMap<>(settings.components);
		this.key = settings.key;
		this.recipeRemainder = settings.recipeRemainder;
	}

	// The item a block drops as / is placed from; AIR for blocks without an item.
	public static class_1792 method_7867(class_2248 block) {
		class_1792 air = class_1802.field_8162;
		class_1792 item = field_8003.get(block);
		return item != null ? item : air;
	}

	@Override
	public class_1792 method_8389() {
		return this;
	}

	// Default components of this item's stacks (max stack size, max damage, ...).
	public Map<class_9331<?>, Object> standinComponents() {
		return components;
	}

	@SuppressWarnings("unchecked")
	public <T> T standinDefault(class_9331<T> type) {
		return (T) components.get(type);
	}

	public class_1792 method_7858() {
		return recipeRemainder;
	}

	public int method_7882() {
		Integer max = standinDefault(class_9334.field_50071);
		return max == null ? 64 : max;
	}

	public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		return class_1269.field_5811;
	}

	public class_1269 method_7884(class_1838 context) {
		return class_1269.field_5811;
	}

	// Called after the stack's holder hurt another entity; plain items do nothing.
	public void method_59978(class_1799 stack, class_1309 target, class_1309 attacker) {
	}

	public class_1799 method_7854() {
		return new class_1799(this);
	}

	public class_2960 standinId() {
		if (key != null) {
			return key.method_29177();
		}
		class_2960 id = class_7923.field_41178.method_10221(this);
		return id != null ? id : class_2960.method_60656("air");
	}

	public class_6880<class_1792> method_40131() {
		return class_7923.field_41178.method_47983(this);
	}

	public String method_7876() {
		class_2960 id = standinId();
		return (this instanceof class_1747 ? "block." : "item.") + id.method_12836() + "." + id.method_12832().replace('/', '.');
	}

	public class_2561 method_63680() {
		return class_2561.method_43471(method_7876());
	}

	@Override
	public String toString() {
		return standinId().toString();
	}

	// Stand-in for Minecraft's Item.Settings (class_1793): builds an item's default components.
	public static class class_1793 {
		final Map<class_9331<?>, Object> components = new LinkedHashMap<>();
		class_5321<class_1792> key;
		class_1792 recipeRemainder;

		public class_1793() {
			components.put(class_9334.field_50071, 64);
		}

		public <T> class_1793 method_57349(class_9331<T> type, T value) {
			if (value == null) {
				components.remove(type);
			} else {
				components.put(type, value);
			}
			return this;
		}

		public class_1793 method_7889(int maxCount) {
			return method_57349(class_9334.field_50071, maxCount);
		}

		public class_1793 method_7895(int maxDamage) {
			method_57349(class_9334.field_50072, maxDamage);
			method_57349(class_9334.field_50071, 1);
			return method_57349(class_9334.field_49629, 0);
		}

		public class_1793 method_7896(class_1792 remainder) {
			this.recipeRemainder = remainder;
			return this;
		}

		public class_1793 method_63686(class_5321<class_1792> key) {
			this.key = key;
			return this;
		}

		// Translation keys are derived from the id; the prefix choice is kept by BlockItem.
		public class_1793 method_63685() {
			return this;
		}

		public class_5321<class_1792> standinKey() {
			return key;
		}
	}
}
