// Stand-in for Fabric API's internal ServerConfigurationNetworkAddon: per-connection networking state.
package net.fabricmc.fabric.impl.networking.server;

import net.fabricmc.fabric.impl.networking.ChannelInfoHolder;
import net.minecraft.class_8610;

public final class ServerConfigurationNetworkAddon {
	private final class_8610 handler;

	ServerConfigurationNetworkAddon(class_8610 handler) {
		this.handler = handler;
	}

	public ChannelInfoHolder getChannelInfoHolder() {
		return handler;
	}
}
