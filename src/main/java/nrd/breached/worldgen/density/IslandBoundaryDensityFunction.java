/*
 * Lowers an input density above a seabed height wherever OrganicBoundary reports radial progress
 * past the shore radius. The amount removed is strength times that radial progress times a
 * smoothed vertical ramp that starts at seabedY and completes at fullDepthY. Positions at or below
 * seabedY, or with zero radial progress, keep the input value. The batch method applies the same
 * applyBoundary rule to each slot after the input has filled the array.
 */
package nrd.breached.worldgen.density;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_3532;
import net.minecraft.class_6910;
import net.minecraft.class_7243;

public record IslandBoundaryDensityFunction(
	class_6910 input,
	class_6910 shapeNoise,
	class_6910 detailNoise,
	double shoreRadius,
	double oceanRadius,
	double shapeVariation,
	double detailVariation,
	double shapeExponent,
	double hardBorderRadius,
	double hardBorderFade,
	int seabedY,
	int fullDepthY,
	double strength
) implements class_6910 {
	/**
	 * shore_radius and ocean_radius become OrganicBoundary's inner and outer radii; seabed_y and
	 * full_depth_y have no range here, only an order check in the constructor.
	 */
	private static final MapCodec<IslandBoundaryDensityFunction> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
		class_6910.field_37059.fieldOf("input").forGetter(IslandBoundaryDensityFunction::input),
		class_6910.field_37059.fieldOf("shape_noise").forGetter(IslandBoundaryDensityFunction::shapeNoise),
		class_6910.field_37059.fieldOf("detail_noise").forGetter(IslandBoundaryDensityFunction::detailNoise),
		Codec.doubleRange(1.0D, 3.0E7D)
			.fieldOf("shore_radius")
			.forGetter(IslandBoundaryDensityFunction::shoreRadius),
		Codec.doubleRange(1.0D, 3.0E7D)
			.fieldOf("ocean_radius")
			.forGetter(IslandBoundaryDensityFunction::oceanRadius),
		Codec.doubleRange(0.0D, 1024.0D)
			.fieldOf("shape_variation")
			.forGetter(IslandBoundaryDensityFunction::shapeVariation),
		Codec.doubleRange(0.0D, 1024.0D)
			.fieldOf("detail_variation")
			.forGetter(IslandBoundaryDensityFunction::detailVariation),
		Codec.doubleRange(2.0D, 64.0D)
			.fieldOf("shape_exponent")
			.forGetter(IslandBoundaryDensityFunction::shapeExponent),
		Codec.doubleRange(1.0D, 3.0E7D)
			.fieldOf("hard_border_radius")
			.forGetter(IslandBoundaryDensityFunction::hardBorderRadius),
		Codec.doubleRange(1.0D, 1024.0D)
			.fieldOf("hard_border_fade")
			.forGetter(IslandBoundaryDensityFunction::hardBorderFade),
		Codec.INT.fieldOf("seabed_y").forGetter(IslandBoundaryDensityFunction::seabedY),
		Codec.INT.fieldOf("full_depth_y").forGetter(IslandBoundaryDensityFunction::fullDepthY),
		Codec.doubleRange(0.0D, 64.0D)
			.fieldOf("strength")
			.forGetter(IslandBoundaryDensityFunction::strength)
	).apply(instance, IslandBoundaryDensityFunction::new));
	public static final class_7243<IslandBoundaryDensityFunction> CODEC_HOLDER = class_7243.method_42116(CODEC);

	/**
	 * A fullDepthY equal to seabedY would make the vertical ramp divide by zero; the radius and
	 * fade checks guard OrganicBoundary's divisor and fade start.
	 */
	public IslandBoundaryDensityFunction {
		if (oceanRadius <= shoreRadius) {
			throw new IllegalArgumentException("ocean_radius must be greater than shore_radius");
		}

		if (fullDepthY <= seabedY) {
			throw new IllegalArgumentException("full_depth_y must be greater than seabed_y");
		}

		if (hardBorderFade >= hardBorderRadius) {
			throw new IllegalArgumentException("hard_border_fade must be smaller than hard_border_radius");
		}
	}

	public double method_40464(class_6910.class_6912 pos) {
		return applyBoundary(pos, this.input.method_40464(pos));
	}

	private double applyBoundary(class_6910.class_6912 pos, double density) {
		// The seabed and everything below it is left untouched
		if (pos.comp_372() <= this.seabedY) {
			return density;
		}

		// The height test runs first, so positions below the seabed never sample the two noises.
		double radialProgress = OrganicBoundary.progress(
			pos,
			this.shapeNoise,
			this.detailNoise,
			this.shoreRadius,
			this.oceanRadius,
			this.shapeVariation,
			this.detailVariation,
			this.shapeExponent,
			this.hardBorderRadius,
			this.hardBorderFade
		);

		// Inside the shore radius the progress is zero, so the input is returned without computing
		// the vertical ramp.
		if (radialProgress <= 0.0D) {
			return density;
		}

		// Example: seabedY 40, fullDepthY 60 and y 50 give 10 / 20 = 0.5, which smoothStep leaves
		// at 0.5; with strength 4 and radial progress 1 the density drops by 2.
		double verticalProgress = smoothStep(class_3532.method_15350(
			(double) (pos.comp_372() - this.seabedY) / (double) (this.fullDepthY - this.seabedY),
			0.0D,
			1.0D
		));
		return density - this.strength * radialProgress * verticalProgress;
	}

	public void method_40470(double[] densities, class_6910.class_6911 applier) {
		// Same order as the single-position path: input values first, then the boundary is applied
		// slot by slot at the applier's position.
		this.input.method_40470(densities, applier);

		for (int i = 0; i < densities.length; i++) {
			densities[i] = applyBoundary(applier.method_40477(i), densities[i]);
		}
	}

	public class_6910 method_40469(class_6910.class_6915 visitor) {
		return visitor.apply(new IslandBoundaryDensityFunction(
			this.input.method_40469(visitor),
			this.shapeNoise.method_40469(visitor),
			this.detailNoise.method_40469(visitor),
			this.shoreRadius,
			this.oceanRadius,
			this.shapeVariation,
			this.detailVariation,
			this.shapeExponent,
			this.hardBorderRadius,
			this.hardBorderFade,
			this.seabedY,
			this.fullDepthY,
			this.strength
		));
	}

	/**
	 * Lowered by strength, the most applyBoundary subtracts when both progress factors reach 1;
	 * comp_378 passes through because the code only subtracts.
	 */
	public double comp_377() {
		return this.input.comp_377() - this.strength;
	}

	public double comp_378() {
		return this.input.comp_378();
	}

	public class_7243<? extends class_6910> method_41062() {
		return CODEC_HOLDER;
	}

	/**
	 * Cubic ease 3v² − 2v³ with flat ends: 0 and 1 map to themselves, 0.5 to 0.5 and 0.25 to
	 * 0.15625.
	 */
	private static double smoothStep(double value) {
		return value * value * (3.0D - 2.0D * value);
	}
}
