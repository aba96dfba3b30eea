// Stand-in for Minecraft's LevelProperties (class_31): the world properties a stand-in world keeps.
package net.minecraft;

public class class_31 implements class_5268 {
	private class_5217.class_12064 spawnPoint = new class_5217.class_12064(class_1937.field_25179, new class_2338(0, 64, 0), 0.0F, 0.0F);

	@Override
	public class_5217.class_12064 standinSpawnPoint() {
		return this.spawnPoint;
	}

	@Override
	public void method_187(class_5217.class_12064 spawnPoint) {
		// Unlike the game's KeyBinding, which adds itself to the binding table when built, this
		// constructor registers nothing; standinRegister does that.
		this.spawnPoint = spawnPoint;
	}
}
