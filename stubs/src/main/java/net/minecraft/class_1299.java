// Stand-in for Minecraft's EntityType (class_1299): only the members this mod calls.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Function;

public class class_1299<T extends class_1297> {
	public static final class_1299<class_1657> field_6097 = vanilla("player", null, class_1311.field_17715, 0.6F, 1.8F, 1.62F);
	public static final class_1299<class_1542> field_6052 = vanilla("item", class_1542::new, class_1311.field_17715, 0.25F, 0.25F, 0.2125F);
	public static final class_1299<class_1531> field_6131 = vanilla("armor_stand", class_1531::new, class_1311.field_17715, 0.5F, 1.975F, 1.7775F);
	public static final class_1299<class_1684> field_6082 = vanilla("ender_pearl", class_1684::new, class_1311.field_17715, 0.25F, 0.25F, 0.0F);
	public static final class_1299<class_1534> field_6120 = vanilla("painting", class_1534::new, class_1311.field_17715, 0.5F, 0.5F, 0.0F);
	public static final class_1299<class_1533> field_6043 = vanilla("item_frame", class_1533::new, class_1311.field_17715, 0.5F, 0.5F, 0.0F);
	public static final class_1299<class_8113.class_8115> field_42460 = vanilla("block_display", class_8113.class_8115::new, class_1311.field_17715, 0.0F, 0.0F, 0.0F);
	public static final class_1299<class_8113.class_8123> field_42457 = vanilla("text_display", class_8113.class_8123::new, class_1311.field_17715, 0.0F, 0.0F, 0.0F);
	public static final class_1299<class_1646> field_6077 = vanilla("villager", class_1646::new, class_1311.field_17715, 0.6F, 1.95F, 1.62F);
	public static final class_1299<class_1498> field_6139 = vanilla("horse", class_1498::new, class_1311.field_6294, 1.3964844F, 1.6F, 1.52F);
	public static final class_1299<class_1528> field_6119 = vanilla("wither", class_1528::new, class_1311.field_6302, 0.9F, 3.5F, 2.975F);
	public static final class_1299<class_1510> field_6116 = vanilla("ender_dragon", class_1510::new, class_1311.field_6302, 16.0F, 8.0F, 6.8F);
	public static final class_1299<class_1688> field_6096 = vanilla("minecart", class_1688::new, class_1311.field_17715, 0.98F, 0.7F, 0.595F);
	public static final class_1299<class_1693> field_6126 = vanilla("chest_minecart", class_1693::new, class_1311.field_17715, 0.98F, 0.7F, 0.595F);
	public static final class_1299<class_10255> STANDIN_OAK_BOAT = vanilla("oak_boat", class_10255::new, class_1311.field_17715, 1.375F, 0.5625F, 0.5625F);
	// Hostile mobs the colosseum spawns.
	public static final class_1299<class_1308> field_6051 = vanilla("zombie", class_1308::new, class_1311.field_6302, 0.6F, 1.95F, 1.74F);
	public static final class_1299<class_1547> field_6137 = vanilla("skeleton", class_1547::new, class_1311.field_6302, 0.6F, 1.99F, 1.74F);
	public static final class_1299<class_1308> field_6079 = vanilla("spider", class_1308::new, class_1311.field_6302, 1.4F, 0.9F, 0.65F);
	public static final class_1299<class_1308> field_6071 = vanilla("husk", class_1308::new, class_1311.field_6302, 0.6F, 1.95F, 1.74F);
	public static final class_1299<class_1308> field_6123 = vanilla("drowned", class_1308::new, class_1311.field_6302, 0.6F, 1.95F, 1.74F);
	public static final class_1299<class_1547> field_6098 = vanilla("stray", class_1547::new, class_1311.field_6302, 0.6F, 1.99F, 1.74F);
	public static final class_1299<class_1547> field_49148 = vanilla("bogged", class_1547::new, class_1311.field_6302, 0.6F, 1.99F, 1.74F);
	public static final class_1299<class_1308> field_6084 = vanilla("cave_spider", class_1308::new, class_1311.field_6302, 0.7F, 0.5F, 0.45F);
	public static final class_1299<class_1308> field_6125 = vanilla("silverfish", class_1308::new, class_1311.field_6302, 0.4F, 0.3F, 0.13F);
	public static final class_1299<class_4836> field_22281 = vanilla("piglin", class_4836::new, class_1311.field_6302, 0.6F, 1.95F, 1.79F);
	public static final class_1299<class_1308> field_6099 = vanilla("blaze", class_1308::new, class_1311.field_6302, 0.6F, 1.8F, 1.53F);
	public static final class_1299<class_1308> field_6105 = vanilla("pillager", class_1308::new, class_1311.field_6302, 0.6F, 1.95F, 1.62F);
	public static final class_1299<class_1308> field_6117 = vanilla("vindicator", class_1308::new, class_1311.field_6302, 0.6F, 1.95F, 1.62F);
	public static final class_1299<class_1308> field_6145 = vanilla("witch", class_1308::new, class_1311.field_6302, 0.6F, 1.95F, 1.62F);
	public static final class_1299<class_1547> field_6076 = vanilla("wither_skeleton", class_1547::new, class_1311.field_6302, 0.7F, 2.4F, 2.1F);
	public static final class_1299<class_5419> field_25751 = vanilla("piglin_brute", class_5419::new, class_1311.field_6302, 0.6F, 1.95F, 1.79F);
	public static final class_1299<class_1308> field_47244 = vanilla("breeze", class_1308::new, class_1311.field_6302, 0.6F, 1.77F, 1.3452F);
	public static final class_1299<class_1308> field_6134 = vanilla("ravager", class_1308::new, class_1311.field_6302, 1.95F, 2.2F, 1.87F);
	public static final class_1299<class_1308> field_6090 = vanilla("evoker", class_1308::new, class_1311.field_6302, 0.6F, 1.95F, 1.62F);

	private final class_4049<T> factory;
	private final class_1311 spawnGroup;
	private final float width;
	private final float height;
	private final float eyeHeight;
	private final boolean summonable;
	private final boolean fireImmune;
	private final int maxTrackingRange;
	private final int trackingTickInterval;
	private class_2960 id;

	private class_1299(class_4049<T> factory, class_1311 spawnGroup, float width, float height, float eyeHeight,
			boolean summonable, boolean fireImmune, int maxTrackingRange, int trackingTickInterval) {
		this.factory = factory;
		this.spawnGroup = spawnGroup;
		this.width = width;
		this.height = height;
		this.eyeHeight = eyeHeight;
		this.summonable = summonable;
		this.fireImmune = fireImmune;
		this.maxTrackingRange = maxTrackingRange;
		this.trackingTickInterval = trackingTickInterval;
	}

	private static <T extends class_1297> class_1299<T> vanilla(String id, class_4049<T> factory, class_1311 group, float width, float height, float eyeHeight) {
		// Every vanilla type here gets tracking range 10, tick interval 3 and no fire immunity,
		// while Minecraft sets these per type (blaze, wither and ender dragon are fire immune
		// there).
		class_1299<T> type = new class_1299<>(factory, group, width, height, eyeHeight, factory != null, false, 10, 3);
		type.id = class_2960.method_60656(id);
		class_2378.method_10230(class_7923.field_41177, type.id, type);
		return type;
	}

	// ---- creating entities ----

	public T method_5883(class_1937 world, class_3730 spawnReason) {
		// Minecraft's create also gives null for a type whose feature flags are disabled in the
		// world; here only a missing factory or world does.
		if (this.factory == null || world == null) {
			return null;
		}
		return this.factory.create(this, world);
	}

	public T method_5894(class_3218 world, class_1799 stack, class_1309 user, class_2338 pos, class_3730 spawnReason, boolean alignPosition, boolean invertY) {
		Consumer<T> copier = stack == null ? entity -> {
		} : method_48009(world, stack, user instanceof class_1657 player ? player : null);
		T entity = method_5888(world, copier, pos, spawnReason, alignPosition, invertY);
		if (entity != null) {
			world.method_8649(entity);
		}
		return entity;
	}

	public T method_47821(class_3218 world, class_2338 pos, class_3730 spawnReason) {
		T entity = method_5888(world, null, pos, spawnReason, false, false);
		if (entity != null) {
			world.method_8649(entity);
		}
		return entity;
	}

	public T method_5888(class_3218 world, Consumer<T> afterConsumer, class_2338 pos, class_3730 spawnReason, boolean alignPosition, boolean invertY) {
		T entity = method_5883(world, spawnReason);
		if (entity == null) {
			return null;
		}
		// invertY is ignored and alignPosition just adds one block, whereas Minecraft offsets by
		// the collision shape under the entity; spawned mobs are also not initialized here, unlike
		// Minecraft.
		double yOffset = alignPosition ? 1.0 : 0.0;
		entity.method_5808(pos.method_10263() + 0.5, pos.method_10264() + yOffset, pos.method_10260() + 0.5, world.method_8409().method_43057() * 360.0F, 0.0F);
		if (entity instanceof class_1309 living) {
			living.method_5847(living.method_36454());
		}
		if (afterConsumer != null) {
			afterConsumer.accept(entity);
		}
		return entity;
	}

	// Applies a spawning item's custom name to the entity it places.
	public static <T extends class_1297> Consumer<T> method_48009(class_1937 world, class_1799 stack, class_1657 player) {
		// Only the custom name is applied; Minecraft's copier also loads the stack's entity data
		// onto the entity.
		return entity -> {
			class_2561 name = stack.method_58694(class_9334.field_49631);
			if (name != null) {
				entity.method_5665(name);
			}
		};
	}

	// Recreates an entity from its saved NBT ("id" names the type); passengers are not restored.
	public static class_1297 method_71371(class_2487 nbt, class_1937 world, class_3730 spawnReason, Function<class_1297, class_1297> entityProcessor) {
		class_1297 entity = method_5892(nbt, world, spawnReason).orElse(null);
		return entity == null ? null : entityProcessor.apply(entity);
	}

	public static java.util.Optional<class_1297> method_5892(class_2487 nbt, class_1937 world, class_3730 spawnReason) {
		String id = nbt.method_68564("id", "");
		class_2960 typeId = class_2960.method_12829(id);
		if (typeId == null) {
			return java.util.Optional.empty();
		}
		class_1299<?> type = class_7923.field_41177.method_63535(typeId);
		if (type == null) {
			return java.util.Optional.empty();
		}
		class_1297 entity = type.method_5883(world, spawnReason);
		if (entity == null) {
			return java.util.Optional.empty();
		}
		entity.method_5651(new class_11368(nbt));
		return java.util.Optional.of(entity);
	}

	// ---- properties ----

	public class_2960 standinId() {
		if (this.id == null) {
			this.id = class_7923.field_41177.method_10221(this);
		}
		return this.id;
	}

	public String method_5882() {
		class_2960 key = standinId();
		return key == null ? "entity.unregistered" : "entity." + key.method_12836() + "." + key.method_12832();
	}

	public class_2561 method_5897() {
		return class_2561.method_43471(method_5882());
	}

	public class_1311 method_5891() {
		return this.spawnGroup;
	}

	public boolean method_5893() {
		return this.summonable;
	}

	public boolean method_19946() {
		return this.fireImmune;
	}

	public int method_18387() {
		return this.maxTrackingRange;
	}

	public int method_18388() {
		return this.trackingTickInterval;
	}

	public float method_17685() {
		return this.width;
	}

	public float method_17686() {
		return this.height;
	}

	public float standinWidth() {
		return this.width;
	}

	public float standinHeight() {
		return this.height;
	}

	public float standinEyeHeight() {
		return this.eyeHeight;
	}

	@Override
	public String toString() {
		class_2960 key = standinId();
		return key == null ? "EntityType[unregistered]" : key.toString();
	}

	// Creates an entity of a type in a world.
	@FunctionalInterface
	public interface class_4049<T extends class_1297> {
		T create(class_1299<T> type, class_1937 world);
	}

	// Builder for the mod's entity types.
	public static class class_1300<T extends class_1297> {
		private final class_4049<T> factory;
		private final class_1311 spawnGroup;
		private float width = 0.6F;
		private float height = 1.8F;
		private Float eyeHeight;
		private boolean summonable = true;
		private boolean fireImmune;
		private int maxTrackingRange = 5;
		private int trackingTickInterval = 3;

		private class_1300(class_4049<T> factory, class_1311 spawnGroup) {
			this.factory = factory;
			this.spawnGroup = spawnGroup;
		}

		public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
			return new class_1300<>(factory, spawnGroup);
		}

		public static <T extends class_1297> class_1300<T> method_5902(class_1311 spawnGroup) {
			return new class_1300<>((type, world) -> null, spawnGroup);
		}

		public class_1300<T> method_17687(float width, float height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public class_1300<T> method_55687(float eyeHeight) {
			this.eyeHeight = eyeHeight;
			return this;
		}

		public class_1300<T> method_5904() {
			this.summonable = false;
			return this;
		}

		public class_1300<T> method_19947() {
			this.fireImmune = true;
			return this;
		}

		public class_1300<T> method_27299(int maxTrackingRange) {
			this.maxTrackingRange = maxTrackingRange;
			return this;
		}

		public class_1300<T> method_27300(int trackingTickInterval) {
			this.trackingTickInterval = trackingTickInterval;
			return this;
		}

		// Builds the type; registering it under its key is left to the caller (Registry.register).
		public class_1299<T> method_5905(class_5321<class_1299<?>> key) {
			float eye = this.eyeHeight != null ? this.eyeHeight : this.height * 0.85F;
			class_1299<T> type = new class_1299<>(this.factory, this.spawnGroup, this.width, this.height, eye,
				this.summonable, this.fireImmune, this.maxTrackingRange, this.trackingTickInterval);
			if (key != null) {
				type.id = key.method_29177();
			}
			return type;
		}
	}
}
