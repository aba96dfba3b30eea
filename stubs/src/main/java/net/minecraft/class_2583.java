// Stand-in for Minecraft's Style (class_2583): only the members this mod calls.
package net.minecraft;

import java.util.Objects;

public final class class_2583 {
	public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null);

	/**
	 * Minecraft's Style also carries insertion text, a font and a shadow color; this stub has no
	 * fields for them, so they are never set, merged, compared or hashed here.
	 */
	private final class_5251 color;
	private final Boolean bold;
	private final Boolean italic;
	private final Boolean underlined;
	private final Boolean strikethrough;
	private final Boolean obfuscated;
	private final class_2558 clickEvent;
	private final class_2568 hoverEvent;

	private class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
			Boolean obfuscated, class_2558 clickEvent, class_2568 hoverEvent) {
		this.color = color;
		this.bold = bold;
		this.italic = italic;
		this.underlined = underlined;
		this.strikethrough = strikethrough;
		this.obfuscated = obfuscated;
		this.clickEvent = clickEvent;
		this.hoverEvent = hoverEvent;
	}

	public class_5251 method_10973() {
		return this.color;
	}

	public boolean method_10984() {
		return Boolean.TRUE.equals(this.bold);
	}

	public boolean method_10966() {
		return Boolean.TRUE.equals(this.italic);
	}

	public boolean method_10965() {
		return Boolean.TRUE.equals(this.underlined);
	}

	public boolean method_10986() {
		return Boolean.TRUE.equals(this.strikethrough);
	}

	public boolean method_10987() {
		return Boolean.TRUE.equals(this.obfuscated);
	}

	public class_2558 method_10970() {
		return this.clickEvent;
	}

	public class_2568 method_10969() {
		return this.hoverEvent;
	}

	public boolean method_10967() {
		return this.equals(field_24360);
	}

	public class_2583 method_27703(class_5251 color) {
		return new class_2583(color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.hoverEvent);
	}

	public class_2583 method_10977(class_124 color) {
		return method_27703(color == null ? null : class_5251.method_27718(color));
	}

	public class_2583 method_36139(int rgb) {
		return method_27703(class_5251.method_27717(rgb));
	}

	public class_2583 method_10982(Boolean bold) {
		return new class_2583(this.color, bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.hoverEvent);
	}

	public class_2583 method_10978(Boolean italic) {
		return new class_2583(this.color, this.bold, italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.hoverEvent);
	}

	public class_2583 method_30938(Boolean underlined) {
		return new class_2583(this.color, this.bold, this.italic, underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.hoverEvent);
	}

	public class_2583 method_36140(Boolean strikethrough) {
		return new class_2583(this.color, this.bold, this.italic, this.underlined, strikethrough, this.obfuscated, this.clickEvent, this.hoverEvent);
	}

	public class_2583 method_36141(Boolean obfuscated) {
		return new class_2583(this.color, this.bold, this.italic, this.underlined, this.strikethrough, obfuscated, this.clickEvent, this.hoverEvent);
	}

	public class_2583 method_10958(class_2558 clickEvent) {
		return new class_2583(this.color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, clickEvent, this.hoverEvent);
	}

	public class_2583 method_10949(class_2568 hoverEvent) {
		return new class_2583(this.color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, hoverEvent);
	}

	// Colors replace the color (and RESET clears everything); modifiers switch their flag on.
	public class_2583 method_27706(class_124 formatting) {
		return switch (formatting) {
			case field_1067 -> method_10982(true);
			case field_1056 -> method_10978(true);
			case field_1073 -> method_30938(true);
			case field_1055 -> method_36140(true);
			case field_1051 -> method_36141(true);
			case field_1070 -> field_24360;
			default -> method_10977(formatting);
		};
	}

	public class_2583 method_27705(class_124... formattings) {
		class_2583 style = this;
		// RESET clears the style and the loop goes on, so field_1070 followed by a color gives
		// that color alone; Minecraft's varargs version returns the empty style as soon as it
		// meets RESET and ignores the formattings after it.
		for (class_124 formatting : formattings) style = style.method_27706(formatting);
		return style;
	}

	// Fills every unset part of this style from the parent.
	public class_2583 method_27702(class_2583 parent) {
		if (this == field_24360) return parent;
		if (parent == field_24360) return this;
		return new class_2583(
			this.color != null ? this.color : parent.color,
			this.bold != null ? this.bold : parent.bold,
			this.italic != null ? this.italic : parent.italic,
			this.underlined != null ? this.underlined : parent.underlined,
			this.strikethrough != null ? this.strikethrough : parent.strikethrough,
			this.obfuscated != null ? this.obfuscated : parent.obfuscated,
			this.clickEvent != null ? this.clickEvent : parent.clickEvent,
			this.hoverEvent != null ? this.hoverEvent : parent.hoverEvent);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2583 s && Objects.equals(s.color, this.color) && Objects.equals(s.bold, this.bold)
			&& Objects.equals(s.italic, this.italic) && Objects.equals(s.underlined, this.underlined)
			&& Objects.equals(s.strikethrough, this.strikethrough) && Objects.equals(s.obfuscated, this.obfuscated)
			&& Objects.equals(s.clickEvent, this.clickEvent) && Objects.equals(s.hoverEvent, this.hoverEvent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.hoverEvent);
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("Style{");
		if (this.color != null) out.append("color=").append(this.color).append(',');
		if (this.bold != null) out.append("bold=").append(this.bold).append(',');
		if (this.italic != null) out.append("italic=").append(this.italic).append(',');
		if (this.underlined != null) out.append("underlined=").append(this.underlined).append(',');
		if (this.strikethrough != null) out.append("strikethrough=").append(this.strikethrough).append(',');
		if (this.obfuscated != null) out.append("obfuscated=").append(this.obfuscated).append(',');
		if (this.clickEvent != null) out.append("clickEvent=").append(this.clickEvent).append(',');
		if (this.hoverEvent != null) out.append("hoverEvent=").append(this.hoverEvent).append(',');
		return out.append('}').toString();
	}
}
