// Stand-in for Fabric API's internal ServerNetworkingImpl: looks up the networking addon of a connection.
package net.fabricmc.fabric.impl.networking.server;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_8610;

public final class ServerNetworkingImpl {
	private static final Map<class_8610, ServerConfigurationNetworkAddon> ADDONS = new WeakHashMap<>();

	private ServerNetworkingImpl() {
	}

	public static ServerConfigurationNetworkAddon getAddon(class_8610 handler) {
		synchronized (ADDONS) {
			return ADDONS.computeIfAbsent(handler, ServerConfigurationNetworkAddon::new);
		}
	}
}
