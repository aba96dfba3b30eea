// Stand-in for DataFixerUpper's DynamicOps: how to build and read one serialized format (JSON, NBT, ...).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public interface DynamicOps<T> {
	T empty();

	default T emptyMap() {
		return createMap(Stream.empty());
	}

	default T emptyList() {
		return createList(Stream.empty());
	}

	<U> U convertTo(DynamicOps<U> outOps, T input);

	DataResult<Number> getNumberValue(T input);

	default Number getNumberValue(T input, Number defaultValue) {
		return getNumberValue(input).result().orElse(defaultValue);
	}

	T createNumeric(Number value);

	default T createByte(byte value) {
		return createNumeric(value);
	}

	default T createShort(short value) {
		return createNumeric(value);
	}

	default T createInt(int value) {
		return createNumeric(value);
	}

	default T createLong(long value) {
		return createNumeric(value);
	}

	default T createFloat(float value) {
		return createNumeric(value);
	}

	default T createDouble(double value) {
		return createNumeric(value);
	}

	default DataResult<Boolean> getBooleanValue(T input) {
		return getNumberValue(input).map(number -> number.byteValue() != 0);
	}

	default T createBoolean(boolean value) {
		return createByte((byte) (value ? 1 : 0));
	}

	DataResult<String> getStringValue(T input);

	T createString(String value);

	// A primitive can only be written where nothing was written yet.
	default DataResult<T> mergeToPrimitive(T prefix, T value) {
		// On a null prefix, prefix.equals throws a NullPointerException in this stub, while
		// DataFixerUpper compares with Objects.equals and gives an error result instead.
		if (!prefix.equals(empty())) {
			return DataResult.error(() -> "Do not know how to append a primitive value " + value + " to " + prefix, value);
		}
		return DataResult.success(value);
	}

	DataResult<T> mergeToList(T list, T value);

	default DataResult<T> mergeToList(T list, List<T> values) {
		DataResult<T> result = DataResult.success(list);
		for (T value : values) {
			result = result.flatMap(current -> mergeToList(current, value));
		}
		return result;
	}

	DataResult<T> mergeToMap(T map, T key, T value);

	default DataResult<T> mergeToMap(T map, Map<T, T> values) {
		return mergeToMap(map, MapLike.forMap(values, this));
	}

	default DataResult<T> mergeToMap(T map, MapLike<T> values) {
		DataResult<T> result = DataResult.success(map);
		for (Pair<T, T> entry : values.entries().toList()) {
			result = result.flatMap(current -> mergeToMap(current, entry.getFirst(), entry.getSecond()));
		}
		return result;
	}

	DataResult<Stream<Pair<T, T>>> getMapValues(T input);

	default DataResult<Consumer<BiConsumer<T, T>>> getMapEntries(T input) {
		return getMapValues(input).map(stream -> {
			List<Pair<T, T>> entries = stream.toList();
			return consumer -> entries.forEach(p -> consumer.accept(p.getFirst(), p.getSecond()));
		});
	}

	T createMap(Stream<Pair<T, T>> map);

	default T createMap(Map<T, T> map) {
		return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
	}

	default DataResult<MapLike<T>> getMap(T input) {
		return getMapValues(input).map(stream -> {
			Map<T, T> map = new LinkedHashMap<>();
			// A repeated key silently replaces the earlier entry in this stub, while
			// DataFixerUpper's getMap collects into a map that rejects duplicate keys and returns
			// an error result.
			stream.forEach(p -> map.put(p.getFirst(), p.getSecond()));
			return MapLike.forMap(map, this);
		});
	}

	DataResult<Stream<T>> getStream(T input);

	default DataResult<Consumer<Consumer<T>>> getList(T input) {
		return getStream(input).map(stream -> {
			List<T> list = stream.toList();
			return list::forEach;
		});
	}

	T createList(Stream<T> input);

	default DataResult<ByteBuffer> getByteBuffer(T input) {
		return getStream(input).flatMap(stream -> {
			List<T> list = stream.toList();
			ByteBuffer buffer = ByteBuffer.allocate(list.size());
			for (T element : list) {
				DataResult<Number> number = getNumberValue(element);
				if (number.isError()) {
					return DataResult.error(() -> "Some elements are not bytes: " + input);
				}
				buffer.put(number.getOrThrow().byteValue());
			}
			buffer.flip();
			return DataResult.success(buffer);
		});
	}

	default T createByteList(ByteBuffer input) {
		ByteBuffer copy = input.duplicate().clear();
		List<T> list = new ArrayList<>();
		for (int i = 0; i < copy.capacity(); i++) {
			list.add(createByte(copy.get(i)));
		}
		return createList(list.stream());
	}

	default DataResult<IntStream> getIntStream(T input) {
		return getStream(input).flatMap(stream -> {
			List<Number> numbers = new ArrayList<>();
			for (T element : stream.toList()) {
				DataResult<Number> number = getNumberValue(element);
				if (number.isError()) {
					return DataResult.error(() -> "Some elements are not ints: " + input);
				}
				numbers.add(number.getOrThrow());
			}
			return DataResult.success(numbers.stream().mapToInt(Number::intValue));
		});
	}

	default T createIntList(IntStream input) {
		return createList(input.mapToObj(this::createInt));
	}

	default DataResult<LongStream> getLongStream(T input) {
		return getStream(input).flatMap(stream -> {
			List<Number> numbers = new ArrayList<>();
			for (T element : stream.toList()) {
				DataResult<Number> number = getNumberValue(element);
				if (number.isError()) {
					return DataResult.error(() -> "Some elements are not longs: " + input);
				}
				numbers.add(number.getOrThrow());
			}
			return DataResult.success(numbers.stream().mapToLong(Number::longValue));
		});
	}

	default T createLongList(LongStream input) {
		return createList(input.mapToObj(this::createLong));
	}

	T remove(T input, String key);

	default boolean compressMaps() {
		return false;
	}

	default DataResult<T> get(T input, String key) {
		return getGeneric(input, createString(key));
	}

	default DataResult<T> getGeneric(T input, T key) {
		return getMap(input).flatMap(map -> {
			T value = map.get(key);
			return value == null ? DataResult.error(() -> "No element " + key + " in the map " + input) : DataResult.success(value);
		});
	}

	default T set(T input, String key, T value) {
		return mergeToMap(input, createString(key), value).result().orElse(input);
	}

	default T update(T input, String key, Function<T, T> function) {
		return get(input, key).map(value -> set(input, key, function.apply(value))).result().orElse(input);
	}

	default RecordBuilder<T> mapBuilder() {
		return new RecordBuilder.MapBuilder<>(this);
	}

	default <U> U convertList(DynamicOps<U> outOps, T input) {
		return outOps.createList(getStream(input).result().orElse(Stream.empty()).map(e -> convertTo(outOps, e)));
	}

	default <U> U convertMap(DynamicOps<U> outOps, T input) {
		return outOps.createMap(getMapValues(input).result().orElse(Stream.empty())
			.map(e -> Pair.of(convertTo(outOps, e.getFirst()), convertTo(outOps, e.getSecond())))
			.collect(Collectors.toList()).stream());
	}
}
