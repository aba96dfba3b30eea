// Stand-in for Minecraft's CommandManager (class_2170): the server's Brigadier dispatcher, the vanilla commands
// this stand-in keeps (kill, op, deop, list, stop), the mods' commands, and command execution.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.server.MinecraftServer;

public class class_2170 {
	// Permission levels.
	public static final int field_31837 = 0;
	public static final int field_31838 = 1;
	public static final int field_31839 = 2;
	public static final int field_31840 = 3;
	public static final int field_31841 = 4;

	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

	public class_2170(class_5364 environment, class_7157 registryAccess) {
		class_3075.method_13429(dispatcher);
		// op, deop and stop are registered in every environment here, while Minecraft adds those
		// three only for a dedicated server.
		registerServerCommands(dispatcher);
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess, environment);
	}

	public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
		return LiteralArgumentBuilder.literal(literal);
	}

	public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	// requirePermissionLevel: a requirement that the source has at least this level.
	public static Predicate<class_2168> method_71774(int level) {
		return source -> source.method_9259(level);
	}

	// getDispatcher
	public CommandDispatcher<class_2168> method_9235() {
		return dispatcher;
	}

	// executeWithPrefix: a leading '/' is optional. Syntax errors go back to the source; returns the result.
	public int method_44252(class_2168 source, String command) {
		String line = command.startsWith("/") ? command.substring(1) : command;
		ParseResults<class_2168> parse = dispatcher.parse(line, source);
		try {
			return dispatcher.execute(parse);
		} catch (CommandSyntaxException exception) {
			source.method_9213(class_2561.method_43470(exception.getRawMessage().getString()));
			String input = exception.getInput();
			if (input != null && exception.getCursor() >= 0) {
				// The last ten characters before the error, then the rest of the line and a marker.
				int cursor = Math.min(input.length(), exception.getCursor());
				String context = (cursor > CommandSyntaxException.CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, cursor - CommandSyntaxException.CONTEXT_AMOUNT), cursor) + input.substring(cursor) + "<--[HERE]";
				source.method_9213(class_2561.method_43470(context));
			}
			return 0;
		} catch (RuntimeException exception) {
			source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + exception));
			exception.printStackTrace();
			return 0;
		}
	}

	// The dedicated server's own administration commands.
	private static void registerServerCommands(CommandDispatcher<class_2168> dispatcher) {
		dispatcher.register(method_9247("op")
			.requires(method_71774(field_31840))
			.then(method_9244("player", StringArgumentType.word())
				.executes(context -> setOperator(context.getSource(), StringArgumentType.getString(context, "player"), true))));
		dispatcher.register(method_9247("deop")
			.requires(method_71774(field_31840))
			.then(method_9244("player", StringArgumentType.word())
				.executes(context -> setOperator(context.getSource(), StringArgumentType.getString(context, "player"), false))));
		dispatcher.register(method_9247("list")
			.executes(context -> {
				List<class_3222> players = context.getSource().method_9211().method_3760().method_14571();
				StringBuilder names = new StringBuilder();
				for (class_3222 player : players) {
					if (!names.isEmpty()) {
						names.append(", ");
					}
					names.append(player.method_5477().getString());
				}
				// Minecraft's list message also states the player limit ("There are N of a max of
				// M players online"), which this stub leaves out.
				context.getSource().method_9226(() -> class_2561.method_43470("There are " + players.size() + " players online: " + names), false);
				return players.size();
			}));
		dispatcher.register(method_9247("stop")
			.requires(method_71774(field_31841))
			.executes(context -> {
				context.getSource().method_9226(() -> class_2561.method_43470("Stopping the server"), true);
				context.getSource().method_9211().standinRequestStop();
				return 1;
			}));
	}

	private static int setOperator(class_2168 source, String name, boolean op) {
		MinecraftServer server = source.method_9211();
		class_3324 playerManager = server.method_3760();
		java.util.UUID uuid = playerManager.standinUuidFor(name);
		boolean changed = op ? playerManager.standinOp(uuid, name) : playerManager.standinDeop(uuid);
		if (!changed) {
			source.method_9213(class_2561.method_43470(op ? "Nothing changed. The player already is an operator" : "Nothing changed. The player is not an operator"));
			return 0;
		}
		source.method_9226(() -> class_2561.method_43470(op ? "Made " + name + " a server operator" : "Made " + name + " no longer a server operator"), true);
		return 1;
	}

	// RegistrationEnvironment: which kind of server the commands are registered for.
	public enum class_5364 {
		field_25419(true, true),
		field_25420(false, true),
		field_25421(true, false);

		private final boolean integrated;
		private final boolean dedicated;

		class_5364(boolean integrated, boolean dedicated) {
			this.integrated = integrated;
			this.dedicated = dedicated;
		}

		public boolean standinIntegrated() {
			return integrated;
		}

		public boolean standinDedicated() {
			return dedicated;
		}
	}
}
