/*
 * Registers each of the three boundary codecs, taken from its CODEC_HOLDER with comp_640, into
 * class_7923.field_41160 under the "breached" namespace and the given name.
 */
package nrd.breached.worldgen.density;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_6910;
import net.minecraft.class_7923;

public final class BreachedDensityFunctions {
	private BreachedDensityFunctions() {
	}

	public static void register() {
		register("island_boundary", IslandBoundaryDensityFunction.CODEC_HOLDER.comp_640());
		register("mountain_boundary", MountainBoundaryDensityFunction.CODEC_HOLDER.comp_640());
		register("boundary_blend", BoundaryBlendDensityFunction.CODEC_HOLDER.comp_640());
	}

	private static void register(String name, MapCodec<? extends class_6910> codec) {
		class_2378.method_10230(class_7923.field_41160, class_2960.method_60655("breached", name), codec);
	}
}
