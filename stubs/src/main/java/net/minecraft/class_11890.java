// Stand-in for Minecraft's PlayerLikeEntity (class_11890): the living entities drawn as players.
// In the game PlayerEntity (class_1657) extends it; the stand-in's PlayerEntity still extends LivingEntity directly.
package net.minecraft;

public abstract class class_11890 extends class_1309 {
	protected class_11890(class_1299<? extends class_1309> type, class_1937 world) {
		super(type, world);
	}
}
