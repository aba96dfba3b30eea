// Stand-in for Fabric API's PacketSender: sends payloads/packets to the other side of one connection.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_8710;

public interface PacketSender {
	void sendPacket(class_8710 payload);

	void sendPacket(class_2596<?> packet);

	void disconnect(class_2561 reason);
}
