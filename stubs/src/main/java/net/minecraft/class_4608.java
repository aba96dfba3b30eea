// Stand-in for Minecraft's OverlayTexture (class_4608): only the members this mod calls.
package net.minecraft;

public final class class_4608 {
	// u = 0 (no white flash), v = 10 (no red hurt tint), packed as u | v << 16.
	public static final int field_21444 = 10 << 16;

	private class_4608() {
	}
}
