// Stand-in for Minecraft's InstrumentComponent (class_10710): which instrument a goat horn plays.
package net.minecraft;

import java.util.Objects;

public final class class_10710 {
	private final class_5321<class_7444> instrument;

	public class_10710(class_5321<class_7444> instrument) {
		this.instrument = instrument;
	}

	public class_5321<class_7444> standinKey() {
		return instrument;
	}

	public class_7444 standinInstrument() {
		return class_7445.standinGet(instrument);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_10710 other && Objects.equals(instrument, other.instrument);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(instrument);
	}

	@Override
	public String toString() {
		return "InstrumentComponent[" + instrument.method_29177() + "]";
	}
}
