// Stand-in for Minecraft's ReadView (class_11368): only the members this mod calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.Optional;

// Reads an entity's or block entity's saved data from the NbtCompound it wraps.
public class class_11368 {
	private final class_2487 nbt;

	public class_11368(class_2487 nbt) {
		this.nbt = nbt != null ? nbt : new class_2487();
	}

	public class_2487 standinNbt() {
		return this.nbt;
	}

	public <T> Optional<T> method_71426(String key, Codec<T> codec) {
		return this.nbt.method_67491(key, codec);
	}

	public boolean method_71433(String key, boolean fallback) {
		return this.nbt.method_68566(key, fallback);
	}

	public int method_71424(String key, int fallback) {
		return this.nbt.method_68083(key, fallback);
	}

	public Optional<Integer> method_71439(String key) {
		return this.nbt.method_10550(key);
	}

	public long method_71425(String key, long fallback) {
		return this.nbt.method_68080(key, fallback);
	}

	public Optional<Long> method_71440(String key) {
		return this.nbt.method_10537(key);
	}

	public float method_71423(String key, float fallback) {
		return this.nbt.method_68081(key, fallback);
	}

	public double method_71422(String key, double fallback) {
		return this.nbt.method_68082(key, fallback);
	}

	public Optional<String> method_71441(String key) {
		return this.nbt.method_10558(key);
	}

	public String method_71428(String key, String fallback) {
		return this.nbt.method_68564(key, fallback);
	}

	public Optional<int[]> method_71442(String key) {
		return this.nbt.method_10561(key);
	}

	// The nested compound under the key as its own view (empty when absent).
	public class_11368 method_71435(String key) {
		return new class_11368(this.nbt.method_68568(key));
	}

	public Optional<class_11368> method_71420(String key) {
		return this.nbt.method_10562(key).map(class_11368::new);
	}

	public boolean standinContains(String key) {
		return this.nbt.method_10545(key);
	}
}
