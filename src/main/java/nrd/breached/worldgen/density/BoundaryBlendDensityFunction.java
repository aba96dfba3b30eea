/*
 * Wraps an input density and, for each position, passes a boundary progress from OrganicBoundary,
 * the input value and a fixed target to class_3532.method_16436. The single-position and batch
 * methods compute the same value. The codec decodes the three child functions and the numeric
 * settings, the constructor checks how the fields are ordered, and the visitor method rebuilds the
 * node around transformed children.
 */
package nrd.breached.worldgen.density;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_3532;
import net.minecraft.class_6910;
import net.minecraft.class_7243;

public record BoundaryBlendDensityFunction(
	class_6910 input,
	class_6910 shapeNoise,
	class_6910 detailNoise,
	double innerRadius,
	double outerRadius,
	double shapeVariation,
	double detailVariation,
	double shapeExponent,
	double hardBorderRadius,
	double hardBorderFade,
	double target
) implements class_6910 {
	/**
	 * Each range bounds one number on its own; the order between fields (outer above inner, fade
	 * below border radius) is checked in the constructor.
	 */
	private static final MapCodec<BoundaryBlendDensityFunction> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
		class_6910.field_37059.fieldOf("input").forGetter(BoundaryBlendDensityFunction::input),
		class_6910.field_37059.fieldOf("shape_noise").forGetter(BoundaryBlendDensityFunction::shapeNoise),
		class_6910.field_37059.fieldOf("detail_noise").forGetter(BoundaryBlendDensityFunction::detailNoise),
		Codec.doubleRange(1.0D, 3.0E7D)
			.fieldOf("inner_radius")
			.forGetter(BoundaryBlendDensityFunction::innerRadius),
		Codec.doubleRange(1.0D, 3.0E7D)
			.fieldOf("outer_radius")
			.forGetter(BoundaryBlendDensityFunction::outerRadius),
		Codec.doubleRange(0.0D, 1024.0D)
			.fieldOf("shape_variation")
			.forGetter(BoundaryBlendDensityFunction::shapeVariation),
		Codec.doubleRange(0.0D, 1024.0D)
			.fieldOf("detail_variation")
			.forGetter(BoundaryBlendDensityFunction::detailVariation),
		Codec.doubleRange(2.0D, 64.0D)
			.fieldOf("shape_exponent")
			.forGetter(BoundaryBlendDensityFunction::shapeExponent),
		Codec.doubleRange(1.0D, 3.0E7D)
			.fieldOf("hard_border_radius")
			.forGetter(BoundaryBlendDensityFunction::hardBorderRadius),
		Codec.doubleRange(1.0D, 1024.0D)
			.fieldOf("hard_border_fade")
			.forGetter(BoundaryBlendDensityFunction::hardBorderFade),
		Codec.DOUBLE.fieldOf("target").forGetter(BoundaryBlendDensityFunction::target)
	).apply(instance, BoundaryBlendDensityFunction::new));
	public static final class_7243<BoundaryBlendDensityFunction> CODEC_HOLDER = class_7243.method_42116(CODEC);

	/**
	 * Both rules keep OrganicBoundary usable: equal radii would make its organic ramp divide by
	 * zero, and a fade at least as large as the border radius would put the fade's start at zero
	 * or below.
	 */
	public BoundaryBlendDensityFunction {
		if (outerRadius <= innerRadius) {
			throw new IllegalArgumentException("outer_radius must be greater than inner_radius");
		}

		if (hardBorderFade >= hardBorderRadius) {
			throw new IllegalArgumentException("hard_border_fade must be smaller than hard_border_radius");
		}
	}

	public double method_40464(class_6910.class_6912 pos) {
		double progress = OrganicBoundary.progress(
			pos,
			this.shapeNoise,
			this.detailNoise,
			this.innerRadius,
			this.outerRadius,
			this.shapeVariation,
			this.detailVariation,
			this.shapeExponent,
			this.hardBorderRadius,
			this.hardBorderFade
		);
		return class_3532.method_16436(progress, this.input.method_40464(pos), this.target);
	}

	public void method_40470(double[] densities, class_6910.class_6911 applier) {
		// The input fills the array first because the loop reads each slot as that input value and
		// then overwrites it in place.
		this.input.method_40470(densities, applier);

		for (int i = 0; i < densities.length; i++) {
			// The position for slot i comes from the applier, so each slot gets the same value
			// method_40464 gives at that position.
			class_6910.class_6912 pos = applier.method_40477(i);
			double progress = OrganicBoundary.progress(
				pos,
				this.shapeNoise,
				this.detailNoise,
				this.innerRadius,
				this.outerRadius,
				this.shapeVariation,
				this.detailVariation,
				this.shapeExponent,
				this.hardBorderRadius,
				this.hardBorderFade
			);
			densities[i] = class_3532.method_16436(progress, densities[i], this.target);
		}
	}

	public class_6910 method_40469(class_6910.class_6915 visitor) {
		// The children are transformed first and the visitor then receives the rebuilt node; the
		// scalar settings carry over unchanged, so the constructor checks pass again.
		return visitor.apply(new BoundaryBlendDensityFunction(
			this.input.method_40469(visitor),
			this.shapeNoise.method_40469(visitor),
			this.detailNoise.method_40469(visitor),
			this.innerRadius,
			this.outerRadius,
			this.shapeVariation,
			this.detailVariation,
			this.shapeExponent,
			this.hardBorderRadius,
			this.hardBorderFade,
			this.target
		));
	}

	/**
	 * Takes the lower of the input's comp_377 and target, since target is the other value handed
	 * to method_16436 beside the input.
	 */
	public double comp_377() {
		return Math.min(this.input.comp_377(), this.target);
	}

	public double comp_378() {
		return Math.max(this.input.comp_378(), this.target);
	}

	public class_7243<? extends class_6910> method_41062() {
		return CODEC_HOLDER;
	}
}
