// Stand-in for Minecraft's WriteView (class_11372): only the members this mod calls.
package net.minecraft;

import com.mojang.serialization.Codec;

// Writes an entity's or block entity's data into the NbtCompound it wraps.
public class class_11372 {
	private final class_2487 nbt;

	public class_11372() {
		this(new class_2487());
	}

	public class_11372(class_2487 nbt) {
		this.nbt = nbt;
	}

	public class_2487 standinNbt() {
		return this.nbt;
	}

	public <T> void method_71468(String key, Codec<T> codec, T value) {
		this.nbt.method_67494(key, codec, value);
	}

	public <T> void method_71484(String key, Codec<T> codec, T value) {
		if (value != null) method_71468(key, codec, value);
	}

	public void method_71472(String key, boolean value) {
		this.nbt.method_10556(key, value);
	}

	public void method_71463(String key, byte value) {
		this.nbt.method_10567(key, value);
	}

	public void method_71465(String key, int value) {
		this.nbt.method_10569(key, value);
	}

	public void method_71466(String key, long value) {
		this.nbt.method_10544(key, value);
	}

	public void method_71464(String key, float value) {
		this.nbt.method_10548(key, value);
	}

	public void method_71467(String key, double value) {
		this.nbt.method_10549(key, value);
	}

	public void method_71469(String key, String value) {
		this.nbt.method_10582(key, value);
	}

	public void method_71470(String key, int[] value) {
		this.nbt.method_10539(key, value);
	}

	public void method_71478(String key) {
		this.nbt.method_10551(key);
	}

	// A nested compound under the key, written through its own view.
	public class_11372 method_71461(String key) {
		class_2487 child = new class_2487();
		this.nbt.method_10566(key, child);
		return new class_11372(child);
	}

	public boolean method_71477() {
		return this.nbt.method_33133();
	}
}
