// Stand-in for Minecraft's ModelCommandRenderer (class_11683): only its crumbling overlay record is used.
package net.minecraft;

public final class class_11683 {
	private class_11683() {
	}

	// The block-breaking overlay of one block: its progress stage and where it is.
	public record class_11792(int comp_4576, class_2338 standinPos) {
	}
}
