// Stand-in for Minecraft's ServerPlayerEntity (class_3222): only the members this mod calls.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	private final MinecraftServer server;
	public class_3244 field_13987;
	// Every text sent to this player (chat and action bar), in order.
	public final List<class_2561> standinMessages = new ArrayList<>();
	// Every custom payload sent to this player, in order.
	public final List<class_8710> standinPayloads = new ArrayList<>();
	// The trade offers last sent to this player's merchant screen.
	public class_1916 standinTradeOffers;
	private class_10766 respawn;
	private int screenHandlerSyncId;

	public class_3222(MinecraftServer server, class_3218 world, String name) {
		// The UUID always comes from the name, as on an offline-mode server. An online-mode server
		// would use the account's own UUID from the profile instead.
		super(world, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
		this.server = server;
		this.field_13987 = new class_3244(server, this);
	}

	@Override
	public MinecraftServer method_5682() {
		return this.server;
	}

	public class_3218 method_51469() {
		return (class_3218) method_73183();
	}

	@Override
	public int standinPermissionLevel() {
		// Operators always get level 4 and every other player 0, where the game uses the level
		// stored in that operator's entry.
		return this.server != null && this.server.method_3760() != null
			&& this.server.method_3760().standinIsOperator(method_5667()) ? 4 : 0;
	}

	// ---- game mode ----

	public boolean method_7336(class_1934 gameMode) {
		if (gameMode == this.standinGameMode) {
			return false;
		}
		this.standinGameMode = gameMode;
		if (gameMode == class_1934.field_9219) {
			method_5848();
		}
		return true;
	}

	// ---- messages ----

	@Override
	public void method_7353(class_2561 message, boolean overlay) {
		// The overlay flag is ignored. Chat and action-bar texts land in the same list in order,
		// whereas the game sends them to the client as separate kinds of message.
		this.standinMessages.add(message);
	}

	public void method_43496(class_2561 message) {
		this.standinMessages.add(message);
	}

	public void method_43502(class_2561 message, boolean overlay) {
		this.standinMessages.add(message);
	}

	// ---- screens ----

	@Override
	public OptionalInt method_17355(class_3908 factory) {
		if (factory == null) {
			return OptionalInt.empty();
		}
		if (this.field_7512 != this.field_7498) {
			method_7346();
		}
		this.screenHandlerSyncId = this.screenHandlerSyncId % 100 + 1;
		class_1703 handler = factory.method_17357(this.screenHandlerSyncId, method_31548(), this);
		if (handler == null) {
			return OptionalInt.empty();
		}
		this.field_7512 = handler;
		return OptionalInt.of(this.screenHandlerSyncId);
	}

	@Override
	public void method_17354(int syncId, class_1916 offers, int levelProgress, int experience, boolean leveled, boolean refreshable) {
		this.standinTradeOffers = offers;
	}

	// ---- experience ----

	public void method_14228(int points) {
		float needed = method_7349();
		this.field_7510 = Math.max(0.0F, Math.min(points / needed, (needed - 1.0F) / needed));
		this.field_7495 = points;
	}

	public void method_14252(int level) {
		this.field_7520 = Math.max(0, level);
	}

	// ---- respawn ----

	public class_10766 method_67564() {
		return this.respawn;
	}

	public void method_26284(class_10766 respawn, boolean sendMessage) {
		if (respawn != null && respawn.equals(this.respawn)) {
			return;
		}
		if (respawn != null && sendMessage) {
			method_7353(class_2561.method_43471("block.minecraft.set_spawn"), false);
		}
		this.respawn = respawn;
	}

	// Vanilla spreads new players around the spawn point; the stand-in uses the spawn point itself.
	@Override
	public class_2338 method_14245(class_3218 world, class_2338 basePos) {
		return basePos;
	}

	// Where the player respawns: its respawn point if the block there still stands, else the world spawn.
	public class_5454 method_60590(boolean alive, class_5454.class_9823 postDimensionTransition) {
		if (this.respawn != null && this.server != null) {
			class_5217.class_12064 data = this.respawn.respawnData();
			class_3218 world = this.server.method_3847(data.dimension());
			if (world != null && (this.respawn.forced() || !world.method_8320(data.pos()).method_26215())) {
				class_243 pos = new class_243(data.pos().method_10263() + 0.5, data.pos().method_10264() + (this.respawn.forced() ? 0.0 : 0.5625), data.pos().method_10260() + 0.5);
				return new class_5454(world, pos, class_243.field_1353, data.yaw(), data.pitch(), false, postDimensionTransition);
			}
			return class_5454.method_74892(this, postDimensionTransition);
		}
		class_5454 spawn = class_5454.method_74892(this, postDimensionTransition);
		class_2338 pos = method_14245(spawn.comp_2820(), class_2338.method_49637(spawn.comp_2821().field_1352, spawn.comp_2821().field_1351, spawn.comp_2821().field_1350));
		return new class_5454(spawn.comp_2820(), new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5),
			class_243.field_1353, spawn.comp_2823(), spawn.comp_2824(), false, postDimensionTransition);
	}

	// Carries the old player's state over to the respawned one (everything when it did not die).
	public void method_14203(class_3222 oldPlayer, boolean alive) {
		this.standinGameMode = oldPlayer.standinGameMode;
		this.respawn = oldPlayer.respawn;
		for (int slot = 0; slot < oldPlayer.method_7274().method_5439(); slot++) {
			method_7274().method_5447(slot, oldPlayer.method_7274().method_5438(slot));
		}
		if (alive) {
			method_31548().method_7377(oldPlayer.method_31548());
			method_6033(oldPlayer.method_6032());
			method_7344().method_7580(oldPlayer.method_7344().method_7586());
			method_7344().method_7581(oldPlayer.method_7344().method_7589());
			this.field_7520 = oldPlayer.field_7520;
			this.field_7495 = oldPlayer.field_7495;
			this.field_7510 = oldPlayer.field_7510;
			for (class_1293 effect : oldPlayer.method_6026()) {
				method_6092(new class_1293(effect));
			}
		}
		for (String tag : oldPlayer.method_5752()) {
			method_5780(tag);
		}
	}

	// ---- saved data ----

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
		this.standinGameMode = class_1934.method_8378(view.method_71428("playerGameType", "survival"), class_1934.field_9215);
		view.method_71420("respawn").ifPresent(saved -> {
			class_5321<class_1937> dimension = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(saved.method_71428("dimension", "minecraft:overworld")));
			class_2338 pos = new class_2338(saved.method_71424("x", 0), saved.method_71424("y", 0), saved.method_71424("z", 0));
			float yaw = saved.method_71426("yaw", com.mojang.serialization.Codec.FLOAT).orElse(0.0F);
			float pitch = saved.method_71426("pitch", com.mojang.serialization.Codec.FLOAT).orElse(0.0F);
			this.respawn = new class_10766(class_5217.class_12064.method_74895(dimension, pos, yaw, pitch), saved.method_71433("forced", false));
		});
	}

	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		view.method_71469("playerGameType", this.standinGameMode.method_8381());
		if (this.respawn != null) {
			class_5217.class_12064 data = this.respawn.respawnData();
			class_11372 saved = view.method_71461("respawn");
			saved.method_71469("dimension", data.dimension().method_29177().toString());
			saved.method_71465("x", data.pos().method_10263());
			saved.method_71465("y", data.pos().method_10264());
			saved.method_71465("z", data.pos().method_10260());
			saved.method_71468("yaw", com.mojang.serialization.Codec.FLOAT, data.yaw());
			saved.method_71468("pitch", com.mojang.serialization.Codec.FLOAT, data.pitch());
			saved.method_71472("forced", this.respawn.forced());
		}
	}

	// A player's respawn point: where (dimension, block, facing) and whether it was set without a bed or anchor.
	public record class_10766(class_5217.class_12064 respawnData, boolean forced) {
	}
}
