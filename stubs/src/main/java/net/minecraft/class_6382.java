// Stand-in for Minecraft's NarrationMessageBuilder (class_6382): collects what a screen reader would say.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_6382 {
	public final List<String> standinParts = new ArrayList<>();

	public void standinPut(class_2561 text) {
		standinParts.add(text.getString());
	}
}
