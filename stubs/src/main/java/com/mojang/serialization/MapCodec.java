// Stand-in for DataFixerUpper's MapCodec: encodes a value as some fields of a map (used for records and fields).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

public abstract class MapCodec<A> {
	public <T> Stream<T> keys(DynamicOps<T> ops) {
		// Any MapCodec that does not override this reports no keys in this stub, while in
		// DataFixerUpper keys is abstract and each map codec must list its own keys.
		return Stream.empty();
	}

	public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

	public abstract <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix);

	/**
	 * The ops' compressMaps flag is ignored here, so even JsonOps.COMPRESSED gets a keyed map,
	 * while DataFixerUpper gives a compressing list builder when compressMaps is true.
	 */
	public <T> RecordBuilder<T> compressedBuilder(DynamicOps<T> ops) {
		return ops.mapBuilder();
	}

	// The same fields as a codec for a whole map value.
	public Codec<A> codec() {
		MapCodec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				// Input is always read as a map, even when ops.compressMaps() is true, where
				// DataFixerUpper would read the compressed list form.
				return ops.getMap(input).flatMap(map -> self.decode(ops, map)).map(result -> Pair.of(result, input));
			}

			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				return self.encode(input, ops, self.compressedBuilder(ops)).build(prefix);
			}

			@Override
			public String toString() {
				return self.toString();
			}
		};
	}

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return RecordCodecBuilder.of(getter, this);
	}

	public MapCodec<A> fieldOf(String name) {
		return codec().fieldOf(name);
	}

	public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
	}

	public <S> MapCodec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
		MapCodec<A> self = this;
		return new MapCodec<>() {
			@Override
			public <T> Stream<T> keys(DynamicOps<T> ops) {
				return self.keys(ops);
			}

			@Override
			public <T> DataResult<S> decode(DynamicOps<T> ops, MapLike<T> input) {
				return self.decode(ops, input).flatMap(a -> to.apply(a).<S>map(s -> s));
			}

			@Override
			public <T> RecordBuilder<T> encode(S input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
				DataResult<? extends A> a = from.apply(input);
				if (a.result().isEmpty()) {
					return prefix.withErrorsFrom(a);
				}
				return self.encode(a.result().get(), ops, prefix);
			}

			@Override
			public String toString() {
				return self + "[flatXmapped]";
			}
		};
	}

	public MapCodec<A> validate(Function<? super A, ? extends DataResult<? extends A>> checker) {
		return flatXmap(checker, checker);
	}

	public MapCodec<A> orElse(A value) {
		return orElseGet(() -> value);
	}

	public MapCodec<A> orElseGet(Supplier<? extends A> value) {
		MapCodec<A> self = this;
		return new MapCodec<>() {
			@Override
			public <T> Stream<T> keys(DynamicOps<T> ops) {
				return self.keys(ops);
			}

			@Override
			public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
				DataResult<A> result = self.decode(ops, input);
				return result.isSuccess() ? result : DataResult.success(value.get());
			}

			@Override
			public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
				return self.encode(input, ops, prefix);
			}
		};
	}

	public MapCodec<A> withLifecycle(Lifecycle lifecycle) {
		MapCodec<A> self = this;
		return new MapCodec<>() {
			@Override
			public <T> Stream<T> keys(DynamicOps<T> ops) {
				return self.keys(ops);
			}

			@Override
			public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
				return self.decode(ops, input).setLifecycle(lifecycle);
			}

			@Override
			public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
				return self.encode(input, ops, prefix).setLifecycle(lifecycle);
			}

			@Override
			public String toString() {
				return self.toString();
			}
		};
	}

	public MapCodec<A> stable() {
		return withLifecycle(Lifecycle.stable());
	}

	public MapCodec<A> deprecated(int since) {
		return withLifecycle(Lifecycle.deprecated(since));
	}

	public static <A> MapCodec<A> unit(A value) {
		return unit(() -> value);
	}

	// Reads nothing and writes nothing; decoding always yields the supplied value.
	public static <A> MapCodec<A> unit(Supplier<A> value) {
		return new MapCodec<>() {
			@Override
			public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
				return DataResult.success(value.get());
			}

			@Override
			public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
				return prefix;
			}

			@Override
			public String toString() {
				return "UnitCodec[" + value.get() + "]";
			}
		};
	}

	// Treats a codec that writes maps as a MapCodec: its entries are merged into the surrounding map.
	public static <A> MapCodec<A> assumeMapUnsafe(Codec<A> codec) {
		return new MapCodec<>() {
			@Override
			public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
				return codec.parse(ops, ops.createMap(input.entries()));
			}

			@Override
			public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
				DataResult<T> encoded = codec.encodeStart(ops, input);
				DataResult<MapLike<T>> map = encoded.flatMap(ops::getMap);
				if (map.result().isEmpty()) {
					return prefix.withErrorsFrom(map);
				}
				map.result().get().entries().forEach(entry -> prefix.add(entry.getFirst(), entry.getSecond()));
				return prefix;
			}

			@Override
			public String toString() {
				return codec + "[mapUnsafe]";
			}
		};
	}
}
