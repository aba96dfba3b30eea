// Stand-in for Minecraft's GameMode (class_1934): only the members this mod calls.
package net.minecraft;

public enum class_1934 {
	field_9215(0, "survival"),
	field_9220(1, "creative"),
	field_9216(2, "adventure"),
	field_9219(3, "spectator");

	private final int id;
	private final String name;

	class_1934(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int method_8379() {
		return this.id;
	}

	public String method_8381() {
		return this.name;
	}

	public boolean method_8386() {
		return this == field_9220;
	}

	public boolean method_8388() {
		return this == field_9215 || this == field_9216;
	}

	public boolean method_8387() {
		return this == field_9216 || this == field_9219;
	}

	public static class_1934 method_8378(String name, class_1934 fallback) {
		for (class_1934 mode : values()) {
			if (mode.name.equals(name)) {
				return mode;
			}
		}
		return fallback;
	}
}
