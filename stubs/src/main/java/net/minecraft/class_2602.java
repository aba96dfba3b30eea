// Stand-in for Minecraft's ClientPlayPacketListener (class_2602): the client side of the play phase.
package net.minecraft;

/**
 * Empty here; Minecraft's listener declares one handler per packet.
 */
public interface class_2602 {
}
