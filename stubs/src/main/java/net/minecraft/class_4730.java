// Stand-in for Minecraft's SpriteIdentifier (class_4730): a texture inside an atlas.
package net.minecraft;

import java.util.function.Function;

public class class_4730 {
	private final class_2960 atlas;
	private final class_2960 texture;

	public class_4730(class_2960 atlas, class_2960 texture) {
		this.atlas = atlas;
		this.texture = texture;
	}

	public class_2960 method_24144() {
		return atlas;
	}

	public class_2960 method_24147() {
		return texture;
	}

	public class_1921 method_24146(Function<class_2960, class_1921> layerFactory) {
		return layerFactory.apply(atlas);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof class_4730 id && id.atlas.equals(atlas) && id.texture.equals(texture);
	}

	@Override
	public int hashCode() {
		return atlas.hashCode() * 31 + texture.hashCode();
	}
}
