// Stand-in for Minecraft's Registries (class_7923): only the members this mod calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class class_7923 {
	/**
	 * Holds only the fourteen registries created below, fewer than vanilla's static registries, so
	 * standinGet gives an empty Optional for any other key.
	 */
	private static final Map<class_5321<?>, class_2378<?>> STATIC = new LinkedHashMap<>();

	public static final class_2378<class_2248> field_41175 = create(class_7924.field_41254);
	public static final class_2378<class_1792> field_41178 = create(class_7924.field_41197);
	public static final class_2378<class_1299<?>> field_41177 = create(class_7924.field_41266);
	public static final class_2378<class_2591<?>> field_41181 = create(class_7924.field_41255);
	public static final class_2378<class_1291> field_41174 = create(class_7924.field_41208);
	public static final class_2378<class_3414> field_41172 = create(class_7924.field_41225);
	public static final class_2378<class_3611> field_41173 = create(class_7924.field_41270);
	public static final class_2378<class_2396<?>> field_41180 = create(class_7924.field_41210);
	public static final class_2378<class_1842> field_41179 = create(class_7924.field_41213);
	public static final class_2378<class_3917<?>> field_41187 = create(class_7924.field_41207);
	public static final class_2378<class_5712> field_41171 = create(class_7924.field_41273);
	public static final class_2378<MapCodec<? extends class_6910>> field_41160 = create(class_7924.field_41274);
	public static final class_2378<class_3852> field_41195 = create(class_7924.field_41234);
	public static final class_2378<class_3854> field_41194 = create(class_7924.field_41235);

	private class_7923() {
	}

	private static <T> class_2378<T> create(class_5321<class_2378<T>> key) {
		class_2378<T> registry = new class_2370<>(key);
		STATIC.put(key, registry);
		return registry;
	}

	// The static registry stored under this key, if there is one.
	@SuppressWarnings("unchecked")
	public static <T> Optional<class_2378<T>> standinGet(class_5321<? extends class_2378<? extends T>> key) {
		return Optional.ofNullable((class_2378<T>) STATIC.get(key));
	}
}
