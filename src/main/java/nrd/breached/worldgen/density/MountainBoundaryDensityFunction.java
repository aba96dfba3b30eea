/*
 * Adds mass to an input density inside an organic boundary, building up to a crest height taken
 * from class_3532.method_16436 over radial progress, foothillY and peakY, shifted by a ridge noise
 * times heightVariation. Below the crest the addition fades in over CREST_FADE_HEIGHT units of
 * height. The same ridge sample also scales the added mass, from 0.35 of strength at a sample of
 * -1 to all of it at +1. The single-position and batch paths share applyBoundary, and the visitor
 * path rebuilds all four child functions.
 */
package nrd.breached.worldgen.density;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_3532;
import net.minecraft.class_6910;
import net.minecraft.class_7243;

public record MountainBoundaryDensityFunction(
	class_6910 input,
	class_6910 shapeNoise,
	class_6910 detailNoise,
	class_6910 ridgeNoise,
	double foothillRadius,
	double peakRadius,
	double shapeVariation,
	double detailVariation,
	double shapeExponent,
	double hardBorderRadius,
	double hardBorderFade,
	int foothillY,
	int peakY,
	double heightVariation,
	double strength
) implements class_6910 {
	/**
	 * Height below the crest over which the addition ramps from nothing to full; a position 20
	 * below the crest gets a ratio of 0.5.
	 */
	private static final int CREST_FADE_HEIGHT = 40;
	/**
	 * height_variation is capped at 256 and strength at 64; the order of the two radii and of
	 * foothill_y and peak_y is checked in the constructor.
	 */
	private static final MapCodec<MountainBoundaryDensityFunction> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
		class_6910.field_37059.fieldOf("input").forGetter(MountainBoundaryDensityFunction::input),
		class_6910.field_37059.fieldOf("shape_noise").forGetter(MountainBoundaryDensityFunction::shapeNoise),
		class_6910.field_37059.fieldOf("detail_noise").forGetter(MountainBoundaryDensityFunction::detailNoise),
		class_6910.field_37059.fieldOf("ridge_noise").forGetter(MountainBoundaryDensityFunction::ridgeNoise),
		Codec.doubleRange(1.0D, 3.0E7D)
			.fieldOf("foothill_radius")
			.forGetter(MountainBoundaryDensityFunction::foothillRadius),
		Codec.doubleRange(1.0D, 3.0E7D)
			.fieldOf("peak_radius")
			.forGetter(MountainBoundaryDensityFunction::peakRadius),
		Codec.doubleRange(0.0D, 1024.0D)
			.fieldOf("shape_variation")
			.forGetter(MountainBoundaryDensityFunction::shapeVariation),
		Codec.doubleRange(0.0D, 1024.0D)
			.fieldOf("detail_variation")
			.forGetter(MountainBoundaryDensityFunction::detailVariation),
		Codec.doubleRange(2.0D, 64.0D)
			.fieldOf("shape_exponent")
			.forGetter(MountainBoundaryDensityFunction::shapeExponent),
		Codec.doubleRange(1.0D, 3.0E7D)
			.fieldOf("hard_border_radius")
			.forGetter(MountainBoundaryDensityFunction::hardBorderRadius),
		Codec.doubleRange(1.0D, 1024.0D)
			.fieldOf("hard_border_fade")
			.forGetter(MountainBoundaryDensityFunction::hardBorderFade),
		Codec.INT.fieldOf("foothill_y").forGetter(MountainBoundaryDensityFunction::foothillY),
		Codec.INT.fieldOf("peak_y").forGetter(MountainBoundaryDensityFunction::peakY),
		Codec.doubleRange(0.0D, 256.0D)
			.fieldOf("height_variation")
			.forGetter(MountainBoundaryDensityFunction::heightVariation),
		Codec.doubleRange(0.0D, 64.0D)
			.fieldOf("strength")
			.forGetter(MountainBoundaryDensityFunction::strength)
	).apply(instance, MountainBoundaryDensityFunction::new));
	public static final class_7243<MountainBoundaryDensityFunction> CODEC_HOLDER = class_7243.method_42116(CODEC);

	/**
	 * Equal radii would make OrganicBoundary's organic ramp divide by zero, and the fade check
	 * keeps the hard border's fade start above zero.
	 */
	public MountainBoundaryDensityFunction {
		if (peakRadius <= foothillRadius) {
			throw new IllegalArgumentException("peak_radius must be greater than foothill_radius");
		}

		if (peakY <= foothillY) {
			throw new IllegalArgumentException("peak_y must be greater than foothill_y");
		}

		if (hardBorderFade >= hardBorderRadius) {
			throw new IllegalArgumentException("hard_border_fade must be smaller than hard_border_radius");
		}
	}

	public double method_40464(class_6910.class_6912 pos) {
		return applyBoundary(pos, this.input.method_40464(pos));
	}

	private double applyBoundary(class_6910.class_6912 pos, double density) {
		// Nothing can be added above the highest possible crest
		if (pos.comp_372() >= this.peakY + this.heightVariation) {
			return density;
		}

		// The height test comes before any noise sampling, so positions above every possible crest
		// skip all three noises.
		double radialProgress = OrganicBoundary.progress(
			pos,
			this.shapeNoise,
			this.detailNoise,
			this.foothillRadius,
			this.peakRadius,
			this.shapeVariation,
			this.detailVariation,
			this.shapeExponent,
			this.hardBorderRadius,
			this.hardBorderFade
		);

		if (radialProgress <= 0.0D) {
			return density;
		}

		// One clamped ridge sample drives both the crest height and mountainMass, so where
		// heightVariation is positive a higher ridge raises the crest and adds more mass.
		double ridge = OrganicBoundary.sampleClamped(this.ridgeNoise, pos);
		double targetY = class_3532.method_16436(radialProgress, this.foothillY, this.peakY)
			+ ridge * this.heightVariation;
		// Example: targetY 150 and y 130 give (150 − 130) / 40 = 0.5, which smoothStep keeps at
		// 0.5; at or above targetY the ratio handed to method_15350 is zero or negative.
		double crestProgress = smoothStep(class_3532.method_15350(
			(targetY - pos.comp_372()) / CREST_FADE_HEIGHT,
			0.0D,
			1.0D
		));
		// A ridge sample of -1 gives 0.35, 0 gives 0.35 + 0.65 × 0.5 = 0.675, and +1 gives 1.0.
		double mountainMass = 0.35D + 0.65D * smoothStep((ridge + 1.0D) * 0.5D);
		return density + this.strength * radialProgress * crestProgress * mountainMass;
	}

	public void method_40470(double[] densities, class_6910.class_6911 applier) {
		this.input.method_40470(densities, applier);

		for (int i = 0; i < densities.length; i++) {
			densities[i] = applyBoundary(applier.method_40477(i), densities[i]);
		}
	}

	public class_6910 method_40469(class_6910.class_6915 visitor) {
		return visitor.apply(new MountainBoundaryDensityFunction(
			this.input.method_40469(visitor),
			this.shapeNoise.method_40469(visitor),
			this.detailNoise.method_40469(visitor),
			this.ridgeNoise.method_40469(visitor),
			this.foothillRadius,
			this.peakRadius,
			this.shapeVariation,
			this.detailVariation,
			this.shapeExponent,
			this.hardBorderRadius,
			this.hardBorderFade,
			this.foothillY,
			this.peakY,
			this.heightVariation,
			this.strength
		));
	}

	public double comp_377() {
		return this.input.comp_377();
	}

	public double comp_378() {
		// Raised by strength, the most applyBoundary adds when radial progress, crest progress and
		// mountainMass are all 1; comp_377 passes through because the code only adds.
		return this.input.comp_378() + this.strength;
	}

	public class_7243<? extends class_6910> method_41062() {
		return CODEC_HOLDER;
	}

	private static double smoothStep(double value) {
		return value * value * (3.0D - 2.0D * value);
	}
}
