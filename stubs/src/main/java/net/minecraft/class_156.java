// Stand-in for Minecraft's Util (class_156): only the members this mod calls.
package net.minecraft;

import java.util.function.Consumer;

public final class class_156 {
	private class_156() {
	}

	public static long method_658() {
		return System.nanoTime() / 1_000_000L;
	}

	public static long method_648() {
		return System.nanoTime();
	}

	public static long method_659() {
		return System.currentTimeMillis();
	}

	public static <T> T method_654(T object, Consumer<? super T> initializer) {
		initializer.accept(object);
		return object;
	}
}
