// Stand-in for Minecraft's ClientWorld (class_638): the client's copy of the world it is connected to.
package net.minecraft;

public class class_638 extends class_1937 {
	private final class_634 networkHandler;

	public class_638(class_634 networkHandler, class_5321<class_1937> registryKey) {
		super(registryKey, true);
		this.networkHandler = networkHandler;
	}

	public class_634 standinNetworkHandler() {
		return networkHandler;
	}
}
