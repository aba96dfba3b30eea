// Stand-in for Minecraft's RegistryByteBuf (class_9129): a PacketByteBuf that also carries the registries.
package net.minecraft;

public class class_9129 extends class_2540 {
	private final class_7225.class_7874 registries;

	public class_9129() {
		this((class_7225.class_7874) null);
	}

	public class_9129(class_7225.class_7874 registries) {
		super();
		this.registries = registries;
	}

	public class_9129(class_2540 buf, class_7225.class_7874 registries) {
		super(buf);
		this.registries = registries;
	}

	public class_7225.class_7874 method_56349() {
		return registries;
	}
}
