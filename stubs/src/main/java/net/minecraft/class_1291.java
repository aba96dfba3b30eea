// Stand-in for Minecraft's StatusEffect (class_1291): only the members this mod calls.
package net.minecraft;

public class class_1291 {
	private final class_4081 category;
	private final int color;

	public class_1291(class_4081 category, int color) {
		this.category = category;
		this.color = color;
	}

	public class_4081 method_18792() {
		return this.category;
	}

	public int method_5556() {
		return this.color;
	}

	public boolean method_5573() {
		return this.category == class_4081.field_18271;
	}

	public String method_5567() {
		class_2960 id = class_7923.field_41174.method_10221(this);
		return id == null ? "effect.unregistered" : "effect." + id.method_12836() + "." + id.method_12832();
	}

	public class_2561 method_5560() {
		return class_2561.method_43471(method_5567());
	}

	// Called every tick while the effect is active; effects in the stand-in only count down.
	public boolean method_5572(class_3218 world, class_1309 entity, int amplifier) {
		return true;
	}
}
