// Stand-in for Minecraft's TeleportTarget (class_5454): only the members this mod calls.
package net.minecraft;

// Where an entity goes: world, position, velocity, rotation, whether its respawn block was missing, and what runs after.
public record class_5454(class_3218 comp_2820, class_243 comp_2821, class_243 comp_2822, float comp_2823, float comp_2824,
		boolean comp_2825, class_9823 comp_2826) {
	public static final class_9823 field_52245 = entity -> {
	};

	public class_5454(class_3218 world, class_243 pos, class_243 velocity, float yaw, float pitch, class_9823 after) {
		this(world, pos, velocity, yaw, pitch, false, after);
	}

	// The target used when a player has no usable respawn block: the world spawn point, flagged as missing.
	public static class_5454 method_74892(class_3222 player, class_9823 after) {
		class_3218 world = player.method_51469();
		net.minecraft.server.MinecraftServer server = world.method_8503();
		class_3218 overworld = server != null ? server.method_30002() : world;
		class_5217.class_12064 spawn = overworld.method_8401().standinSpawnPoint();
		class_3218 target = overworld;
		if (server != null) {
			for (class_3218 candidate : server.method_3738()) {
				if (candidate.method_27983().equals(spawn.dimension())) {
					target = candidate;
				}
			}
		}
		class_243 pos = new class_243(spawn.pos().method_10263() + 0.5, spawn.pos().method_10264(), spawn.pos().method_10260() + 0.5);
		return new class_5454(target, pos, class_243.field_1353, spawn.yaw(), spawn.pitch(), true, after);
	}

	@FunctionalInterface
	public interface class_9823 {
		void method_60768(class_1297 entity);
	}
}
