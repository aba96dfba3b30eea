// Stand-in for Minecraft's NbtCompound (class_2487): only the members this mod calls.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public final class class_2487 implements class_2520 {
	// Any value whose NBT form is a compound, converted through NbtOps.
	public static final Codec<class_2487> field_25128 = new Codec<>() {
		@Override
		public <T> DataResult<Pair<class_2487, T>> decode(DynamicOps<T> ops, T input) {
			class_2520 element = ops.convertTo(class_2509.field_11560, input);
			if (!(element instanceof class_2487 compound)) return DataResult.error(() -> "Not a compound tag: " + element);
			return DataResult.success(Pair.of(element == input ? compound.method_10553() : compound, ops.empty()));
		}

		@Override
		public <T> DataResult<T> encode(class_2487 input, DynamicOps<T> ops, T prefix) {
			return DataResult.success(class_2509.field_11560.convertTo(ops, input.method_10553()));
		}

		@Override
		public String toString() {
			return "CompoundTag";
		}
	};

	private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

	private final Map<String, class_2520> entries;

	public class_2487() {
		// Insertion order is kept, so key sets, written bytes and text follow put order;
		// Minecraft's compound holds its entries in a HashMap, whose order is not set.
		this.entries = new LinkedHashMap<>();
	}

	private class_2487(Map<String, class_2520> entries) {
		this.entries = entries;
	}

	@Override
	public byte method_10711() {
		return field_33260;
	}

	@Override
	public Optional<class_2487> method_68575() {
		return Optional.of(this);
	}

	public Set<String> method_10541() {
		return this.entries.keySet();
	}

	public int method_10546() {
		return this.entries.size();
	}

	public boolean method_33133() {
		return this.entries.isEmpty();
	}

	public boolean method_10545(String key) {
		return this.entries.containsKey(key);
	}

	public class_2520 method_10580(String key) {
		return this.entries.get(key);
	}

	public void method_10551(String key) {
		this.entries.remove(key);
	}

	public class_2520 method_10566(String key, class_2520 element) {
		if (element == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
		return this.entries.put(key, element);
	}

	public void method_10567(String key, byte value) {
		this.entries.put(key, new class_2481(value));
	}

	public void method_10575(String key, short value) {
		this.entries.put(key, new class_2516(value));
	}

	public void method_10569(String key, int value) {
		this.entries.put(key, new class_2497(value));
	}

	public void method_10544(String key, long value) {
		this.entries.put(key, new class_2503(value));
	}

	public void method_10548(String key, float value) {
		this.entries.put(key, new class_2494(value));
	}

	public void method_10549(String key, double value) {
		this.entries.put(key, new class_2489(value));
	}

	public void method_10582(String key, String value) {
		this.entries.put(key, new class_2519(value));
	}

	public void method_10556(String key, boolean value) {
		this.entries.put(key, class_2481.method_23234(value));
	}

	public void method_10570(String key, byte[] value) {
		this.entries.put(key, new class_2479(value));
	}

	public void method_10539(String key, int[] value) {
		this.entries.put(key, new class_2495(value));
	}

	public void method_10564(String key, long[] value) {
		this.entries.put(key, new class_2501(value));
	}

	// Stored the way Minecraft's UUID codec writes it: four ints, most significant first.
	public void standinPutUuid(String key, UUID uuid) {
		long most = uuid.getMostSignificantBits();
		long least = uuid.getLeastSignificantBits();
		method_10539(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
	}

	public Optional<UUID> standinGetUuid(String key) {
		return method_10561(key).filter(a -> a.length == 4).map(a -> new UUID(
			(long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL));
	}

	private Optional<Number> number(String key) {
		class_2520 element = this.entries.get(key);
		return element == null ? Optional.empty() : element.standinNumber();
	}

	public Optional<Byte> method_10571(String key) {
		return number(key).map(Number::byteValue);
	}

	public byte method_68565(String key, byte fallback) {
		return method_10571(key).orElse(fallback);
	}

	public Optional<Short> method_10568(String key) {
		return number(key).map(Number::shortValue);
	}

	public short method_68567(String key, short fallback) {
		return method_10568(key).orElse(fallback);
	}

	public Optional<Integer> method_10550(String key) {
		return number(key).map(Number::intValue);
	}

	public int method_68083(String key, int fallback) {
		return method_10550(key).orElse(fallback);
	}

	public Optional<Long> method_10537(String key) {
		return number(key).map(Number::longValue);
	}

	public long method_68080(String key, long fallback) {
		return method_10537(key).orElse(fallback);
	}

	public Optional<Float> method_10583(String key) {
		return number(key).map(Number::floatValue);
	}

	public float method_68081(String key, float fallback) {
		return method_10583(key).orElse(fallback);
	}

	public Optional<Double> method_10574(String key) {
		return number(key).map(Number::doubleValue);
	}

	public double method_68082(String key, double fallback) {
		return method_10574(key).orElse(fallback);
	}

	public Optional<Boolean> method_10577(String key) {
		return number(key).map(n -> n.byteValue() != 0);
	}

	public boolean method_68566(String key, boolean fallback) {
		return method_10577(key).orElse(fallback);
	}

	public Optional<String> method_10558(String key) {
		return this.entries.get(key) instanceof class_2519 string ? Optional.of(string.value()) : Optional.empty();
	}

	public String method_68564(String key, String fallback) {
		return method_10558(key).orElse(fallback);
	}

	public Optional<byte[]> method_10547(String key) {
		return this.entries.get(key) instanceof class_2479 array ? Optional.of(array.standinValue()) : Optional.empty();
	}

	public Optional<int[]> method_10561(String key) {
		return this.entries.get(key) instanceof class_2495 array ? Optional.of(array.standinValue()) : Optional.empty();
	}

	public Optional<long[]> method_10565(String key) {
		return this.entries.get(key) instanceof class_2501 array ? Optional.of(array.standinValue()) : Optional.empty();
	}

	public Optional<class_2487> method_10562(String key) {
		return this.entries.get(key) instanceof class_2487 compound ? Optional.of(compound) : Optional.empty();
	}

	public class_2487 method_68568(String key) {
		return method_10562(key).orElseGet(class_2487::new);
	}

	public Optional<class_2499> method_10554(String key) {
		return this.entries.get(key) instanceof class_2499 list ? Optional.of(list) : Optional.empty();
	}

	public class_2499 method_68569(String key) {
		return method_10554(key).orElseGet(class_2499::new);
	}

	// The value under the key decoded with the codec (through NbtOps); empty when absent or invalid.
	public <T> Optional<T> method_67491(String key, Codec<T> codec) {
		class_2520 element = this.entries.get(key);
		if (element == null) return Optional.empty();
		// A failed parse gives empty here, with nothing logged and no partial result; Minecraft's
		// version logs the error and keeps a partial result when the codec gives one.
		return codec.parse(class_2509.field_11560, element).result();
	}

	public <T> void method_67494(String key, Codec<T> codec, T value) {
		// When encoding fails the key is left as it was; Minecraft's version throws instead.
		codec.encodeStart(class_2509.field_11560, value).result().ifPresent(element -> this.entries.put(key, element));
	}

	// Merges the other compound into this one; nested compounds are merged, everything else replaced.
	public class_2487 method_10543(class_2487 other) {
		for (Map.Entry<String, class_2520> entry : other.entries.entrySet()) {
			class_2520 value = entry.getValue();
			if (value instanceof class_2487 nested && this.entries.get(entry.getKey()) instanceof class_2487 existing) {
				existing.method_10543(nested);
			} else {
				this.entries.put(entry.getKey(), value.method_10707());
			}
		}
		return this;
	}

	@Override
	public class_2487 method_10707() {
		return method_10553();
	}

	public class_2487 method_10553() {
		Map<String, class_2520> copy = new LinkedHashMap<>();
		for (Map.Entry<String, class_2520> entry : this.entries.entrySet()) copy.put(entry.getKey(), entry.getValue().method_10707());
		return new class_2487(copy);
	}

	@Override
	public void method_10713(DataOutput output) throws IOException {
		for (Map.Entry<String, class_2520> entry : this.entries.entrySet()) {
			class_2520 value = entry.getValue();
			output.writeByte(value.method_10711());
			output.writeUTF(entry.getKey());
			value.method_10713(output);
		}
		output.writeByte(field_33250);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2487 c && c.entries.equals(this.entries);
	}

	@Override
	public int hashCode() {
		return this.entries.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("{");
		boolean first = true;
		for (Map.Entry<String, class_2520> entry : this.entries.entrySet()) {
			if (!first) out.append(',');
			first = false;
			String key = entry.getKey();
			out.append(SIMPLE_KEY.matcher(key).matches() ? key : class_2519.method_10706(key)).append(':').append(entry.getValue());
		}
		return out.append('}').toString();
	}
}
