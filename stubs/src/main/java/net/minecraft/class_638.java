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

	// What the chunk data and block update packets carry: the blocks of the server world this client is in.
	@Override
	public class_2680 method_8320(class_2338 pos) {
		class_3218 serverWorld = networkHandler.standinServerPlayer().method_51469();
		return serverWorld.method_27983() == this.registryKey ? serverWorld.method_8320(pos) : super.method_8320(pos);
	}
}
