// Stand-in for Minecraft's WorldProperties (class_5217): only the members this mod calls.
package net.minecraft;

public interface class_5217 {
	// Where players spawn: dimension, block position, yaw and pitch.
	class_12064 standinSpawnPoint();

	record class_12064(class_5321<class_1937> dimension, class_2338 pos, float yaw, float pitch) {
		public static class_12064 method_74895(class_5321<class_1937> dimension, class_2338 pos, float yaw, float pitch) {
			return new class_12064(dimension, pos.method_10062(), yaw, pitch);
		}
	}
}
