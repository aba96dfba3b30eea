// Stand-in for Minecraft's GridScreenTab (class_8086): a tab laid out on a grid.
package net.minecraft;

public class class_8086 {
	protected final class_7845 field_42139 = new class_7845();
	private final class_2561 title;

	public class_8086(class_2561 title) {
		this.title = title;
	}

	public class_2561 method_48610() {
		return title;
	}
}
