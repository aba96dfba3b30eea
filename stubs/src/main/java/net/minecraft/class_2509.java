// Stand-in for Minecraft's NbtOps (class_2509): only the members this mod calls.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

// DataFixerUpper's view of NBT: numbers, strings, lists (int/long/byte lists become arrays) and compounds.
public class class_2509 implements DynamicOps<class_2520> {
	public static final class_2509 field_11560 = new class_2509();

	protected class_2509() {
	}

	public class_2520 empty() {
		return class_2491.field_21033;
	}

	@SuppressWarnings("unchecked")
	public <U> U convertTo(DynamicOps<U> outOps, class_2520 input) {
		if (outOps == this) return (U) input;
		if (input instanceof class_2481 b) return outOps.createByte(b.value());
		if (input instanceof class_2516 s) return outOps.createShort(s.value());
		if (input instanceof class_2497 i) return outOps.createInt(i.value());
		if (input instanceof class_2503 l) return outOps.createLong(l.value());
		if (input instanceof class_2494 f) return outOps.createFloat(f.value());
		if (input instanceof class_2489 d) return outOps.createDouble(d.value());
		if (input instanceof class_2519 s) return outOps.createString(s.value());
		if (input instanceof class_2479 a) return outOps.createByteList(ByteBuffer.wrap(a.standinValue().clone()));
		if (input instanceof class_2495 a) return outOps.createIntList(IntStream.of(a.standinValue()));
		if (input instanceof class_2501 a) return outOps.createLongList(LongStream.of(a.standinValue()));
		if (input instanceof class_2499 list) {
			List<U> converted = new ArrayList<>();
			for (class_2520 element : list) converted.add(convertTo(outOps, element));
			return outOps.createList(converted.stream());
		}
		if (input instanceof class_2487 compound) {
			List<Pair<U, U>> converted = new ArrayList<>();
			for (String key : compound.method_10541()) {
				converted.add(Pair.of(outOps.createString(key), convertTo(outOps, compound.method_10580(key))));
			}
			return outOps.createMap(converted.stream());
		}
		return outOps.empty();
	}

	public DataResult<Number> getNumberValue(class_2520 input) {
		return input.standinNumber().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a number: " + input));
	}

	public class_2520 createNumeric(Number number) {
		return new class_2489(number.doubleValue());
	}

	public class_2520 createByte(byte value) {
		return new class_2481(value);
	}

	public class_2520 createShort(short value) {
		return new class_2516(value);
	}

	public class_2520 createInt(int value) {
		return new class_2497(value);
	}

	public class_2520 createLong(long value) {
		return new class_2503(value);
	}

	public class_2520 createFloat(float value) {
		return new class_2494(value);
	}

	public class_2520 createDouble(double value) {
		return new class_2489(value);
	}

	public class_2520 createBoolean(boolean value) {
		return class_2481.method_23234(value);
	}

	public DataResult<Boolean> getBooleanValue(class_2520 input) {
		return getNumberValue(input).map(n -> n.byteValue() != 0);
	}

	public DataResult<String> getStringValue(class_2520 input) {
		return input instanceof class_2519 s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + input);
	}

	public class_2520 createString(String value) {
		return new class_2519(value);
	}

	public DataResult<class_2520> mergeToList(class_2520 list, class_2520 value) {
		return elementsOf(list).map(elements -> {
			elements.add(value);
			return makeList(elements);
		});
	}

	public DataResult<class_2520> mergeToList(class_2520 list, List<class_2520> values) {
		return elementsOf(list).map(elements -> {
			elements.addAll(values);
			return makeList(elements);
		});
	}

	public DataResult<class_2520> mergeToMap(class_2520 map, class_2520 key, class_2520 value) {
		if (!(map instanceof class_2487) && !(map instanceof class_2491)) return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
		if (!(key instanceof class_2519 name)) return DataResult.error(() -> "key is not a string: " + key, map);
		class_2487 merged = map instanceof class_2487 compound ? compound.method_10553() : new class_2487();
		merged.method_10566(name.value(), value);
		return DataResult.success(merged);
	}

	public DataResult<class_2520> mergeToMap(class_2520 map, Map<class_2520, class_2520> values) {
		DataResult<class_2520> result = DataResult.success(map);
		for (Map.Entry<class_2520, class_2520> entry : values.entrySet()) {
			result = result.flatMap(current -> mergeToMap(current, entry.getKey(), entry.getValue()));
		}
		return result;
	}

	public DataResult<Stream<Pair<class_2520, class_2520>>> getMapValues(class_2520 input) {
		if (!(input instanceof class_2487 compound)) return DataResult.error(() -> "Not a map: " + input);
		List<Pair<class_2520, class_2520>> pairs = new ArrayList<>();
		for (String key : compound.method_10541()) pairs.add(Pair.of(new class_2519(key), compound.method_10580(key)));
		return DataResult.success(pairs.stream());
	}

	public class_2520 createMap(Stream<Pair<class_2520, class_2520>> map) {
		class_2487 compound = new class_2487();
		map.forEach(pair -> {
			class_2520 key = pair.getFirst();
			// A non-string key is stored under its toString text here; Minecraft's NbtOps throws
			// UnsupportedOperationException for such a key.
			compound.method_10566(key instanceof class_2519 s ? s.value() : String.valueOf(key), pair.getSecond());
		});
		return compound;
	}

	public class_2520 createMap(Map<class_2520, class_2520> map) {
		return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
	}

	public DataResult<Stream<class_2520>> getStream(class_2520 input) {
		return elementsOf(input).map(List::stream);
	}

	public class_2520 createList(Stream<class_2520> input) {
		return makeList(input.toList());
	}

	public class_2520 createIntList(IntStream input) {
		return new class_2495(input.toArray());
	}

	public class_2520 createLongList(LongStream input) {
		return new class_2501(input.toArray());
	}

	public class_2520 createByteList(ByteBuffer input) {
		ByteBuffer copy = input.duplicate().clear();
		byte[] bytes = new byte[copy.capacity()];
		copy.get(0, bytes, 0, bytes.length);
		return new class_2479(bytes);
	}

	public DataResult<IntStream> getIntStream(class_2520 input) {
		if (input instanceof class_2495 a) return DataResult.success(IntStream.of(a.standinValue()));
		return getStream(input).flatMap(stream -> {
			List<class_2520> elements = stream.toList();
			if (elements.stream().allMatch(e -> e.standinNumber().isPresent())) {
				return DataResult.success(elements.stream().mapToInt(e -> e.standinNumber().get().intValue()));
			}
			return DataResult.error(() -> "Some elements are not ints: " + input);
		});
	}

	public DataResult<LongStream> getLongStream(class_2520 input) {
		if (input instanceof class_2501 a) return DataResult.success(LongStream.of(a.standinValue()));
		return getStream(input).flatMap(stream -> {
			List<class_2520> elements = stream.toList();
			if (elements.stream().allMatch(e -> e.standinNumber().isPresent())) {
				return DataResult.success(elements.stream().mapToLong(e -> e.standinNumber().get().longValue()));
			}
			return DataResult.error(() -> "Some elements are not longs: " + input);
		});
	}

	public class_2520 remove(class_2520 input, String key) {
		if (input instanceof class_2487 compound) {
			class_2487 copy = compound.method_10553();
			copy.method_10551(key);
			return copy;
		}
		return input;
	}

	// The elements of a list or array (empty for END); an error for anything else.
	private DataResult<List<class_2520>> elementsOf(class_2520 input) {
		List<class_2520> elements = new ArrayList<>();
		if (input instanceof class_2491) return DataResult.success(elements);
		if (input instanceof class_2499 list) {
			elements.addAll(list);
		} else if (input instanceof class_2495 a) {
			for (int v : a.standinValue()) elements.add(new class_2497(v));
		} else if (input instanceof class_2501 a) {
			for (long v : a.standinValue()) elements.add(new class_2503(v));
		} else if (input instanceof class_2479 a) {
			for (byte v : a.standinValue()) elements.add(new class_2481(v));
		} else {
			return DataResult.error(() -> "Not a list: " + input);
		}
		return DataResult.success(elements);
	}

	// All-byte, all-int and all-long lists are stored as arrays, like Minecraft's NbtOps does.
	private static class_2520 makeList(List<class_2520> elements) {
		if (!elements.isEmpty()) {
			if (elements.stream().allMatch(e -> e instanceof class_2497)) {
				return new class_2495(elements.stream().mapToInt(e -> ((class_2497) e).value()).toArray());
			}
			if (elements.stream().allMatch(e -> e instanceof class_2503)) {
				return new class_2501(elements.stream().mapToLong(e -> ((class_2503) e).value()).toArray());
			}
			if (elements.stream().allMatch(e -> e instanceof class_2481)) {
				byte[] bytes = new byte[elements.size()];
				for (int i = 0; i < bytes.length; i++) bytes[i] = ((class_2481) elements.get(i)).value();
				return new class_2479(bytes);
			}
		}
		return new class_2499(elements);
	}

	@Override
	public String toString() {
		return "NBT";
	}
}
