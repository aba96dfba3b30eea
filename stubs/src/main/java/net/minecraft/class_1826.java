// Stand-in for Minecraft's SpawnEggItem (class_1826): spawns its entity type.
package net.minecraft;

import java.util.Optional;

public class class_1826 extends class_1792 {
	private final class_1299<?> type;

	public class_1826(class_1299<?> type, class_1792.class_1793 settings) {
		super(settings);
		this.type = type;
	}

	public class_1299<?> method_8015() {
		return type;
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		class_1937 world = context.method_8045();
		if (world.method_8608()) {
			return class_1269.field_5812;
		}
		// A clicked spawner gets an entity beside it here, unlike Minecraft, which sets the
		// spawner's mob instead.
		class_2338 pos = context.method_8037().method_10093(context.method_8038());
		class_1297 entity = type.method_5883(world, class_3730.field_16461);
		if (entity == null) {
			return class_1269.field_5814;
		}
		entity.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0.0f, 0.0f);
		world.method_8649(entity);
		if (context.method_8036() == null || !context.method_8036().method_68878()) {
			context.method_8041().method_7934(1);
		}
		return class_1269.field_5812;
	}

	// Using the egg on a mob of the same type spawns a young one of that type at pos.
	public Optional<class_1308> method_24793(class_1657 player, class_1308 entity, class_1299<? extends class_1308> entityType,
			class_3218 world, class_243 pos, class_1799 stack) {
		if (entity.method_5864() != entityType) {
			return Optional.empty();
		}
		class_1308 baby = entityType.method_5883(world, class_3730.field_16461);
		if (baby == null) {
			return Optional.empty();
		}
		// Unlike Minecraft, the spawned mob is not made a baby.
		baby.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, 0.0f, 0.0f);
		world.method_8649(baby);
		if (player == null || !player.method_68878()) {
			stack.method_7934(1);
		}
		return Optional.of(baby);
	}
}
