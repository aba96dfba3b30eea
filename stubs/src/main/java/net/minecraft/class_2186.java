// Stand-in for Minecraft's EntityArgumentType (class_2186): entity selectors @s @p @a @r @e, a player name or a UUID
// (selector arguments in [...] are not supported by this stand-in and fail to parse).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class class_2186 implements ArgumentType<class_2186.Selector> {
	private static final SimpleCommandExceptionType NOT_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
	private static final SimpleCommandExceptionType UNKNOWN_SELECTOR = new SimpleCommandExceptionType(new LiteralMessage("Unknown selector type"));
	private static final SimpleCommandExceptionType NO_ARGUMENTS = new SimpleCommandExceptionType(new LiteralMessage("Selector arguments are not supported here"));
	private static final SimpleCommandExceptionType EXPECTED_TARGET = new SimpleCommandExceptionType(new LiteralMessage("Expected a player name, UUID or selector"));

	private final boolean singleTarget;
	private final boolean playersOnly;

	private class_2186(boolean singleTarget, boolean playersOnly) {
		this.singleTarget = singleTarget;
		this.playersOnly = playersOnly;
	}

	// entities
	public static class_2186 method_9306() {
		return new class_2186(false, false);
	}

	// players
	public static class_2186 method_9308() {
		return new class_2186(false, true);
	}

	// getEntities
	public static Collection<? extends class_1297> method_9317(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
		List<class_1297> found = context.getArgument(name, Selector.class).resolve(context.getSource());
		if (found.isEmpty()) {
			throw NOT_FOUND.create();
		}
		return found;
	}

	@Override
	public Selector parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		Selector selector;
		if (reader.canRead() && reader.peek() == '@') {
			reader.skip();
			if (!reader.canRead()) {
				reader.setCursor(start);
				throw UNKNOWN_SELECTOR.createWithContext(reader);
			}
			char kind = reader.read();
			// @n is rejected here, while Minecraft accepts it as the nearest entity.
			if ("sparen".indexOf(kind) < 0 || kind == 'n') {
				reader.setCursor(start);
				throw UNKNOWN_SELECTOR.createWithContext(reader);
			}
			if (reader.canRead() && reader.peek() == '[') {
				throw NO_ARGUMENTS.createWithContext(reader);
			}
			selector = new Selector(kind, null);
		} else {
			String token = reader.readUnquotedString();
			if (token.isEmpty()) {
				throw EXPECTED_TARGET.createWithContext(reader);
			}
			selector = new Selector('\0', token);
		}
		if (playersOnly && selector.kind == 'e') {
			reader.setCursor(start);
			throw new SimpleCommandExceptionType(new LiteralMessage("Only players may be affected by this command, but the provided selector includes entities")).createWithContext(reader);
		}
		if (singleTarget && (selector.kind == 'a' || selector.kind == 'e')) {
			reader.setCursor(start);
			throw new SimpleCommandExceptionType(new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one")).createWithContext(reader);
		}
		return selector;
	}

	@Override
	public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
		List<String> candidates = new ArrayList<>(List.of("@a", "@e", "@p", "@r", "@s"));
		if (context.getSource() instanceof class_2172 source) {
			candidates.addAll(source.method_9262());
		}
		return class_2172.method_9265(candidates, builder);
	}

	// A parsed selector: a kind (s, p, a, r, e) or a name/UUID, resolved when the command runs.
	public static final class Selector {
		private final char kind;
		private final String target;

		Selector(char kind, String target) {
			this.kind = kind;
			this.target = target;
		}

		public List<class_1297> resolve(class_2168 source) {
			List<class_1297> result = new ArrayList<>();
			List<class_3222> players = source.method_9211().method_3760().method_14571();
			class_243 origin = source.method_9222();
			switch (kind) {
				case 's' -> {
					if (source.method_9228() != null) {
						result.add(source.method_9228());
					}
				}
				case 'a' -> result.addAll(players);
				case 'p' -> players.stream()
					.filter(player -> player.method_51469() == source.method_9225())
					.min(Comparator.comparingDouble(player -> squaredDistance(player, origin)))
					.ifPresent(result::add);
				case 'r' -> {
					if (!players.isEmpty()) {
						result.add(players.get(java.util.concurrent.ThreadLocalRandom.current().nextInt(players.size())));
					}
				}
				// Dead entities are included here, while Minecraft's @e only selects living
				// entities.
				case 'e' -> {
					for (class_3218 world : source.method_9211().method_3738()) {
						result.addAll(world.standinEntities());
					}
				}
				default -> {
					class_3222 byName = source.method_9211().method_3760().method_14566(target);
					if (byName != null) {
						result.add(byName);
					} else {
						UUID uuid = parseUuid(target);
						if (uuid != null) {
							for (class_3218 world : source.method_9211().method_3738()) {
								class_1297 entity = world.method_66347(uuid);
								if (entity != null) {
									result.add(entity);
									break;
								}
							}
						}
					}
				}
			}
			return result;
		}

		private static double squaredDistance(class_1297 entity, class_243 origin) {
			double dx = entity.method_23317() - origin.field_1352;
			double dy = entity.method_23318() - origin.field_1351;
			double dz = entity.method_23321() - origin.field_1350;
			return dx * dx + dy * dy + dz * dz;
		}

		private static UUID parseUuid(String text) {
			try {
				return UUID.fromString(text);
			} catch (IllegalArgumentException exception) {
				return null;
			}
		}

		@Override
		public String toString() {
			return target != null ? target : "@" + kind;
		}
	}
}
