package nrd.breached.message;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Chat messages in the mod's style: a gold "[Breached]" prefix, then the text in the colour of its
 * kind.
 */
public final class BreachedMessages {
	private BreachedMessages() {
	}

	public static void error(class_1657 player, String message) {
		send(player, class_2561.method_43470(message), class_124.field_1061);
	}

	public static void warning(class_1657 player, String message) {
		send(player, class_2561.method_43470(message), class_124.field_1054);
	}

	public static void success(class_1657 player, String message) {
		send(player, class_2561.method_43470(message), class_124.field_1060);
	}

	public static void info(class_1657 player, String message) {
		send(player, class_2561.method_43470(message), class_124.field_1080);
	}

	public static void protection(class_1657 player, String message) {
		send(player, class_2561.method_43470(message), class_124.field_1065);
	}

	/**
	 * The colour applies to the parts of the message that carry none of their own.
	 */
	public static void send(class_1657 player, class_2561 message, class_124 color) {
		player.method_7353(prefixed(class_2561.method_43473().method_10852(message).method_27692(color)), false);
	}

	public static class_2561 prefixed(class_2561 message) {
		class_5250 prefix = class_2561.method_43470("[Breached] ").method_27692(class_124.field_1065);
		// The prefix and the message are siblings under an empty root, so the message colour never
		// reaches the gold prefix.
		return class_2561.method_43473().method_10852(prefix).method_10852(message);
	}
}
