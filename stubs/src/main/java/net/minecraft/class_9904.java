// Stand-in for Minecraft's WireOrientation (class_9904): only the members this mod calls.
package net.minecraft;

// Redstone wire update order is not simulated; neighbour updates pass null for it.
public class class_9904 {
}
