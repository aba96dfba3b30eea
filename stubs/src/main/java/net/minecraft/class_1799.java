// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and the components changed from the item's defaults.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Keeps the item, the count and a patch map of changes over the item's default components, with
 * REMOVED marking a dropped default; unlike Minecraft's ItemStack, whose codecs keep every
 * persistent component, these codecs map through an NBT compound and cover only the component
 * kinds that encodeComponent and decodeComponent handle.
 */
public final class class_1799 {
	// Marks an item default that this stack removed.
	private static final Object REMOVED = new Object();

	public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);
	// A non-empty stack as {id, count, components}.
	public static final Codec<class_1799> field_24671 = class_2487.field_25128.comapFlatMap(
		nbt -> {
			class_1799 stack = standinFromNbt(nbt);
			return stack.method_7960() ? DataResult.error(() -> "Empty or unknown item stack: " + nbt) : DataResult.success(stack);
		},
		class_1799::standinToNbt);
	// Like field_24671, but an empty stack is allowed (saved as an empty compound).
	public static final Codec<class_1799> field_49266 = class_2487.field_25128.xmap(class_1799::standinFromNbt, class_1799::standinToNbt);

	private final class_1792 item;
	private int count;
	private final Map<class_9331<?>, Object> patch = new LinkedHashMap<>();

	public class_1799(class_1935 item) {
		this(item, 1);
	}

	public class_1799(class_1935 item, int count) {
		this.item = item == null ? null : item.method_8389();
		this.count = count;
	}

	public class_1799(class_6880<class_1792> item) {
		this(item.comp_349(), 1);
	}

	public class_1799(class_6880<class_1792> item, int count) {
		this(item.comp_349(), count);
	}

	public class_1792 method_7909() {
		return method_7960() ? class_1802.field_8162 : item;
	}

	public class_6880<class_1792> method_41409() {
		return method_7909().method_40131();
	}

	public boolean method_7960() {
		return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
	}

	public int method_7947() {
		return method_7960() ? 0 : count;
	}

	public void method_7939(int count) {
		if (this != field_8037) {
			this.count = count;
		}
	}

	public void method_7933(int amount) {
		method_7939(count + amount);
	}

	public void method_7934(int amount) {
		method_7933(-amount);
	}

	public void method_57008(int max) {
		if (!method_7960() && count > max) {
			method_7939(max);
		}
	}

	public class_1799 method_7972() {
		if (method_7960()) {
			return field_8037;
		}
		class_1799 copy = new class_1799(item, count);
		copy.patch.putAll(patch);
		return copy;
	}

	public class_1799 method_46651(int count) {
		if (method_7960()) {
			return field_8037;
		}
		class_1799 copy = method_7972();
		copy.method_7939(count);
		return copy;
	}

	// Takes up to amount items off this stack into a new stack.
	public class_1799 method_7971(int amount) {
		int taken = Math.min(amount, method_7947());
		class_1799 split = method_46651(taken);
		method_7934(taken);
		return split;
	}

	public boolean method_31574(class_1792 other) {
		return method_7909() == other;
	}

	public boolean method_41406(class_6880<class_1792> entry) {
		return method_7909() == entry.comp_349();
	}

	public boolean method_31573(class_6862<class_1792> tag) {
		return !method_7960() && tag.standinContains(item.standinId());
	}

	public int method_7914() {
		Integer max = method_58694(class_9334.field_50071);
		return max == null ? 1 : max;
	}

	public boolean method_7946() {
		return method_7914() > 1 && (!method_7963() || !method_7986());
	}

	// Components: the stack's own changes first, then the item's defaults.
	@SuppressWarnings("unchecked")
	public <T> T method_58694(class_9331<? extends T> type) {
		if (method_7960()) {
			return null;
		}
		if (patch.containsKey(type)) {
			Object value = patch.get(type);
			return value == REMOVED ? null : (T) value;
		}
		return (T) item.standinComponents().get(type);
	}

	public <T> T method_57824(class_9331<? extends T> type) {
		return method_58694(type);
	}

	public <T> T method_57825(class_9331<? extends T> type, T fallback) {
		return method_58695(type, fallback);
	}

	public <T> T method_58695(class_9331<? extends T> type, T fallback) {
		T value = method_58694(type);
		return value != null ? value : fallback;
	}

	public boolean method_57826(class_9331<?> type) {
		return method_58694(type) != null;
	}

	public <T> T method_57379(class_9331<T> type, T value) {
		T previous = method_58694(type);
		if (this == field_8037) {
			return previous;
		}
		if (value == null) {
			method_57381(type);
		} else if (item != null && Objects.equals(item.standinComponents().get(type), value)) {
			patch.remove(type);
		} else {
			patch.put(type, value);
		}
		return previous;
	}

	public <T> T method_57381(class_9331<? extends T> type) {
		T previous = method_58694(type);
		if (this == field_8037) {
			return previous;
		}
		if (item != null && item.standinComponents().containsKey(type)) {
			patch.put(type, REMOVED);
		} else {
			patch.remove(type);
		}
		return previous;
	}

	// Every component this stack has (item defaults with the stack's changes applied).
	public Map<class_9331<?>, Object> standinComponents() {
		Map<class_9331<?>, Object> all = new LinkedHashMap<>();
		if (method_7960()) {
			return all;
		}
		all.putAll(item.standinComponents());
		for (Map.Entry<class_9331<?>, Object> entry : patch.entrySet()) {
			if (entry.getValue() == REMOVED) {
				all.remove(entry.getKey());
			} else {
				all.put(entry.getKey(), entry.getValue());
			}
		}
		return all;
	}

	// Only the components changed from the item's defaults (removed ones map to null).
	public Map<class_9331<?>, Object> standinChanges() {
		Map<class_9331<?>, Object> changes = new LinkedHashMap<>();
		patch.forEach((type, value) -> changes.put(type, value == REMOVED ? null : value));
		return changes;
	}

	public static boolean method_7984(class_1799 left, class_1799 right) {
		return left.method_7909() == right.method_7909();
	}

	public static boolean method_31577(class_1799 left, class_1799 right) {
		if (left.method_7960() || right.method_7960()) {
			return left.method_7960() && right.method_7960();
		}
		return left.item == right.item && left.standinComponents().equals(right.standinComponents());
	}

	public static boolean method_7973(class_1799 left, class_1799 right) {
		return left.method_7947() == right.method_7947() && method_31577(left, right);
	}

	public int method_7936() {
		Integer max = method_58694(class_9334.field_50072);
		return max == null ? 0 : max;
	}

	public boolean method_7963() {
		return method_57826(class_9334.field_50072) && !method_57826(class_9334.field_49630) && method_57826(class_9334.field_49629);
	}

	public int method_7919() {
		Integer damage = method_58694(class_9334.field_49629);
		return damage == null ? 0 : Math.max(0, Math.min(damage, method_7936()));
	}

	public void method_7974(int damage) {
		method_57379(class_9334.field_49629, Math.max(0, Math.min(damage, method_7936())));
	}

	public boolean method_7986() {
		return method_7963() && method_7919() > 0;
	}

	// Wears the stack down; Unbreaking gives each point a level-in-(level+1) chance to be skipped.
	public void method_7970(int amount, class_1309 entity, class_1304 slot) {
		if (!method_7963() || amount <= 0) {
			return;
		}
		if (entity instanceof class_1657 player && player.method_68878()) {
			return;
		}
		int unbreaking = class_1890.standinLevel(this, class_1893.field_9119);
		int applied = 0;
		for (int i = 0; i < amount; i++) {
			if (unbreaking <= 0 || java.util.concurrent.ThreadLocalRandom.current().nextInt(unbreaking + 1) == 0) {
				applied++;
			}
		}
		int damage = method_7919() + applied;
		// When the stack breaks, Minecraft also sends the equipment-break status and counts the
		// broken-item statistic for a player; this stub only takes one item off and resets the
		// damage to 0.
		if (damage >= method_7936()) {
			method_7934(1);
			method_57379(class_9334.field_49629, 0);
		} else {
			method_7974(damage);
		}
	}

	public void method_7978(class_6880<class_1887> enchantment, int level) {
		class_1890.method_57531(this, builder -> builder.method_57550(enchantment, level));
	}

	public boolean method_7942() {
		class_9304 enchantments = method_58694(class_9334.field_49633);
		return enchantments != null && !enchantments.method_57543();
	}

	public class_2561 method_7964() {
		class_2561 custom = method_58694(class_9334.field_49631);
		return custom != null ? custom : method_7909().method_63680();
	}

	// The stack as NBT: {id, count, components} with the changed components under their ids ("!id" marks a removed default).
	public class_2487 standinToNbt() {
		class_2487 nbt = new class_2487();
		if (method_7960()) {
			return nbt;
		}
		nbt.method_10582("id", item.standinId().toString());
		nbt.method_10569("count", count);
		class_2487 components = new class_2487();
		for (Map.Entry<class_9331<?>, Object> entry : patch.entrySet()) {
			String id = entry.getKey().standinId();
			if (entry.getValue() == REMOVED) {
				components.method_10566("!" + id, new class_2487());
				continue;
			}
			// Values of any other component type give null here and are left out of the saved NBT,
			// so they are lost over a save and load.
			class_2520 encoded = encodeComponent(entry.getValue());
			if (encoded != null) {
				components.method_10566(id, encoded);
			}
		}
		if (!components.method_33133()) {
			nbt.method_10566("components", components);
		}
		return nbt;
	}

	public static class_1799 standinFromNbt(class_2487 nbt) {
		class_1802.field_8162.getClass();
		class_2960 id = class_2960.method_12829(nbt.method_68564("id", ""));
		class_1792 item = id == null ? null : class_7923.field_41178.method_63535(id);
		if (item == null || item == class_1802.field_8162) {
			return field_8037;
		}
		class_1799 stack = new class_1799(item, nbt.method_68083("count", 1));
		nbt.method_10562("components").ifPresent(components -> {
			for (String key : components.method_10541()) {
				if (key.startsWith("!")) {
					class_9331<?> type = componentType(key.substring(1));
					if (type != null) {
						stack.method_57381(type);
					}
				} else {
					decodeComponent(stack, key, components.method_10580(key));
				}
			}
		});
		return stack;
	}

	private static final List<class_9331<?>> KNOWN_TYPES = new ArrayList<>();

	private static class_9331<?> componentType(String id) {
		if (KNOWN_TYPES.isEmpty()) {
			for (java.lang.reflect.Field field : class_9334.class.getFields()) {
				try {
					if (field.get(null) instanceof class_9331<?> type) {
						KNOWN_TYPES.add(type);
					}
				} catch (IllegalAccessException ignored) {
				}
			}
		}
		for (class_9331<?> type : KNOWN_TYPES) {
			if (type.standinId().equals(id)) {
				return type;
			}
		}
		return null;
	}

	private static class_2520 encodeComponent(Object value) {
		if (value instanceof Integer number) {
			return class_2497.of(number);
		}
		if (value instanceof Boolean flag) {
			return (flag ? class_2481.field_21027 : class_2481.field_21026);
		}
		if (value instanceof class_2561 text) {
			// Text is saved as its plain string and read back as literal text, so styling and
			// translation keys are lost, unlike Minecraft, which saves the whole text component.
			return class_2519.method_23256(text.getString());
		}
		if (value instanceof class_9279 data) {
			return data.method_57461();
		}
		if (value instanceof class_9304 enchantments) {
			class_2487 levels = new class_2487();
			for (class_6880<class_1887> entry : enchantments.method_57534()) {
				entry.method_40230().ifPresent(key -> levels.method_10569(key.method_29177().toString(), enchantments.method_57536(entry)));
			}
			return levels;
		}
		if (value instanceof class_1844 potion) {
			class_2487 contents = new class_2487();
			// Only the potion id is kept; Minecraft also saves the custom color and custom effects
			// of potion contents.
			potion.comp_2378().flatMap(class_6880::method_40230).ifPresent(key -> contents.method_10582("potion", key.method_29177().toString()));
			return contents;
		}
		if (value instanceof class_10710 instrument) {
			return class_2519.method_23256(instrument.standinKey().method_29177().toString());
		}
		if (value instanceof class_9298 stew) {
			class_2499 effects = new class_2499();
			for (class_9298.class_8751 effect : stew.comp_2416()) {
				class_2487 entry = new class_2487();
				effect.comp_1838().method_40230().ifPresent(key -> entry.method_10582("id", key.method_29177().toString()));
				entry.method_10569("duration", effect.comp_1839());
				effects.add(entry);
			}
			return effects;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static void decodeComponent(class_1799 stack, String id, class_2520 value) {
		class_9331<?> found = componentType(id);
		class_9331<Object> type = (class_9331<Object>) found;
		if (type == null || value == null) {
			return;
		}
		Object decoded = null;
		if (found == class_9334.field_49631) {
			decoded = class_2561.method_43470(value instanceof class_2519 string ? string.value() : value.toString());
		} else if (value instanceof class_2497 number) {
			decoded = number.value();
		} else if (value instanceof class_2481 flag) {
			decoded = flag.value() != 0;
		} else if (found == class_9334.field_49628 && value instanceof class_2487 nbt) {
			decoded = class_9279.method_57456(nbt);
		} else if ((found == class_9334.field_49633 || found == class_9334.field_49643) && value instanceof class_2487 levels) {
			class_9304.class_9305 builder = new class_9304.class_9305(class_9304.field_49385);
			for (String key : levels.method_10541()) {
				class_2960 enchantmentId = class_2960.method_12829(key);
				if (enchantmentId != null) {
					class_1893.standinEntry(class_5321.method_29179(class_7924.field_41265, enchantmentId))
							.ifPresent(entry -> builder.method_57550(entry, levels.method_68083(key, 1)));
				}
			}
			decoded = builder.method_57549();
		} else if (found == class_9334.field_49651 && value instanceof class_2487 contents) {
			class_2960 potionId = class_2960.method_12829(contents.method_68564("potion", ""));
			decoded = potionId == null ? class_1844.field_49274
					: class_7923.field_41179.method_10223(potionId).map(entry -> new class_1844(entry)).orElse(class_1844.field_49274);
		} else if (found == class_9334.field_49612 && value instanceof class_2519 string) {
			class_2960 instrumentId = class_2960.method_12829(string.value());
			decoded = instrumentId == null ? null : new class_10710(class_5321.method_29179(class_7445.REGISTRY, instrumentId));
		} else if (found == class_9334.field_49652 && value instanceof class_2499 list) {
			List<class_9298.class_8751> effects = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				class_2487 entry = list.method_68582(i);
				class_2960 effectId = class_2960.method_12829(entry.method_68564("id", ""));
				if (effectId != null) {
					class_7923.field_41174.method_10223(effectId).ifPresent(effect ->
							effects.add(new class_9298.class_8751(effect, entry.method_68083("duration", 160))));
				}
			}
			decoded = new class_9298(effects);
		}
		if (decoded != null) {
			stack.method_57379(type, decoded);
		}
	}

	@Override
	public String toString() {
		return method_7947() + " " + method_7909();
	}
}
