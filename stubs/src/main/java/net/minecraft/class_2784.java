// Stand-in for Minecraft's WorldBorder (class_2784): only the members this mod calls.
package net.minecraft;

public class class_2784 {
	private double centerX;
	private double centerZ;
	private double size = 5.9999968E7;

	public double method_11964() {
		return this.centerX;
	}

	public double method_11980() {
		return this.centerZ;
	}

	public double method_11965() {
		return this.size;
	}

	public void method_11978(double x, double z) {
		this.centerX = x;
		this.centerZ = z;
	}

	public void method_11969(double size) {
		this.size = size;
	}

	/**
	 * Unlike the real border, these bounds are not clamped to the world's maximum radius.
	 */
	public double method_11976() {
		return this.centerX - this.size / 2.0;
	}

	public double method_11963() {
		return this.centerX + this.size / 2.0;
	}

	public double method_11958() {
		return this.centerZ - this.size / 2.0;
	}

	public double method_11977() {
		return this.centerZ + this.size / 2.0;
	}

	public boolean method_35317(double x, double z) {
		return x >= method_11976() && x < method_11963() && z >= method_11958() && z < method_11977();
	}

	public boolean method_11952(class_2338 pos) {
		return method_35317(pos.method_10263() + 0.5, pos.method_10260() + 0.5);
	}
}
