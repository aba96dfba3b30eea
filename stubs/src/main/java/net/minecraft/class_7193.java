// Stand-in for Minecraft's GeneratorOptionsHolder (class_7193): the registries a new world is created with.
package net.minecraft;

public class class_7193 {
	private final class_5455 registries;

	public class_7193(class_5455 registries) {
		this.registries = registries;
	}

	public class_5455 method_45689() {
		return registries;
	}
}
