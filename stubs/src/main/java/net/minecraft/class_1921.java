// Stand-in for Minecraft's RenderLayer (class_1921): a named layer that draws are sorted into.
package net.minecraft;

public class class_1921 {
	private final String name;
	private final class_12247 setup;

	protected class_1921(String name, class_12247 setup) {
		this.name = name;
		this.setup = setup;
	}

	public static class_1921 method_75940(String name, class_12247 setup) {
		return new class_1921(name, setup);
	}

	public static class_1921 standinNamed(String name) {
		return new class_1921(name, null);
	}

	public class_12247 standinSetup() {
		return setup;
	}

	@Override
	public String toString() {
		return "RenderLayer[" + name + "]";
	}
}
