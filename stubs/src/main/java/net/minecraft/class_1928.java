// Stand-in for Minecraft's GameRules (class_1928): only the members this mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// Each world keeps its own values; a rule never set answers its default.
public class class_1928 {
	public static final class_4313<Boolean> field_19393 = new class_4313<>("entity_drops", true);

	private final Map<class_4313<?>, Object> values = new HashMap<>();

	@SuppressWarnings("unchecked")
	public <T> T method_76185(class_4313<T> rule) {
		Object value = this.values.get(rule);
		return value != null ? (T) value : rule.defaultValue();
	}

	public <T> void standinSet(class_4313<T> rule, T value) {
		this.values.put(rule, value);
	}

	// A rule: its name and default value.
	public record class_4313<T>(String name, T defaultValue) {
	}
}
