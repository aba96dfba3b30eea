// Stand-in for Minecraft's AbstractBlock (class_4970): only the members this mod calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;

public abstract class class_4970 {
	protected final class_2251 field_23155;
	protected final boolean field_23159;

	public class_4970(class_2251 settings) {
		this.field_23155 = settings;
		this.field_23159 = settings.collidable;
	}

	protected abstract MapCodec<? extends class_2248> method_53969();

	protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
		return MapCodec.unit(() -> factory.apply(class_2251.method_9637()));
	}

	public abstract class_1792 method_8389();

	protected class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		return class_1269.field_52423;
	}

	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		return class_1269.field_5811;
	}

	protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
	}

	protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
		method_9588(state, world, pos, random);
	}

	protected void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock, class_9904 wireOrientation, boolean notify) {
	}

	protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
	}

	protected void method_9536(class_2680 state, class_3218 world, class_2338 pos, boolean moved) {
	}

	protected class_3908 method_17454(class_2680 state, class_1937 world, class_2338 pos) {
		return null;
	}

	protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
		return true;
	}

	/**
	 * The game's base class returns the state unchanged and leaves turning to the blocks that
	 * override this. Here either of the two properties, if present, is turned.
	 */
	protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
		if (state.method_28498(class_2741.field_12481)) {
			return state.method_11657(class_2741.field_12481, rotation.method_10503(state.method_11654(class_2741.field_12481)));
		}
		if (state.method_28498(class_2741.field_12525)) {
			return state.method_11657(class_2741.field_12525, rotation.method_10503(state.method_11654(class_2741.field_12525)));
		}
		return state;
	}

	/**
	 * The game's base class also leaves mirroring to overriding blocks and returns the state as it
	 * is.
	 */
	protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
		if (state.method_28498(class_2741.field_12481)) {
			return state.method_11657(class_2741.field_12481, mirror.method_10343(state.method_11654(class_2741.field_12481)));
		}
		if (state.method_28498(class_2741.field_12525)) {
			return state.method_11657(class_2741.field_12525, mirror.method_10343(state.method_11654(class_2741.field_12525)));
		}
		return state;
	}

	/**
	 * Gives still water when this property is present and true, while the game's base class always
	 * gives the empty fluid and only overriding blocks report water.
	 */
	protected class_3610 method_9545(class_2680 state) {
		if (state.method_28498(class_2741.field_12508) && state.method_11654(class_2741.field_12508)) {
			return class_3612.field_15910.method_15729(false);
		}
		return class_3612.field_15906.method_15785();
	}

	// Hardness -1 never breaks; otherwise a bare hand mines a block of hardness h in 30*h ticks.
	protected float method_9594(class_2680 state, class_1657 player, class_1922 world, class_2338 pos) {
		float hardness = field_23155.hardness;
		if (hardness < 0) {
			return 0.0F;
		}
		if (hardness == 0) {
			return 1.0F;
		}
		// The divisor is 100 whenever the block needs a tool, and the mining speed is taken as 1
		// whatever the player holds. The game divides the player's mining speed by hardness and by
		// 30 or 100, chosen by whether the player can harvest the block. For hardness 1.5 with no
		// tool required: 1 / 1.5 / 30 ≈ 0.0222 per tick, so 45 ticks.
		return 1.0F / hardness / (field_23155.toolRequired ? 100.0F : 30.0F);
	}

	// Collision is a full cube for collidable blocks, nothing otherwise (no per-shape geometry here).
	protected class_265 standinCollisionShape(class_2680 state) {
		return field_23159 && !field_23155.air ? class_265.standinFullCube() : class_265.standinEmpty();
	}

	public float method_36555() {
		return field_23155.hardness;
	}

	public float method_9520() {
		return field_23155.resistance;
	}

	public class_2251 standinSettings() {
		return field_23155;
	}

	public static class class_2251 {
		float hardness;
		float resistance;
		boolean toolRequired;
		boolean collidable = true;
		boolean opaque = true;
		boolean air;
		boolean replaceable;
		boolean ticksRandomly;
		boolean dropsNothing;
		/**
		 * Every block counts as solid unless it is marked not solid. When solidity is not forced
		 * either way, the game works it out from the block's shape.
		 */
		boolean solid = true;
		boolean burnable;
		ToIntFunction<class_2680> luminance = state -> 0;
		class_2498 soundGroup = class_2498.field_11544;
		class_5321<class_2248> registryKey;
		// Properties and default values a plain vanilla block of the stand-in carries.
		final List<class_2769<?>> standinProperties = new ArrayList<>();
		final Map<class_2769<?>, Comparable<?>> standinDefaults = new LinkedHashMap<>();

		private class_2251() {
		}

		public static class_2251 method_9637() {
			return new class_2251();
		}

		public static class_2251 method_9630(class_4970 block) {
			class_2251 copy = new class_2251();
			class_2251 from = block.field_23155;
			copy.hardness = from.hardness;
			copy.resistance = from.resistance;
			copy.toolRequired = from.toolRequired;
			copy.collidable = from.collidable;
			copy.opaque = from.opaque;
			copy.air = from.air;
			copy.replaceable = from.replaceable;
			copy.ticksRandomly = from.ticksRandomly;
			copy.dropsNothing = from.dropsNothing;
			copy.solid = from.solid;
			copy.burnable = from.burnable;
			copy.luminance = from.luminance;
			copy.soundGroup = from.soundGroup;
			return copy;
		}

		public static class_2251 method_55226(class_4970 block) {
			return method_9630(block);
		}

		public class_2251 method_63500(class_5321<class_2248> key) {
			this.registryKey = key;
			return this;
		}

		public class_2251 method_9629(float hardness, float resistance) {
			this.hardness = hardness;
			this.resistance = Math.max(0.0F, resistance);
			return this;
		}

		public class_2251 method_9632(float strength) {
			return method_9629(strength, strength);
		}

		public class_2251 method_9618() {
			return method_9632(0.0F);
		}

		public class_2251 method_36558(float hardness) {
			this.hardness = hardness;
			return this;
		}

		public class_2251 method_36557(float resistance) {
			this.resistance = Math.max(0.0F, resistance);
			return this;
		}

		public class_2251 method_29292() {
			this.toolRequired = true;
			return this;
		}

		public class_2251 method_9626(class_2498 soundGroup) {
			this.soundGroup = soundGroup;
			return this;
		}

		public class_2251 method_22488() {
			this.opaque = false;
			return this;
		}

		public class_2251 method_9634() {
			this.collidable = false;
			this.opaque = false;
			return this;
		}

		public class_2251 method_42327() {
			this.dropsNothing = true;
			return this;
		}

		public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
			this.luminance = luminance;
			return this;
		}

		public class_2251 method_9640() {
			this.ticksRandomly = true;
			return this;
		}

		public class_2251 method_26250() {
			this.air = true;
			return this;
		}

		public class_2251 method_51371() {
			this.replaceable = true;
			return this;
		}

		public class_2251 method_50013() {
			this.burnable = true;
			return this;
		}

		public class_2251 method_51369() {
			this.solid = true;
			return this;
		}

		public class_2251 method_51370() {
			this.solid = false;
			return this;
		}

		// Gives a stand-in vanilla block a property with its default value.
		public <T extends Comparable<T>> class_2251 standinProperty(class_2769<T> property, T defaultValue) {
			standinProperties.add(property);
			standinDefaults.put(property, defaultValue);
			return this;
		}

		public boolean standinToolRequired() {
			return toolRequired;
		}
	}

	public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
		protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
			super(block, entries);
		}

		protected abstract class_2680 method_26233();

		public class_2248 method_26204() {
			return field_24739;
		}

		public boolean method_27852(class_2248 block) {
			return field_24739 == block;
		}

		public boolean method_26164(class_6862<class_2248> tag) {
			return field_24739.method_40142().method_40220(tag);
		}

		public class_6880<class_2248> method_41520() {
			return field_24739.method_40142();
		}

		public boolean method_26215() {
			return field_24739.field_23155.air;
		}

		// getMapColor
		public class_3620 method_26205(class_1922 world, class_2338 pos) {
			return class_3620.standinFor(method_26233());
		}

		public boolean method_45474() {
			return field_24739.field_23155.replaceable || field_24739.field_23155.air;
		}

		public boolean method_51366() {
			return field_24739.field_23155.solid && !field_24739.field_23155.air;
		}

		public boolean method_26225() {
			return field_24739 instanceof class_2343;
		}

		public boolean method_26229() {
			return field_24739.field_23155.ticksRandomly;
		}

		public int method_26213() {
			return field_24739.field_23155.luminance.applyAsInt(method_26233());
		}

		public float method_26214(class_1922 world, class_2338 pos) {
			return field_24739.field_23155.hardness;
		}

		public boolean method_29291() {
			return field_24739.field_23155.toolRequired;
		}

		public boolean method_26212(class_1922 world, class_2338 pos) {
			return field_24739.field_23155.opaque && field_24739.field_23159 && !method_26215();
		}

		public class_2464 method_26217() {
			return field_24739.method_9604(method_26233());
		}

		public class_265 method_26220(class_1922 world, class_2338 pos) {
			return field_24739.standinCollisionShape(method_26233());
		}

		/**
		 * The outline equals the collision shape here, so a block without collision has an empty
		 * outline. In the game the base outline is a full cube whatever the collision.
		 */
		public class_265 method_26218(class_1922 world, class_2338 pos) {
			return field_24739.standinCollisionShape(method_26233());
		}

		public class_3610 method_26227() {
			return field_24739.method_9545(method_26233());
		}

		public float method_26165(class_1657 player, class_1922 world, class_2338 pos) {
			return field_24739.method_9594(method_26233(), player, world, pos);
		}

		public boolean method_26184(class_4538 world, class_2338 pos) {
			return field_24739.method_9558(method_26233(), world, pos);
		}

		public class_2680 method_26185(class_2415 mirror) {
			return field_24739.method_9569(method_26233(), mirror);
		}

		public class_2680 method_26186(class_2470 rotation) {
			return field_24739.method_9598(method_26233(), rotation);
		}

		public class_1269 method_55780(class_1799 stack, class_1937 world, class_1657 player, class_1268 hand, class_3965 hit) {
			return field_24739.method_55765(stack, method_26233(), world, hit.method_17777(), player, hand, hit);
		}

		public class_1269 method_55781(class_1937 world, class_1657 player, class_3965 hit) {
			return field_24739.method_55766(method_26233(), world, hit.method_17777(), player, hit);
		}

		public void method_26199(class_3218 world, class_2338 pos, class_5819 random) {
			field_24739.method_9514(method_26233(), world, pos, random);
		}

		public void method_26189(class_3218 world, class_2338 pos, class_5819 random) {
			field_24739.method_9588(method_26233(), world, pos, random);
		}

		public void method_26181(class_1937 world, class_2338 pos, class_2248 sourceBlock, class_9904 wireOrientation, boolean notify) {
			field_24739.method_9612(method_26233(), world, pos, sourceBlock, wireOrientation, notify);
		}

		public void method_26182(class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
			field_24739.method_9615(method_26233(), world, pos, oldState, notify);
		}

		public void method_66434(class_3218 world, class_2338 pos, boolean moved) {
			field_24739.method_9536(method_26233(), world, pos, moved);
		}

		public class_3908 method_26196(class_1937 world, class_2338 pos) {
			return field_24739.method_17454(method_26233(), world, pos);
		}
	}
}
