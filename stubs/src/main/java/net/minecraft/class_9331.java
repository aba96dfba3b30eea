// Stand-in for Minecraft's ComponentType (class_9331): a typed key for an item stack component.
package net.minecraft;

public final class class_9331<T> {
	private final String id;

	private class_9331(String id) {
		this.id = id;
	}

	// Creates a component type named by its vanilla id (e.g. "minecraft:custom_data").
	public static <T> class_9331<T> standinOf(String id) {
		return new class_9331<>(id.indexOf(':') >= 0 ? id : "minecraft:" + id);
	}

	public String standinId() {
		return id;
	}

	@Override
	public String toString() {
		return id;
	}
}
