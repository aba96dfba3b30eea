// Stand-in for Minecraft's TrackedDataHandler (class_2941): only the members this mod calls.
package net.minecraft;

public interface class_2941<T> {
	// Values are immutable in the stand-in's uses, so copying returns the value itself.
	default T method_12714(T value) {
		return value;
	}

	default class_2940<T> method_12717(int id) {
		return new class_2940<>(id, this);
	}
}
