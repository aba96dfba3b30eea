// Stand-in for Minecraft's NetworkPhase (class_2539): the phases of a connection.
package net.minecraft;

public enum class_2539 {
	field_20590("handshake"),
	field_20591("play"),
	field_20592("status"),
	field_20593("login"),
	field_45671("configuration");

	private final String id;

	class_2539(String id) {
		this.id = id;
	}

	public String method_55651() {
		return id;
	}
}
