// Stand-in for Minecraft's Random (class_5819): only the members this mod calls.
package net.minecraft;

public interface class_5819 {
	static class_5819 method_43047() {
		return new Standin(new java.util.Random());
	}

	static class_5819 method_43049(long seed) {
		return new Standin(new java.util.Random(seed));
	}

	int method_43048(int bound);

	int method_43054();

	long method_43055();

	float method_43057();

	double method_43058();

	boolean method_43056();

	double method_43059();

	void method_43052(long seed);

	default int method_39332(int min, int max) {
		return min + method_43048(max - min + 1);
	}

	// Backed by java.util.Random.
	final class Standin implements class_5819 {
		private final java.util.Random random;

		Standin(java.util.Random random) {
			this.random = random;
		}

		@Override
		public int method_43048(int bound) {
			return this.random.nextInt(bound);
		}

		@Override
		public int method_43054() {
			return this.random.nextInt();
		}

		@Override
		public long method_43055() {
			return this.random.nextLong();
		}

		@Override
		public float method_43057() {
			return this.random.nextFloat();
		}

		@Override
		public double method_43058() {
			return this.random.nextDouble();
		}

		@Override
		public boolean method_43056() {
			return this.random.nextBoolean();
		}

		@Override
		public double method_43059() {
			return this.random.nextGaussian();
		}

		@Override
		public void method_43052(long seed) {
			this.random.setSeed(seed);
		}
	}
}
