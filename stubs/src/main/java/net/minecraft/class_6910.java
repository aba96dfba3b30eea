// Stand-in for Minecraft's DensityFunction (class_6910): only the members this mod calls.
package net.minecraft;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

public interface class_6910 {
	// A density function is a constant number or an object whose "type" names a codec in the density function type registry.
	Codec<class_6910> field_37059 = Codec.either(Codec.DOUBLE, Holder.TYPED).xmap(
		either -> either.map(Constant::new, function -> function),
		function -> function instanceof Constant constant ? Either.left(constant.value()) : Either.right(function)
	);

	double method_40464(class_6912 pos);

	void method_40470(double[] densities, class_6911 applier);

	class_6910 method_40469(class_6915 visitor);

	double comp_377();

	double comp_378();

	class_7243<? extends class_6910> method_41062();

	final class Holder {
		// An id with no registered codec decodes to an error.
		static final Codec<class_6910> TYPED = class_2960.field_25139.dispatch(
			"type",
			function -> class_7923.field_41160.method_10221(function.method_41062().comp_640()),
			id -> class_7923.field_41160.method_63535(id)
		);

		private Holder() {
		}
	}

	// A function with the same value everywhere.
	record Constant(double value) implements class_6910 {
		static final class_7243<Constant> CODEC_HOLDER = class_7243.method_42116(Codec.DOUBLE.fieldOf("argument").xmap(Constant::new, Constant::value));

		@Override
		public double method_40464(class_6912 pos) {
			return this.value;
		}

		@Override
		public void method_40470(double[] densities, class_6911 applier) {
			java.util.Arrays.fill(densities, this.value);
		}

		@Override
		public class_6910 method_40469(class_6915 visitor) {
			return visitor.apply(this);
		}

		@Override
		public double comp_377() {
			return this.value;
		}

		@Override
		public double comp_378() {
			return this.value;
		}

		@Override
		public class_7243<? extends class_6910> method_41062() {
			return CODEC_HOLDER;
		}
	}

	// A block position a density is sampled at.
	interface class_6912 {
		int comp_371();

		int comp_372();

		int comp_373();
	}

	// Gives the position of each index of a batch fill.
	interface class_6911 {
		class_6912 method_40477(int index);

		void method_40478(double[] densities, class_6910 function);
	}

	interface class_6915 {
		class_6910 apply(class_6910 function);
	}
}
