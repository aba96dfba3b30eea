// Stand-in for DataFixerUpper's Lifecycle: how settled a decoded value's format is (stable or experimental).
package com.mojang.serialization;

public final class Lifecycle {
	private static final Lifecycle STABLE = new Lifecycle("Stable");
	private static final Lifecycle EXPERIMENTAL = new Lifecycle("Experimental");
	private final String name;

	private Lifecycle(String name) {
		this.name = name;
	}

	public static Lifecycle stable() {
		return STABLE;
	}

	public static Lifecycle experimental() {
		return EXPERIMENTAL;
	}

	public static Lifecycle deprecated(int since) {
		return new Lifecycle("Deprecated since " + since);
	}

	// The less settled of the two wins.
	public Lifecycle add(Lifecycle other) {
		if (this == EXPERIMENTAL || other == EXPERIMENTAL) {
			return EXPERIMENTAL;
		}
		// Two deprecated: keeps this; DataFixerUpper keeps the lower since.
		return this == STABLE ? other : this;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
