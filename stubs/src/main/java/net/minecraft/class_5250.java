// Stand-in for Minecraft's MutableText (class_5250): only the members this mod calls.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.UnaryOperator;

/**
 * Translatable text resolves only against the strings in language(), so any other game key shows
 * its fallback or the key itself, unlike the game, which holds all of its own keys.
 */
public class class_5250 implements class_2561 {
	private static Map<String, String> language;

	private final String literal;
	private final String key;
	private final String fallback;
	private final Object[] args;
	private final List<class_2561> siblings = new ArrayList<>();
	private class_2583 style = class_2583.field_24360;

	private class_5250(String literal, String key, String fallback, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.fallback = fallback;
		this.args = args;
	}

	static class_5250 createLiteral(String literal) {
		return new class_5250(literal == null ? "null" : literal, null, null, new Object[0]);
	}

	static class_5250 createTranslatable(String key, String fallback, Object[] args) {
		return new class_5250(null, key, fallback, args == null ? new Object[0] : args.clone());
	}

	static class_5250 standinCopyContent(class_2561 text) {
		if (text instanceof class_5250 m) return new class_5250(m.literal, m.key, m.fallback, m.args);
		return text.standinKey() != null ? createTranslatable(text.standinKey(), null, text.standinArgs()) : createLiteral(text.standinLiteral());
	}

	static class_5250 standinCopy(class_2561 text) {
		class_5250 copy = standinCopyContent(text);
		copy.siblings.addAll(text.method_10855());
		copy.style = text.method_10866();
		return copy;
	}

	@Override
	public String standinLiteral() {
		return this.literal;
	}

	@Override
	public String standinKey() {
		return this.key;
	}

	@Override
	public Object[] standinArgs() {
		return this.args.clone();
	}

	@Override
	public String standinOwnString() {
		if (this.key == null) return this.literal;
		String pattern = language().get(this.key);
		if (pattern == null) pattern = this.fallback != null ? this.fallback : this.key;
		return format(pattern, this.args);
	}

	@Override
	public class_2583 method_10866() {
		return this.style;
	}

	@Override
	public List<class_2561> method_10855() {
		// This is a read-only view, whereas the game's getSiblings returns the text's own list,
		// which callers can add to.
		return Collections.unmodifiableList(this.siblings);
	}

	public class_5250 method_10852(class_2561 sibling) {
		this.siblings.add(sibling);
		return this;
	}

	public class_5250 method_27693(String literal) {
		return method_10852(class_2561.method_43470(literal));
	}

	public class_5250 method_10862(class_2583 style) {
		this.style = style;
		return this;
	}

	public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
		return method_10862(styleUpdater.apply(this.style));
	}

	public class_5250 method_27696(class_2583 parent) {
		return method_10862(this.style.method_27702(parent));
	}

	public class_5250 method_27692(class_124 formatting) {
		return method_10862(this.style.method_27706(formatting));
	}

	public class_5250 method_27695(class_124... formattings) {
		return method_10862(this.style.method_27705(formattings));
	}

	public class_5250 method_54663(int rgb) {
		return method_10862(this.style.method_36139(rgb));
	}

	// Minecraft's translation patterns: %s, %n$s and %%.
	static String format(String pattern, Object[] args) {
		StringBuilder out = new StringBuilder();
		int nextArg = 0;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c != '%' || i + 1 >= pattern.length()) {
				out.append(c);
				continue;
			}
			char next = pattern.charAt(i + 1);
			if (next == '%') {
				out.append('%');
				i++;
				continue;
			}
			// %d is filled like %s here; the game accepts only %s and %n$s and shows the raw
			// pattern for any other format.
			if (next == 's' || next == 'd') {
				out.append(argString(args, nextArg++));
				i++;
				continue;
			}
			int j = i + 1;
			while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
			if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && (pattern.charAt(j + 1) == 's' || pattern.charAt(j + 1) == 'd')) {
				out.append(argString(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
				i = j + 1;
				continue;
			}
			out.append(c);
		}
		return out.toString();
	}

	private static String argString(Object[] args, int index) {
		// A missing argument gives an empty string here, whereas the game shows the whole
		// untranslated pattern when an index is out of range.
		if (index < 0 || index >= args.length) return "";
		Object arg = args[index];
		return arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
	}

	// English strings of the mod (assets/breached/lang/en_us.json on the class path), loaded once, and the two
	// of Minecraft's own that the mod's screens name.
	private static synchronized Map<String, String> language() {
		if (language != null) return language;
		Map<String, String> loaded = new HashMap<>(Map.of("options.on", "ON", "options.off", "OFF"));
		try (InputStream in = class_5250.class.getClassLoader().getResourceAsStream("assets/breached/lang/en_us.json")) {
			if (in != null) {
				JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
				for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
					if (entry.getValue().isJsonPrimitive()) loaded.put(entry.getKey(), entry.getValue().getAsString());
				}
			}
		} catch (Exception ignored) {
			// An unreadable lang file leaves the keys untranslated.
		}
		language = loaded;
		return language;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_5250 t && Objects.equals(t.literal, this.literal) && Objects.equals(t.key, this.key)
			&& Arrays.equals(t.args, this.args) && t.siblings.equals(this.siblings) && t.style.equals(this.style);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.literal, this.key, Arrays.hashCode(this.args), this.siblings, this.style);
	}

	@Override
	public String toString() {
		String content = this.key != null ? "translation{key='" + this.key + "', args=" + Arrays.toString(this.args) + "}" : "literal{" + this.literal + "}";
		return content + (this.siblings.isEmpty() ? "" : "[siblings=" + this.siblings + "]") + (this.style.method_10967() ? "" : "[style=" + this.style + "]");
	}
}
