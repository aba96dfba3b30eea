// Stand-in for Brigadier's Message: a piece of text an exception or suggestion carries.
package com.mojang.brigadier;

public interface Message {
	String getString();
}
