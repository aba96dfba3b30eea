// Stand-in for Minecraft's Text (class_2561): only the members this mod calls.
package net.minecraft;

import java.util.List;

public interface class_2561 extends com.mojang.brigadier.Message {
	static class_5250 method_43470(String literal) {
		return class_5250.createLiteral(literal);
	}

	static class_5250 method_43471(String key) {
		return class_5250.createTranslatable(key, null, new Object[0]);
	}

	static class_5250 method_43469(String key, Object... args) {
		return class_5250.createTranslatable(key, null, args);
	}

	static class_5250 method_48321(String key, String fallback) {
		return class_5250.createTranslatable(key, fallback, new Object[0]);
	}

	static class_5250 method_48322(String key, String fallback, Object... args) {
		return class_5250.createTranslatable(key, fallback, args);
	}

	static class_5250 method_43473() {
		return class_5250.createLiteral("");
	}

	static class_2561 method_30163(String literal) {
		return method_43470(literal);
	}

	// Literal string of this text's own content, or null for translatable text.
	String standinLiteral();

	// Translation key of this text's own content, or null for literal text.
	String standinKey();

	Object[] standinArgs();

	// This text's own content rendered (literal, or translated with args), without siblings.
	String standinOwnString();

	class_2583 method_10866();

	List<class_2561> method_10855();

	// Literal text and translations (from the mod's en_us.json, else the key) with every sibling.
	@Override
	default String getString() {
		StringBuilder out = new StringBuilder(standinOwnString());
		for (class_2561 sibling : method_10855()) out.append(sibling.getString());
		return out.toString();
	}

	default class_5250 method_27661() {
		return class_5250.standinCopy(this);
	}

	default class_5250 method_27662() {
		return class_5250.standinCopyContent(this);
	}

	// Each code point with the style of the text part it comes from (parents' style filled in).
	default class_5481 method_30937() {
		// Unlike Minecraft, a § code here is passed on as a character instead of changing the
		// style of what follows.
		return visitor -> standinVisit(this, class_2583.field_24360, visitor, new int[1]);
	}

	private static boolean standinVisit(class_2561 text, class_2583 parentStyle, class_5224 visitor, int[] index) {
		class_2583 style = text.method_10866().method_27702(parentStyle);
		String own = text.standinOwnString();
		for (int i = 0; i < own.length(); ) {
			int codePoint = own.codePointAt(i);
			if (!visitor.accept(index[0]++, style, codePoint)) return false;
			i += Character.charCount(codePoint);
		}
		for (class_2561 sibling : text.method_10855()) {
			if (!standinVisit(sibling, style, visitor, index)) return false;
		}
		return true;
	}
}
