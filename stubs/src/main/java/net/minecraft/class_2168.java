// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, where, with which permission
// level, and where its feedback goes (the console prints it, a player receives it in standinMessages).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
	private static final SimpleCommandExceptionType REQUIRES_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
	private static final SimpleCommandExceptionType REQUIRES_ENTITY = new SimpleCommandExceptionType(new LiteralMessage("An entity is required to run this command here"));

	private final class_2165 output;
	private final class_243 position;
	private final float yaw;
	private final float pitch;
	private final class_3218 world;
	private final int level;
	private final String name;
	private final class_2561 displayName;
	private final MinecraftServer server;
	private final class_1297 entity;
	private final boolean silent;

	public class_2168(class_2165 output, class_243 position, float yaw, float pitch, class_3218 world, int level, String name, class_2561 displayName, MinecraftServer server, class_1297 entity, boolean silent) {
		this.output = output;
		this.position = position;
		this.yaw = yaw;
		this.pitch = pitch;
		this.world = world;
		this.level = level;
		this.name = name;
		this.displayName = displayName;
		this.server = server;
		this.entity = entity;
		this.silent = silent;
	}

	// The server console: permission level 4, at the overworld's origin.
	public static class_2168 standinConsole(MinecraftServer server) {
		return new class_2168(server, class_243.field_1353, 0.0F, 0.0F, server.method_30002(), 4, "Server", class_2561.method_43470("Server"), server, null, false);
	}

	// A player's own source: at the player, level 4 for operators and 0 for everyone else.
	public static class_2168 standinForPlayer(class_3222 player) {
		MinecraftServer server = player.method_51469().method_8503();
		// Every operator gets level 4 here, while Minecraft gives each operator the permission
		// level stored for them.
		int level = server != null && server.method_3760().standinIsOperator(player.method_5667()) ? 4 : 0;
		String name = player.method_5477().getString();
		// Messages are stored in the player's standinMessages list, where Minecraft would send
		// them to the player's client.
		class_2165 output = message -> player.standinMessages.add(message);
		return new class_2168(output, new class_243(player.method_23317(), player.method_23318(), player.method_23321()), player.method_36454(), player.method_36455(), player.method_51469(), level, name, player.method_5477(), server, player, false);
	}

	public class_2168 standinWithLevel(int newLevel) {
		return new class_2168(output, position, yaw, pitch, world, newLevel, name, displayName, server, entity, silent);
	}

	// withSilent
	public class_2168 method_9217() {
		return new class_2168(output, position, yaw, pitch, world, level, name, displayName, server, entity, true);
	}

	// getServer
	public MinecraftServer method_9211() {
		return server;
	}

	// getWorld
	public class_3218 method_9225() {
		return world;
	}

	// getPosition
	public class_243 method_9222() {
		return position;
	}

	public float standinYaw() {
		return yaw;
	}

	public float standinPitch() {
		return pitch;
	}

	// getName
	public String method_9214() {
		return name;
	}

	// getDisplayName
	public class_2561 method_9223() {
		return displayName;
	}

	// getEntity
	public class_1297 method_9228() {
		return entity;
	}

	// getEntityOrThrow
	public class_1297 method_9229() throws CommandSyntaxException {
		if (entity == null) {
			throw REQUIRES_ENTITY.create();
		}
		return entity;
	}

	// getPlayer
	public class_3222 method_44023() {
		return entity instanceof class_3222 player ? player : null;
	}

	// getPlayerOrThrow
	public class_3222 method_9207() throws CommandSyntaxException {
		if (entity instanceof class_3222 player) {
			return player;
		}
		throw REQUIRES_PLAYER.create();
	}

	// isExecutedByPlayer
	public boolean method_43737() {
		return entity instanceof class_3222;
	}

	// hasPermissionLevel
	public boolean method_9259(int required) {
		return level >= required;
	}

	public int standinLevel() {
		return level;
	}

	// sendFeedback: to this source's output; with broadcastToOps also to every other operator online.
	public void method_9226(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps) {
		if (silent) {
			return;
		}
		class_2561 feedback = feedbackSupplier.get();
		output.method_43496(feedback);
		if (broadcastToOps && server != null) {
			class_2561 notice = class_2561.method_43470("[" + name + ": ").method_10852(feedback).method_10852(class_2561.method_43470("]")).method_27695(class_124.field_1080, class_124.field_1056);
			for (class_3222 player : server.method_3760().method_14571()) {
				if (player != entity && server.method_3760().standinIsOperator(player.method_5667())) {
					player.standinMessages.add(notice);
				}
			}
			if (output != server) {
				server.method_43496(notice);
			}
		}
	}

	// sendError: the message in red.
	public void method_9213(class_2561 message) {
		if (silent) {
			return;
		}
		output.method_43496(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
	}

	// sendMessage
	public void method_45068(class_2561 message) {
		if (!silent) {
			output.method_43496(message);
		}
	}

	@Override
	public Collection<String> method_9262() {
		List<String> names = new ArrayList<>();
		if (server != null) {
			for (class_3222 player : server.method_3760().method_14571()) {
				names.add(player.method_5477().getString());
			}
		}
		return names;
	}
}
