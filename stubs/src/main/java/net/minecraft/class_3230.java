// Stand-in for Minecraft's ChunkTicketType (class_3230): only the members this mod calls.
package net.minecraft;

// expiryTicks 0 means the ticket never expires on its own.
public record class_3230(long comp_3174, int comp_3175) {
}
