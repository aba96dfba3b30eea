// Stand-in for Minecraft's KeyBinding (class_304): a named action bound to a key, with its press state and
// count of presses not yet consumed. Every binding is kept (the options screen and options file list them).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nrd.breached.mixin.client.KeyBindingAccessor;

public class class_304 implements KeyBindingAccessor {
	private static final List<class_304> ALL = new ArrayList<>();
	private static final Map<class_3675.class_306, List<class_304>> BY_KEY = new HashMap<>();

	private final String translationKey;
	private final class_3675.class_306 defaultKey;
	private final class_11900 category;
	protected class_3675.class_306 field_1655;
	private boolean pressed;
	private int timesPressed;

	public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
		this.translationKey = translationKey;
		this.defaultKey = type.method_1447(code);
		this.field_1655 = defaultKey;
		this.category = category;
	}

	// Adds a binding to the game's list (vanilla bindings, and mod bindings through KeyBindingHelper).
	public static synchronized void standinRegister(class_304 binding) {
		for (class_304 existing : ALL) {
			if (existing.translationKey.equals(binding.translationKey)) {
				throw new IllegalArgumentException("Key binding " + binding.translationKey + " is already registered");
			}
		}
		ALL.add(binding);
		method_1426();
	}

	public static synchronized List<class_304> standinAll() {
		return List.copyOf(ALL);
	}

	public static synchronized void standinClear() {
		ALL.clear();
		BY_KEY.clear();
	}

	// A key went down: every binding on that key counts one press.
	public static synchronized void method_1420(class_3675.class_306 key) {
		for (class_304 binding : BY_KEY.getOrDefault(key, List.of())) {
			binding.timesPressed++;
		}
	}

	public static synchronized void method_1416(class_3675.class_306 key, boolean pressed) {
		for (class_304 binding : BY_KEY.getOrDefault(key, List.of())) {
			binding.pressed = pressed;
		}
	}

	public static synchronized void method_1437() {
		for (class_304 binding : ALL) {
			binding.pressed = false;
			binding.timesPressed = 0;
		}
	}

	// Rebuilds the key -> bindings lookup after bindings changed keys.
	public static synchronized void method_1426() {
		BY_KEY.clear();
		for (class_304 binding : ALL) {
			BY_KEY.computeIfAbsent(binding.field_1655, ignored -> new ArrayList<>()).add(binding);
		}
	}

	public boolean method_1436() {
		if (timesPressed == 0) {
			return false;
		}
		timesPressed--;
		return true;
	}

	public boolean method_1434() {
		return pressed;
	}

	public void method_23481(boolean pressed) {
		this.pressed = pressed;
	}

	public void method_1422(class_3675.class_306 boundKey) {
		this.field_1655 = boundKey;
	}

	public String method_1431() {
		return translationKey;
	}

	public class_3675.class_306 method_1429() {
		return defaultKey;
	}

	public boolean method_1415() {
		return field_1655.equals(class_3675.field_16237);
	}

	public class_11900 standinCategory() {
		return category;
	}

	public class_3675.class_306 standinBoundKey() {
		return field_1655;
	}

	// Keyboard bindings are re-read from the held keys when the window regains focus.
	protected boolean method_72701() {
		return field_1655.method_1442() == class_3675.class_307.field_1668 && !method_1415();
	}

	@Override
	public class_3675.class_306 breached$getBoundKey() {
		return field_1655;
	}

	@Override
	public boolean breached$shouldSetOnGameFocus() {
		return method_72701();
	}

	// A key binding category, shown as a section in the controls screen.
	public record class_11900(class_2960 standinId) {
		public static final class_11900 field_62556 = new class_11900(class_2960.method_60656("movement"));
		public static final class_11900 field_62557 = new class_11900(class_2960.method_60656("gameplay"));
		public static final class_11900 field_62558 = new class_11900(class_2960.method_60656("inventory"));
		public static final class_11900 field_62559 = new class_11900(class_2960.method_60656("misc"));
	}
}
