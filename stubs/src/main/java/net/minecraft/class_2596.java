// Stand-in for Minecraft's Packet (class_2596): a message between server and client.
package net.minecraft;

/**
 * Empty here; Minecraft's packet declares apply.
 */
public interface class_2596<T> {
}
