// Stand-in for Minecraft's PlayerEntity (class_1657): only the members this mod calls.
package net.minecraft;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
	private final GameProfile profile;
	private final class_1661 inventory = new class_1661(this);
	private final class_1702 hungerManager = new class_1702();
	private final class_1730 enderChest = new class_1730();
	public final class_1703 field_7498;
	public class_1703 field_7512;
	public int field_7520;
	public int field_7495;
	public float field_7510;
	protected class_1934 standinGameMode = class_1934.field_9215;

	public class_1657(class_1937 world, GameProfile profile) {
		super(class_1299.field_6097, world);
		this.profile = profile;
		method_5826(profile.id());
		this.field_7498 = new StandinPlayerScreenHandler(this);
		this.field_7512 = this.field_7498;
	}

	public GameProfile method_7334() {
		return this.profile;
	}

	@Override
	public class_2561 method_5477() {
		return class_2561.method_43470(this.profile.name());
	}

	@Override
	public String method_5820() {
		return this.profile.name();
	}

	public class_1661 method_31548() {
		return this.inventory;
	}

	public class_1702 method_7344() {
		return this.hungerManager;
	}

	public class_1730 method_7274() {
		return this.enderChest;
	}

	// ---- game mode ----

	public class_1934 standinGameMode() {
		return this.standinGameMode;
	}

	@Override
	public boolean method_7325() {
		return this.standinGameMode == class_1934.field_9219;
	}

	public boolean method_68878() {
		return this.standinGameMode == class_1934.field_9220;
	}

	@Override
	public boolean method_56992() {
		return method_68878();
	}

	// Operator level of this player (0 for players that are not operators).
	public int standinPermissionLevel() {
		return 0;
	}

	public boolean method_7338() {
		// Always false here, since the permission level above is fixed at 0; in the game a
		// creative player with operator level 2 or more passes.
		return method_68878() && standinPermissionLevel() >= 2;
	}

	public boolean method_7343(class_2338 pos, class_2350 facing, class_1799 stack) {
		// The stack is ignored, so adventure players are always refused here; the game lets them
		// place against blocks the stack's can-place-on data lists.
		return this.standinGameMode != class_1934.field_9216 && this.standinGameMode != class_1934.field_9219;
	}

	// ---- reach ----

	public double method_55754() {
		return method_68878() ? 5.0 : 4.5;
	}

	public double method_55755() {
		return method_68878() ? 5.0 : 3.0;
	}

	public boolean method_56094(class_1297 entity, double additionalRange) {
		return !entity.method_31481() && method_76729(entity.method_5829(), additionalRange);
	}

	// Whether the nearest point of the box is within entity interaction range of the eyes.
	public boolean method_76729(class_238 box, double additionalRange) {
		double range = method_55755() + additionalRange;
		return squaredDistanceToBox(box, method_33571()) < range * range;
	}

	public boolean method_56093(class_2338 pos, double additionalRange) {
		double range = method_55754() + additionalRange;
		return squaredDistanceToBox(new class_238(pos), method_33571()) < range * range;
	}

	private static double squaredDistanceToBox(class_238 box, class_243 point) {
		double dx = Math.max(Math.max(box.field_1323 - point.field_1352, point.field_1352 - box.field_1320), 0.0);
		double dy = Math.max(Math.max(box.field_1322 - point.field_1351, point.field_1351 - box.field_1325), 0.0);
		double dz = Math.max(Math.max(box.field_1321 - point.field_1350, point.field_1350 - box.field_1324), 0.0);
		return dx * dx + dy * dy + dz * dz;
	}

	// Whether the player's box would fit in the given pose; collisions come from the world's blocks.
	public boolean method_52558(class_4050 pose) {
		class_1937 world = method_73183();
		if (world == null) {
			return true;
		}
		// Every pose but crouching is tested at standing height here; the game uses each pose's
		// own size, such as 0.6 high for swimming.
		double height = pose == class_4050.field_18081 ? 1.5 : 1.8;
		class_238 box = new class_238(method_23317() - 0.3, method_23318(), method_23321() - 0.3,
			method_23317() + 0.3, method_23318() + height, method_23321() + 0.3);
		return world.method_52569(this, box.method_1011(1.0E-7));
	}

	// ---- equipment lives in the inventory ----

	@Override
	public class_1799 method_6118(class_1304 slot) {
		return this.inventory.standinEquipped(slot);
	}

	@Override
	public void method_5673(class_1304 slot, class_1799 stack) {
		this.inventory.standinEquip(slot, stack);
	}

	// ---- messages and screens ----

	public void method_7353(class_2561 message, boolean overlay) {
	}

	public OptionalInt method_17355(class_3908 factory) {
		return OptionalInt.empty();
	}

	public void method_7346() {
		this.field_7512.method_7595(this);
		this.field_7512 = this.field_7498;
	}

	public void method_17354(int syncId, class_1916 offers, int levelProgress, int experience, boolean leveled, boolean refreshable) {
	}

	// ---- combat ----

	// Creative and spectator players only take damage that bypasses invulnerability.
	@Override
	public boolean method_5679(class_3218 world, class_1282 source) {
		if ((method_68878() || method_7325()) && !source.standinBypassesInvulnerability()) {
			return true;
		}
		return super.method_5679(world, source);
	}

	// Melee attack with the base attack damage (1); weapon attributes are not modelled.
	public void method_7324(class_1297 target) {
		if (!target.method_5732() || !(method_73183() instanceof class_3218 world)) {
			return;
		}
		target.method_64397(world, world.method_48963().method_48802(this), 1.0F);
	}

	public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
		if (!(method_73183() instanceof class_3218 world) || stack.method_7960()) {
			return null;
		}
		return method_5699(world, stack, (float) (method_5751() - 0.3));
	}

	@Override
	protected void method_16080(class_3218 world, class_1282 source) {
		// The inventory drops here whatever the rules say; the game keeps it when its
		// keepInventory rule is on.
		method_16078(world);
	}

	protected void method_16078(class_3218 world) {
		this.inventory.method_7388();
	}

	// Players stay in the world after death until the server respawns them.
	@Override
	protected void method_6153() {
		this.field_6213 = Math.min(this.field_6213 + 1, 20);
	}

	// ---- experience ----

	public void method_7255(int experience) {
		// The total isn't clamped and negative amounts never lower the level here; the game clamps
		// the total between 0 and Integer.MAX_VALUE and steps levels down while progress is
		// negative.
		this.field_7495 += experience;
		this.field_7510 += (float) experience / method_7349();
		while (this.field_7510 >= 1.0F) {
			this.field_7510 = (this.field_7510 - 1.0F) * method_7349();
			this.field_7520++;
			this.field_7510 /= method_7349();
		}
	}

	public int method_7349() {
		if (this.field_7520 >= 30) {
			return 112 + (this.field_7520 - 30) * 9;
		}
		return this.field_7520 >= 15 ? 37 + (this.field_7520 - 15) * 5 : 7 + this.field_7520 * 2;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (method_73183() != null && !method_73183().method_8608() && this instanceof class_3222 serverPlayer && method_5805()) {
			this.hungerManager.method_7588(serverPlayer);
		}
	}

	// ---- saved data ----

	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		class_11372 items = view.method_71461("Inventory");
		for (int slot = 0; slot < this.inventory.method_5439(); slot++) {
			class_1799 stack = this.inventory.method_5438(slot);
			if (!stack.method_7960()) {
				items.method_71468(Integer.toString(slot), class_1799.field_24671, stack);
			}
		}
		view.method_71465("SelectedItemSlot", this.inventory.method_67532());
		view.method_71465("XpLevel", this.field_7520);
		view.method_71465("XpTotal", this.field_7495);
		view.method_71468("XpP", com.mojang.serialization.Codec.FLOAT, this.field_7510);
		this.hungerManager.method_7582(view);
	}

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
		view.method_71420("Inventory").ifPresent(items -> {
			for (int slot = 0; slot < this.inventory.method_5439(); slot++) {
				final int index = slot;
				items.method_71426(Integer.toString(slot), class_1799.field_24671).ifPresent(stack -> this.inventory.method_5447(index, stack));
			}
		});
		this.inventory.method_61496(view.method_71424("SelectedItemSlot", 0));
		this.field_7520 = view.method_71424("XpLevel", 0);
		this.field_7495 = view.method_71424("XpTotal", 0);
		this.field_7510 = view.method_71426("XpP", com.mojang.serialization.Codec.FLOAT).orElse(0.0F);
		this.hungerManager.method_7584(view);
	}

	// The screen handler that is open while no other screen is: the player's own inventory.
	static final class StandinPlayerScreenHandler extends class_1703 {
		private final class_1657 owner;

		StandinPlayerScreenHandler(class_1657 owner) {
			super(null, 0);
			this.owner = owner;
		}

		@Override
		public class_1799 method_7601(class_1657 player, int slot) {
			return class_1799.field_8037;
		}

		@Override
		public boolean method_7597(class_1657 player) {
			return player == this.owner;
		}
	}
}
