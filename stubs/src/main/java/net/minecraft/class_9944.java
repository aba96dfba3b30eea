// Stand-in for Minecraft's ChestBlockModel (class_9944): the chest model built from its root part.
package net.minecraft;

public class class_9944 {
	private final class_630 root;

	public class_9944(class_630 root) {
		this.root = root;
	}

	public class_630 standinRoot() {
		return root;
	}
}
