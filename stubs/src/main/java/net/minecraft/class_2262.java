// Stand-in for Minecraft's BlockPosArgumentType (class_2262): three coordinates, each absolute, relative (~) or,
// all three together, local (^ left, up, forwards of the source's rotation).
package net.minecraft;

import java.util.Arrays;
import java.util.Collection;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class class_2262 implements ArgumentType<class_2262.PosArgument> {
	private static final SimpleCommandExceptionType INCOMPLETE = new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));
	private static final SimpleCommandExceptionType MIXED = new SimpleCommandExceptionType(new LiteralMessage("Cannot mix world & local coordinates (everything must either use ^ or not)"));

	// blockPos
	public static class_2262 method_9698() {
		return new class_2262();
	}

	// getBlockPos
	public static class_2338 method_48299(CommandContext<class_2168> context, String name) {
		return context.getArgument(name, PosArgument.class).toBlockPos(context.getSource());
	}

	@Override
	public PosArgument parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		boolean local = reader.canRead() && reader.peek() == '^';
		double[] values = new double[3];
		boolean[] relative = new boolean[3];
		for (int axis = 0; axis < 3; axis++) {
			if (axis > 0) {
				if (!reader.canRead() || reader.peek() != ' ') {
					reader.setCursor(start);
					throw INCOMPLETE.createWithContext(reader);
				}
				reader.skip();
			}
			if (!reader.canRead()) {
				reader.setCursor(start);
				throw INCOMPLETE.createWithContext(reader);
			}
			char prefix = reader.peek();
			if ((prefix == '^') != local) {
				reader.setCursor(start);
				throw MIXED.createWithContext(reader);
			}
			if (prefix == '^' || prefix == '~') {
				reader.skip();
				relative[axis] = true;
				values[axis] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
			} else {
				values[axis] = reader.readInt();
			}
		}
		return new PosArgument(local, values, relative);
	}

	/**
	 * With no listSuggestions override, Brigadier's default offers no suggestions here, while
	 * Minecraft suggests the looked-at block's coordinates or ~ ~ ~.
	 */
	@Override
	public Collection<String> getExamples() {
		return Arrays.asList("0 0 0", "~ ~ ~", "^ ^ ^", "~1 ~-2 ~3");
	}

	// A parsed position, resolved against the command source when the command runs.
	public record PosArgument(boolean local, double[] values, boolean[] relative) {
		public class_243 toAbsolute(class_2168 source) {
			class_243 origin = source.method_9222();
			if (local) {
				double yaw = Math.toRadians(source.standinYaw());
				double pitch = Math.toRadians(source.standinPitch());
				// forward, up (forward turned 90 degrees upwards) and left (up x forward) unit vectors
				double fx = -Math.sin(yaw) * Math.cos(pitch);
				double fy = -Math.sin(pitch);
				double fz = Math.cos(yaw) * Math.cos(pitch);
				double ux = -Math.sin(yaw) * Math.sin(pitch);
				double uy = Math.cos(pitch);
				double uz = Math.cos(yaw) * Math.sin(pitch);
				double lx = fz * uy - fy * uz;
				double ly = fx * uz - fz * ux;
				double lz = fy * ux - fx * uy;
				double left = values[0];
				double up = values[1];
				double forward = values[2];
				return new class_243(
					origin.field_1352 + lx * left + ux * up + fx * forward,
					origin.field_1351 + ly * left + uy * up + fy * forward,
					origin.field_1350 + lz * left + uz * up + fz * forward);
			}
			// Absolute x and z gain 0.5 here, which still floors back to the typed block in
			// toBlockPos, while Minecraft's block position argument keeps absolute values as
			// typed.
			return new class_243(
				relative[0] ? origin.field_1352 + values[0] : values[0] + 0.5,
				relative[1] ? origin.field_1351 + values[1] : values[1],
				relative[2] ? origin.field_1350 + values[2] : values[2] + 0.5);
		}

		public class_2338 toBlockPos(class_2168 source) {
			class_243 pos = toAbsolute(source);
			return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));
		}
	}
}
