// Stand-in for DataFixerUpper's Codec: encodes a value to any DynamicOps format and decodes it back.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.datafixers.util.Unit;
import com.mojang.serialization.codecs.PrimitiveCodec;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

public interface Codec<A> extends Encoder<A>, Decoder<A> {
	PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>() {
		@Override
		public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) {
			return ops.getBooleanValue(input);
		}

		@Override
		public <T> T write(DynamicOps<T> ops, Boolean value) {
			return ops.createBoolean(value);
		}

		@Override
		public String toString() {
			return "Bool";
		}
	};
	PrimitiveCodec<Byte> BYTE = new PrimitiveCodec<>() {
		@Override
		public <T> DataResult<Byte> read(DynamicOps<T> ops, T input) {
			return ops.getNumberValue(input).map(Number::byteValue);
		}

		@Override
		public <T> T write(DynamicOps<T> ops, Byte value) {
			return ops.createByte(value);
		}

		@Override
		public String toString() {
			return "Byte";
		}
	};
	PrimitiveCodec<Short> SHORT = new PrimitiveCodec<>() {
		@Override
		public <T> DataResult<Short> read(DynamicOps<T> ops, T input) {
			return ops.getNumberValue(input).map(Number::shortValue);
		}

		@Override
		public <T> T write(DynamicOps<T> ops, Short value) {
			return ops.createShort(value);
		}

		@Override
		public String toString() {
			return "Short";
		}
	};
	PrimitiveCodec<Integer> INT = new PrimitiveCodec<>() {
		@Override
		public <T> DataResult<Integer> read(DynamicOps<T> ops, T input) {
			return ops.getNumberValue(input).map(Number::intValue);
		}

		@Override
		public <T> T write(DynamicOps<T> ops, Integer value) {
			return ops.createInt(value);
		}

		@Override
		public String toString() {
			return "Int";
		}
	};
	PrimitiveCodec<Long> LONG = new PrimitiveCodec<>() {
		@Override
		public <T> DataResult<Long> read(DynamicOps<T> ops, T input) {
			return ops.getNumberValue(input).map(Number::longValue);
		}

		@Override
		public <T> T write(DynamicOps<T> ops, Long value) {
			return ops.createLong(value);
		}

		@Override
		public String toString() {
			return "Long";
		}
	};
	PrimitiveCodec<Float> FLOAT = new PrimitiveCodec<>() {
		@Override
		public <T> DataResult<Float> read(DynamicOps<T> ops, T input) {
			return ops.getNumberValue(input).map(Number::floatValue);
		}

		@Override
		public <T> T write(DynamicOps<T> ops, Float value) {
			return ops.createFloat(value);
		}

		@Override
		public String toString() {
			return "Float";
		}
	};
	PrimitiveCodec<Double> DOUBLE = new PrimitiveCodec<>() {
		@Override
		public <T> DataResult<Double> read(DynamicOps<T> ops, T input) {
			return ops.getNumberValue(input).map(Number::doubleValue);
		}

		@Override
		public <T> T write(DynamicOps<T> ops, Double value) {
			return ops.createDouble(value);
		}

		@Override
		public String toString() {
			return "Double";
		}
	};
	PrimitiveCodec<String> STRING = new PrimitiveCodec<>() {
		@Override
		public <T> DataResult<String> read(DynamicOps<T> ops, T input) {
			return ops.getStringValue(input);
		}

		@Override
		public <T> T write(DynamicOps<T> ops, String value) {
			return ops.createString(value);
		}

		@Override
		public String toString() {
			return "String";
		}
	};
	PrimitiveCodec<ByteBuffer> BYTE_BUFFER = new PrimitiveCodec<>() {
		@Override
		public <T> DataResult<ByteBuffer> read(DynamicOps<T> ops, T input) {
			return ops.getByteBuffer(input);
		}

		@Override
		public <T> T write(DynamicOps<T> ops, ByteBuffer value) {
			return ops.createByteList(value);
		}

		@Override
		public String toString() {
			return "ByteBuffer";
		}
	};
	PrimitiveCodec<IntStream> INT_STREAM = new PrimitiveCodec<>() {
		@Override
		public <T> DataResult<IntStream> read(DynamicOps<T> ops, T input) {
			return ops.getIntStream(input);
		}

		@Override
		public <T> T write(DynamicOps<T> ops, IntStream value) {
			return ops.createIntList(value);
		}

		@Override
		public String toString() {
			return "IntStream";
		}
	};
	PrimitiveCodec<LongStream> LONG_STREAM = new PrimitiveCodec<>() {
		@Override
		public <T> DataResult<LongStream> read(DynamicOps<T> ops, T input) {
			return ops.getLongStream(input);
		}

		@Override
		public <T> T write(DynamicOps<T> ops, LongStream value) {
			return ops.createLongList(value);
		}

		@Override
		public String toString() {
			return "LongStream";
		}
	};
	MapCodec<Unit> EMPTY = MapCodec.unit(Unit.INSTANCE);

	static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
		return of(encoder, decoder, "Codec[" + encoder + " " + decoder + "]");
	}

	static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder, String name) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				return decoder.decode(ops, input);
			}

			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				return encoder.encode(input, ops, prefix);
			}

			@Override
			public String toString() {
				return name;
			}
		};
	}

	static <A> Codec<A> unit(A value) {
		return MapCodec.unit(value).codec();
	}

	static <A> Codec<A> unit(Supplier<A> value) {
		return MapCodec.unit(value).codec();
	}

	static <E> Codec<List<E>> list(Codec<E> elementCodec) {
		return CodecSupport.list(elementCodec, 0, Integer.MAX_VALUE);
	}

	static <E> Codec<List<E>> list(Codec<E> elementCodec, int minSize, int maxSize) {
		return CodecSupport.list(elementCodec, minSize, maxSize);
	}

	static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
		return CodecSupport.unboundedMap(keyCodec, elementCodec);
	}

	static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
		return CodecSupport.either(first, second);
	}

	static <F, S> Codec<Pair<F, S>> pair(Codec<F> first, Codec<S> second) {
		return CodecSupport.pair(first, second);
	}

	static <F, S> MapCodec<Pair<F, S>> mapPair(MapCodec<F> first, MapCodec<S> second) {
		return CodecSupport.mapPair(first, second);
	}

	static <T> Codec<T> withAlternative(Codec<T> primary, Codec<? extends T> alternative) {
		return CodecSupport.withAlternative(primary, alternative);
	}

	static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> delegate) {
		return CodecSupport.lazy(delegate);
	}

	static <A> Codec<A> recursive(String name, Function<Codec<A>, Codec<A>> wrapped) {
		return CodecSupport.recursive(name, wrapped);
	}

	static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N minInclusive, N maxInclusive) {
		return value -> value.compareTo(minInclusive) >= 0 && value.compareTo(maxInclusive) <= 0
			? DataResult.success(value)
			: DataResult.error(() -> "Value " + value + " outside of range [" + minInclusive + ":" + maxInclusive + "]");
	}

	static Codec<Integer> intRange(int minInclusive, int maxInclusive) {
		Function<Integer, DataResult<Integer>> check = checkRange(minInclusive, maxInclusive);
		return INT.flatXmap(check, check);
	}

	static Codec<Float> floatRange(float minInclusive, float maxInclusive) {
		Function<Float, DataResult<Float>> check = checkRange(minInclusive, maxInclusive);
		return FLOAT.flatXmap(check, check);
	}

	static Codec<Double> doubleRange(double minInclusive, double maxInclusive) {
		Function<Double, DataResult<Double>> check = checkRange(minInclusive, maxInclusive);
		return DOUBLE.flatXmap(check, check);
	}

	static Codec<String> string(int minSize, int maxSize) {
		Function<String, DataResult<String>> check = value -> value.length() >= minSize && value.length() <= maxSize
			? DataResult.success(value)
			: DataResult.error(() -> "String \"" + value + "\" length is outside of range [" + minSize + ":" + maxSize + "]");
		return STRING.flatXmap(check, check);
	}

	static Codec<String> sizeLimitedString(int maxSize) {
		return string(0, maxSize);
	}

	default Codec<List<A>> listOf() {
		return list(this);
	}

	default Codec<List<A>> listOf(int minSize, int maxSize) {
		return list(this, minSize, maxSize);
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
	}

	default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
		return flatXmap(to, s -> DataResult.success(from.apply(s)));
	}

	default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to, Function<? super S, ? extends DataResult<? extends A>> from) {
		return flatXmap(a -> DataResult.success(to.apply(a)), from);
	}

	default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
		return CodecSupport.flatXmap(this, to, from);
	}

	default Codec<A> validate(Function<? super A, ? extends DataResult<? extends A>> checker) {
		return flatXmap(checker, checker);
	}

	default MapCodec<A> fieldOf(String name) {
		return CodecSupport.field(name, this);
	}

	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		return CodecSupport.optionalField(name, this, false);
	}

	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return CodecSupport.withDefault(CodecSupport.optionalField(name, this, false), defaultValue);
	}

	default MapCodec<Optional<A>> lenientOptionalFieldOf(String name) {
		return CodecSupport.optionalField(name, this, true);
	}

	default MapCodec<A> lenientOptionalFieldOf(String name, A defaultValue) {
		return CodecSupport.withDefault(CodecSupport.optionalField(name, this, true), defaultValue);
	}

	default Codec<A> orElse(A value) {
		return orElseGet(error -> {
		}, () -> value);
	}

	default Codec<A> orElse(Consumer<String> onError, A value) {
		return orElseGet(onError, () -> value);
	}

	default Codec<A> orElseGet(Supplier<? extends A> value) {
		return orElseGet(error -> {
		}, value);
	}

	// Decoding errors are reported and replaced by the fallback value.
	default Codec<A> orElseGet(Consumer<String> onError, Supplier<? extends A> value) {
		return CodecSupport.orElse(this, onError, value);
	}

	default Codec<A> promotePartial(Consumer<String> onError) {
		return CodecSupport.promotePartial(this, onError);
	}

	default Codec<A> withLifecycle(Lifecycle lifecycle) {
		return CodecSupport.withLifecycle(this, lifecycle);
	}

	default Codec<A> stable() {
		return withLifecycle(Lifecycle.stable());
	}

	default Codec<A> deprecated(int since) {
		return withLifecycle(Lifecycle.deprecated(since));
	}

	default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
		return dispatch("type", type, codec);
	}

	default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
		return dispatchMap(typeKey, type, codec).codec();
	}

	default <E> Codec<E> dispatchStable(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
		return dispatch("type", type, codec).stable();
	}

	default <E> MapCodec<E> dispatchMap(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
		return dispatchMap("type", type, codec);
	}

	default <E> MapCodec<E> dispatchMap(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
		return CodecSupport.dispatch(this, typeKey, type, codec);
	}
}
