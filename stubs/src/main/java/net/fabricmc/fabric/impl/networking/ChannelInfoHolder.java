// Stand-in for Fabric API's internal ChannelInfoHolder: channels the remote side announced, per phase.
package net.fabricmc.fabric.impl.networking;

import java.util.Collection;

import net.minecraft.class_2539;
import net.minecraft.class_2960;

public interface ChannelInfoHolder {
	Collection<class_2960> fabric_getPendingChannelsNames(class_2539 state);
}
