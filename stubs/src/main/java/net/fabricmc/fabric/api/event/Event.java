// Stand-in for Fabric API's Event: holds listeners; invoker() calls them all in registration order.
package net.fabricmc.fabric.api.event;

public abstract class Event<T> {
	protected volatile T invoker;

	public final T invoker() {
		return invoker;
	}

	public abstract void register(T listener);

	// Listener phases are not modelled: every listener runs in registration order.
	public void register(net.minecraft.class_2960 phase, T listener) {
		register(listener);
	}

	public abstract int standinListenerCount();

	// Removes every listener (tests that start several servers in one JVM use this).
	public abstract void standinClear();
}
