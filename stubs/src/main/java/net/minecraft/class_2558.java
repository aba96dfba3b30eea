// Stand-in for Minecraft's ClickEvent (class_2558): only the members this mod calls.
package net.minecraft;

import java.net.URI;

public interface class_2558 {
	// OpenUrl
	record class_10608(URI comp_3505) implements class_2558 {
	}

	// RunCommand
	record class_10609(String comp_3506) implements class_2558 {
	}

	// SuggestCommand
	record class_10610(String comp_3507) implements class_2558 {
	}

	// CopyToClipboard
	record class_10606(String comp_3503) implements class_2558 {
	}
}
