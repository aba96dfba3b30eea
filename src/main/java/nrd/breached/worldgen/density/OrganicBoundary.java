/*
 * Computes a boundary progress for a position's x and z as the larger of two smoothed ramps: a
 * square hard border measured by the largest axis distance, and an organic border whose
 * rounded-square distance is shifted by two clamped noise samples. Early returns skip the noise
 * where the result is already fixed.
 */
package nrd.breached.worldgen.density;

import net.minecraft.class_3532;
import net.minecraft.class_6910;

final class OrganicBoundary {
	private OrganicBoundary() {
	}

	static double progress(
		class_6910.class_6912 pos,
		class_6910 shapeNoise,
		class_6910 detailNoise,
		double innerRadius,
		double outerRadius,
		double shapeVariation,
		double detailVariation,
		double shapeExponent,
		double hardBorderRadius,
		double hardBorderFade
	) {
		double absX = Math.abs(pos.comp_371());
		double absZ = Math.abs(pos.comp_373());
		double maxAxisDistance = Math.max(absX, absZ);
		// Example: border radius 1000 with fade 100 starts the ramp at axis distance 900, so 950
		// gives 0.5; at 1000 or more the method returns 1.
		double hardProgress = smoothStep(class_3532.method_15350(
			(maxAxisDistance - (hardBorderRadius - hardBorderFade)) / hardBorderFade,
			0.0D,
			1.0D
		));

		if (hardProgress >= 1.0D) {
			return 1.0D;
		}

		double maxVariation = shapeVariation + detailVariation;
		double guaranteedInnerRadius = Math.max(0.0D, innerRadius - maxVariation);
		double guaranteedOuterRadius = outerRadius + maxVariation;
		// Upper bound of the rounded-square distance relative to the largest axis distance
		double cornerScale = Math.pow(2.0D, 1.0D / shapeExponent);

		// Skip noise sampling where the result cannot depend on it
		if (maxAxisDistance * cornerScale <= guaranteedInnerRadius) {
			return hardProgress;
		}

		// The rounded-square distance is never below the largest axis distance, and the noise
		// lowers it by at most maxVariation, so here the organic ramp is already full.
		if (maxAxisDistance >= guaranteedOuterRadius) {
			return 1.0D;
		}

		// Exponent 2 gives ordinary circular distance; larger exponents pull the shape toward a
		// square.
		double roundedSquareDistance = Math.pow(
			Math.pow(absX, shapeExponent) + Math.pow(absZ, shapeExponent),
			1.0D / shapeExponent
		);
		double distortedDistance = roundedSquareDistance
			+ sampleClamped(shapeNoise, pos) * shapeVariation
			+ sampleClamped(detailNoise, pos) * detailVariation;
		double organicProgress = smoothStep(class_3532.method_15350(
			(distortedDistance - innerRadius) / (outerRadius - innerRadius),
			0.0D,
			1.0D
		));
		return Math.max(organicProgress, hardProgress);
	}

	static double sampleClamped(class_6910 noise, class_6910.class_6912 pos) {
		return class_3532.method_15350(noise.method_40464(pos), -1.0D, 1.0D);
	}

	static double smoothStep(double value) {
		return value * value * (3.0D - 2.0D * value);
	}
}
