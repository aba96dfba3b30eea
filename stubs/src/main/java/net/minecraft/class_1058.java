// Stand-in for Minecraft's Sprite (class_1058): a texture region of an atlas (no pixels here).
package net.minecraft;

public class class_1058 {
	private final class_2960 atlas;
	private final class_2960 contents;

	public class_1058(class_2960 atlas, class_2960 contents) {
		this.atlas = atlas;
		this.contents = contents;
	}

	public class_2960 method_45852() {
		return atlas;
	}

	public class_2960 standinContents() {
		return contents;
	}
}
