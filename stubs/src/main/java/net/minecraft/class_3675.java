// Stand-in for Minecraft's InputUtil (class_3675): keys (type + GLFW code) and which keys are held.
package net.minecraft;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3675 {
	public static final class_306 field_16237 = class_307.field_1668.method_1447(-1);
	// Keyboard keys held down right now (GLFW codes); the client's input handling keeps this.
	private static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

	private class_3675() {
	}

	public static void standinSetHeld(int code, boolean held) {
		if (held) {
			HELD.add(code);
		} else {
			HELD.remove(code);
		}
	}

	public static boolean standinIsHeld(int code) {
		return HELD.contains(code);
	}

	// One physical key or mouse button.
	public static final class class_306 {
		private final class_307 type;
		private final int code;
		private final String translationKey;

		class_306(class_307 type, int code, String translationKey) {
			this.type = type;
			this.code = code;
			this.translationKey = translationKey;
		}

		public class_307 method_1442() {
			return type;
		}

		public int method_1444() {
			return code;
		}

		public String method_1441() {
			return translationKey;
		}

		public class_2561 method_27445() {
			// The game can show the keyboard layout's own name for a keyboard key; this stub
			// always gives the translatable text of the translation key.
			return class_2561.method_43471(translationKey);
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof class_306 key && key.type == type && key.code == code;
		}

		@Override
		public int hashCode() {
			return type.hashCode() * 31 + code;
		}

		@Override
		public String toString() {
			return translationKey;
		}
	}

	public enum class_307 {
		field_1668("key.keyboard"),
		field_1671("scancode"),
		field_1672("key.mouse");

		private final String prefix;
		private final Map<Integer, class_306> keys = new ConcurrentHashMap<>();

		class_307(String prefix) {
			this.prefix = prefix;
		}

		public class_306 method_1447(int code) {
			return keys.computeIfAbsent(code, c -> new class_306(this, c, translationKey(c)));
		}

		private String translationKey(int code) {
			if (this == field_1672) {
				return switch (code) {
					case 0 -> "key.mouse.left";
					case 1 -> "key.mouse.right";
					case 2 -> "key.mouse.middle";
					default -> "key.mouse." + (code + 1);
				};
			}
			if (code == -1) {
				return "key.keyboard.unknown";
			}
			if (code >= 65 && code <= 90) {
				return prefix + "." + (char) ('a' + code - 65);
			}
			if (code >= 48 && code <= 57) {
				return prefix + "." + (char) ('0' + code - 48);
			}
			return switch (code) {
				case 32 -> "key.keyboard.space";
				case 256 -> "key.keyboard.escape";
				case 257 -> "key.keyboard.enter";
				case 258 -> "key.keyboard.tab";
				case 340 -> "key.keyboard.left.shift";
				case 341 -> "key.keyboard.left.control";
				case 342 -> "key.keyboard.left.alt";
				case 344 -> "key.keyboard.right.shift";
				// Keys that the game names, such as F1 or the arrow keys, land here with a numeric
				// key like key.keyboard.290 instead of key.keyboard.f1.
				default -> prefix + "." + code;
			};
		}

		// The key for a translation key such as key.keyboard.m, or null if unknown.
		public static class_306 standinFromTranslationKey(String translationKey) {
			for (class_307 type : values()) {
				for (int code = -1; code < 400; code++) {
					if (type != field_1671 && type.translationKey(code).equals(translationKey)) {
						return type.method_1447(code);
					}
				}
			}
			return null;
		}
	}
}
