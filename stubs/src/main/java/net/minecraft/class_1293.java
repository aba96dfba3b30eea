// Stand-in for Minecraft's StatusEffectInstance (class_1293): only the members this mod calls.
package net.minecraft;

import java.util.Objects;

public class class_1293 implements Comparable<class_1293> {
	public static final int field_40426 = -1;

	private final class_6880<class_1291> type;
	private int duration;
	private int amplifier;
	private boolean ambient;
	private boolean showParticles;
	private boolean showIcon;
	private class_1293 hiddenEffect;

	public class_1293(class_6880<class_1291> type) {
		this(type, 0, 0);
	}

	public class_1293(class_6880<class_1291> type, int duration) {
		this(type, duration, 0);
	}

	public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
		this(type, duration, amplifier, false, true);
	}

	public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles) {
		this(type, duration, amplifier, ambient, showParticles, showParticles);
	}

	public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
		this(type, duration, amplifier, ambient, showParticles, showIcon, null);
	}

	public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon, class_1293 hiddenEffect) {
		this.type = type;
		this.duration = duration;
		this.amplifier = Math.max(0, Math.min(255, amplifier));
		this.ambient = ambient;
		this.showParticles = showParticles;
		this.showIcon = showIcon;
		this.hiddenEffect = hiddenEffect;
	}

	public class_1293(class_1293 other) {
		this.type = other.type;
		copyFrom(other);
	}

	private void copyFrom(class_1293 other) {
		this.duration = other.duration;
		this.amplifier = other.amplifier;
		this.ambient = other.ambient;
		this.showParticles = other.showParticles;
		this.showIcon = other.showIcon;
		this.hiddenEffect = other.hiddenEffect == null ? null : new class_1293(other.hiddenEffect);
	}

	public class_6880<class_1291> method_5579() {
		return this.type;
	}

	public int method_5584() {
		return this.duration;
	}

	public int method_5578() {
		return this.amplifier;
	}

	public boolean method_5591() {
		return this.ambient;
	}

	public boolean method_5581() {
		return this.showParticles;
	}

	public boolean method_5592() {
		return this.showIcon;
	}

	public boolean method_48559() {
		return this.duration == field_40426;
	}

	public boolean method_48557(int ticks) {
		return !method_48559() && this.duration <= ticks;
	}

	public String method_5586() {
		return this.type.comp_349().method_5567();
	}

	public class_1293 standinHiddenEffect() {
		return this.hiddenEffect;
	}

	// Merges a newly applied instance into this one (stronger or longer wins, the weaker is kept hidden).
	public boolean method_5590(class_1293 that) {
		// A different effect type returns false and changes nothing in this stub. Minecraft only
		// logs a warning and goes on merging.
		if (!this.type.equals(that.type)) {
			return false;
		}
		boolean changed = false;
		if (that.amplifier > this.amplifier) {
			if (isShorterThan(that)) {
				class_1293 previous = this.hiddenEffect;
				this.hiddenEffect = new class_1293(this);
				this.hiddenEffect.hiddenEffect = previous;
			}
			this.amplifier = that.amplifier;
			this.duration = that.duration;
			changed = true;
		} else if (isShorterThan(that)) {
			if (that.amplifier == this.amplifier) {
				this.duration = that.duration;
				changed = true;
			} else if (this.hiddenEffect == null) {
				this.hiddenEffect = new class_1293(that);
			} else {
				this.hiddenEffect.method_5590(that);
			}
		}
		if (!that.ambient && this.ambient || changed) {
			this.ambient = that.ambient;
			changed = true;
		}
		if (that.showParticles != this.showParticles) {
			this.showParticles = that.showParticles;
			changed = true;
		}
		if (that.showIcon != this.showIcon) {
			this.showIcon = that.showIcon;
			changed = true;
		}
		return changed;
	}

	private boolean isShorterThan(class_1293 other) {
		return !method_48559() && (this.duration < other.duration || other.method_48559());
	}

	// Counts one tick down; when it runs out a hidden weaker effect takes over. False once it has ended.
	public boolean standinTick() {
		if (method_48559()) {
			return true;
		}
		if (this.duration > 0) {
			this.duration--;
		}
		if (this.duration <= 0 && this.hiddenEffect != null) {
			copyFrom(this.hiddenEffect);
			return true;
		}
		return this.duration > 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_1293 other
			&& this.duration == other.duration
			&& this.amplifier == other.amplifier
			&& this.ambient == other.ambient
			&& this.showParticles == other.showParticles
			&& this.showIcon == other.showIcon
			&& this.type.equals(other.type)
			&& Objects.equals(this.hiddenEffect, other.hiddenEffect);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.type, this.duration, this.amplifier, this.ambient, this.showParticles, this.showIcon);
	}

	@Override
	public int compareTo(class_1293 other) {
		// Orders only by remaining duration, longest first. Minecraft's ordering also weighs
		// ambient, infinite duration and the effect color.
		return Integer.compare(other.duration, this.duration);
	}

	@Override
	public String toString() {
		return method_5586() + " x " + (this.amplifier + 1) + ", Duration: " + (method_48559() ? "infinite" : this.duration);
	}
}
