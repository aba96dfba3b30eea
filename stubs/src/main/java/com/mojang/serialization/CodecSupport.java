// Stand-in helper for DataFixerUpper's codec combinators (list, map, either, field, dispatch, ...): the working parts behind Codec's methods.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

final class CodecSupport {
	private CodecSupport() {
	}

	static <A, S> Codec<S> flatXmap(Codec<A> codec, Function<? super A, ? extends DataResult<? extends S>> to,
			Function<? super S, ? extends DataResult<? extends A>> from) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
				return codec.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).<Pair<S, T>>map(s -> Pair.of(s, p.getSecond())));
			}

			@Override
			public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
				return from.apply(input).<A>map(a -> a).flatMap(a -> codec.encode(a, ops, prefix));
			}

			@Override
			public String toString() {
				return codec + "[flatXmapped]";
			}
		};
	}

	static <E> Codec<List<E>> list(Codec<E> elementCodec, int minSize, int maxSize) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
				return ops.getStream(input).flatMap(stream -> {
					List<E> elements = new ArrayList<>();
					List<String> errors = new ArrayList<>();
					stream.forEach(element -> {
						DataResult<E> result = elementCodec.parse(ops, element);
						result.error().ifPresent(e -> errors.add(e.message()));
						result.partialOrResult().ifPresent(elements::add);
					});
					if (elements.size() < minSize || elements.size() > maxSize) {
						errors.add("List has " + elements.size() + " elements, expected [" + minSize + ":" + maxSize + "]");
					}
					// The remainder returned here is always ops.empty(), unlike DataFixerUpper's
					// ListCodec, which returns a list of the input elements that failed to decode.
					Pair<List<E>, T> result = Pair.of(elements, ops.empty());
					if (errors.isEmpty()) {
						return DataResult.success(result);
					}
					String message = String.join("; ", errors);
					return DataResult.error(() -> message, result);
				});
			}

			@Override
			public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
				List<T> encoded = new ArrayList<>();
				List<String> errors = new ArrayList<>();
				for (E element : input) {
					DataResult<T> result = elementCodec.encodeStart(ops, element);
					result.error().ifPresent(e -> errors.add(e.message()));
					result.partialOrResult().ifPresent(encoded::add);
				}
				if (input.size() < minSize || input.size() > maxSize) {
					errors.add("List has " + input.size() + " elements, expected [" + minSize + ":" + maxSize + "]");
				}
				DataResult<T> result = Objects.equals(prefix, ops.empty())
					? DataResult.success(ops.createList(encoded.stream()))
					: ops.mergeToList(prefix, encoded);
				if (errors.isEmpty()) {
					return result;
				}
				String message = String.join("; ", errors);
				return result.result().<DataResult<T>>map(value -> DataResult.error(() -> message, value))
					.orElseGet(() -> DataResult.error(() -> message));
			}

			@Override
			public String toString() {
				return "ListCodec[" + elementCodec + "]";
			}
		};
	}

	static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
				return ops.getMapValues(input).flatMap(stream -> {
					Map<K, V> map = new LinkedHashMap<>();
					List<String> errors = new ArrayList<>();
					stream.forEach(entry -> {
						DataResult<K> key = keyCodec.parse(ops, entry.getFirst());
						DataResult<V> value = elementCodec.parse(ops, entry.getSecond());
						key.error().ifPresent(e -> errors.add(e.message()));
						value.error().ifPresent(e -> errors.add(e.message()));
						if (key.partialOrResult().isPresent() && value.partialOrResult().isPresent()) {
							map.put(key.partialOrResult().get(), value.partialOrResult().get());
						}
					});
					// The remainder returned here is ops.empty(), unlike DataFixerUpper's
					// unbounded map codec, which pairs the decoded map with the original input.
					Pair<Map<K, V>, T> result = Pair.of(map, ops.empty());
					if (errors.isEmpty()) {
						return DataResult.success(result);
					}
					String message = String.join("; ", errors);
					return DataResult.error(() -> message, result);
				});
			}

			@Override
			public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
				RecordBuilder<T> builder = ops.mapBuilder();
				for (Map.Entry<K, V> entry : input.entrySet()) {
					builder.add(keyCodec.encodeStart(ops, entry.getKey()), elementCodec.encodeStart(ops, entry.getValue()));
				}
				return builder.build(prefix);
			}

			@Override
			public String toString() {
				return "UnboundedMapCodec[" + keyCodec + " -> " + elementCodec + "]";
			}
		};
	}

	static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
				DataResult<Pair<F, T>> left = first.decode(ops, input);
				if (left.isSuccess()) {
					return left.map(p -> Pair.of(Either.left(p.getFirst()), p.getSecond()));
				}
				DataResult<Pair<S, T>> right = second.decode(ops, input);
				if (right.isSuccess()) {
					return right.map(p -> Pair.of(Either.right(p.getFirst()), p.getSecond()));
				}
				// When both branches fail, this stub returns an error with no partial value.
				// DataFixerUpper's EitherCodec first returns whichever failed branch still carries
				// a result or partial, trying the first branch before the second.
				String message = "Failed to parse either. First: " + left.error().get().message()
					+ "; Second: " + right.error().get().message();
				return DataResult.error(() -> message);
			}

			@Override
			public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
				return input.map(l -> first.encode(l, ops, prefix), r -> second.encode(r, ops, prefix));
			}

			@Override
			public String toString() {
				return "EitherCodec[" + first + ", " + second + "]";
			}
		};
	}

	static <F, S> Codec<Pair<F, S>> pair(Codec<F> first, Codec<S> second) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<Pair<F, S>, T>> decode(DynamicOps<T> ops, T input) {
				return first.decode(ops, input).flatMap(a -> second.decode(ops, a.getSecond())
					.map(b -> Pair.of(Pair.of(a.getFirst(), b.getFirst()), b.getSecond())));
			}

			@Override
			public <T> DataResult<T> encode(Pair<F, S> input, DynamicOps<T> ops, T prefix) {
				return second.encode(input.getSecond(), ops, prefix).flatMap(rest -> first.encode(input.getFirst(), ops, rest));
			}

			@Override
			public String toString() {
				return "PairCodec[" + first + ", " + second + "]";
			}
		};
	}

	static <F, S> MapCodec<Pair<F, S>> mapPair(MapCodec<F> first, MapCodec<S> second) {
		return new MapCodec<>() {
			@Override
			public <T> Stream<T> keys(DynamicOps<T> ops) {
				return Stream.concat(first.keys(ops), second.keys(ops));
			}

			@Override
			public <T> DataResult<Pair<F, S>> decode(DynamicOps<T> ops, MapLike<T> input) {
				return first.decode(ops, input).apply2(Pair::of, second.decode(ops, input));
			}

			@Override
			public <T> RecordBuilder<T> encode(Pair<F, S> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
				return first.encode(input.getFirst(), ops, second.encode(input.getSecond(), ops, prefix));
			}
		};
	}

	static <T0> Codec<T0> withAlternative(Codec<T0> primary, Codec<? extends T0> alternative) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<T0, T>> decode(DynamicOps<T> ops, T input) {
				DataResult<Pair<T0, T>> result = primary.decode(ops, input);
				if (result.isSuccess()) {
					return result;
				}
				DataResult<Pair<T0, T>> other = alternative.decode(ops, input).map(p -> Pair.of(p.getFirst(), p.getSecond()));
				// When both codecs fail, this stub returns the primary codec's error alone.
				// DataFixerUpper builds withAlternative from Codec.either, so its error message
				// names both failures.
				return other.isSuccess() ? other : result;
			}

			@Override
			public <T> DataResult<T> encode(T0 input, DynamicOps<T> ops, T prefix) {
				return primary.encode(input, ops, prefix);
			}
		};
	}

	static <A> Codec<A> lazy(Supplier<Codec<A>> delegate) {
		return new Codec<>() {
			private Codec<A> resolved;

			private Codec<A> get() {
				if (this.resolved == null) {
					// The delegate is fetched and cached with no locking, so two threads may each
					// call the supplier once. DataFixerUpper memoizes it with Guava's
					// Suppliers.memoize, which calls it at most once.
					this.resolved = delegate.get();
				}
				return this.resolved;
			}

			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				return get().decode(ops, input);
			}

			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				return get().encode(input, ops, prefix);
			}
		};
	}

	static <A> Codec<A> recursive(String name, Function<Codec<A>, Codec<A>> wrapped) {
		List<Codec<A>> holder = new ArrayList<>(1);
		Codec<A> self = new Codec<>() {
			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				return holder.get(0).decode(ops, input);
			}

			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				return holder.get(0).encode(input, ops, prefix);
			}

			@Override
			public String toString() {
				return "RecursiveCodec[" + name + "]";
			}
		};
		// The wrapped function runs here, during construction, while holder is still empty. If it
		// decodes or encodes through self at that point, holder.get(0) throws. DataFixerUpper's
		// RecursiveCodec builds the wrapped codec lazily, on first use.
		holder.add(wrapped.apply(self));
		return self;
	}

	static <A> Codec<A> orElse(Codec<A> codec, Consumer<String> onError, Supplier<? extends A> value) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				DataResult<Pair<A, T>> result = codec.decode(ops, input);
				if (result.isSuccess()) {
					return result;
				}
				onError.accept(result.error().get().message());
				return DataResult.success(Pair.of(value.get(), input));
			}

			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				return codec.encode(input, ops, prefix);
			}

			@Override
			public String toString() {
				return "OrElse[" + codec + "]";
			}
		};
	}

	static <A> Codec<A> promotePartial(Codec<A> codec, Consumer<String> onError) {
		return Codec.of(codec, new Decoder<>() {
			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				return codec.decode(ops, input).promotePartial(onError);
			}
		}, codec.toString());
	}

	static <A> Codec<A> withLifecycle(Codec<A> codec, Lifecycle lifecycle) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				return codec.decode(ops, input).setLifecycle(lifecycle);
			}

			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				return codec.encode(input, ops, prefix).setLifecycle(lifecycle);
			}

			@Override
			public String toString() {
				return codec.toString();
			}
		};
	}

	static <A> MapCodec<A> field(String name, Codec<A> codec) {
		return new MapCodec<>() {
			@Override
			public <T> Stream<T> keys(DynamicOps<T> ops) {
				return Stream.of(ops.createString(name));
			}

			@Override
			public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
				T value = input.get(name);
				if (value == null) {
					return DataResult.error(() -> "No key " + name + " in " + input);
				}
				return codec.parse(ops, value).mapError(message -> name + ": " + message);
			}

			@Override
			public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
				return prefix.add(name, codec.encodeStart(ops, input));
			}

			@Override
			public String toString() {
				return "Field[" + name + ": " + codec + "]";
			}
		};
	}

	// A missing key (or an empty value) decodes to Optional.empty(); a lenient field also turns bad values into empty.
	static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec, boolean lenient) {
		return new MapCodec<>() {
			@Override
			public <T> Stream<T> keys(DynamicOps<T> ops) {
				return Stream.of(ops.createString(name));
			}

			@Override
			public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
				T value = input.get(name);
				// Treating a value equal to ops.empty() as missing is this stub's own rule.
				// DataFixerUpper's optional field only checks for an absent key.
				if (value == null || value.equals(ops.empty())) {
					return DataResult.success(Optional.empty());
				}
				DataResult<A> parsed = codec.parse(ops, value);
				if (parsed.isSuccess()) {
					return parsed.map(Optional::of);
				}
				if (lenient) {
					return DataResult.success(Optional.empty());
				}
				return parsed.map(Optional::of).mapError(message -> name + ": " + message);
			}

			@Override
			public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
				if (input.isPresent()) {
					return prefix.add(name, codec.encodeStart(ops, input.get()));
				}
				return prefix;
			}

			@Override
			public String toString() {
				return "OptionalField[" + name + ": " + codec + "]";
			}
		};
	}

	// The default value is what a missing field decodes to, and it is left out when encoding.
	static <A> MapCodec<A> withDefault(MapCodec<Optional<A>> optional, A defaultValue) {
		return optional.xmap(value -> value.orElse(defaultValue),
			value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
	}

	// The map holds the type under typeKey plus the fields of the codec that type names.
	@SuppressWarnings("unchecked")
	static <A, E> MapCodec<E> dispatch(Codec<A> typeCodec, String typeKey, Function<? super E, ? extends A> type,
			Function<? super A, ? extends MapCodec<? extends E>> codec) {
		return new MapCodec<>() {
			@Override
			public <T> Stream<T> keys(DynamicOps<T> ops) {
				return Stream.of(ops.createString(typeKey));
			}

			@Override
			public <T> DataResult<E> decode(DynamicOps<T> ops, MapLike<T> input) {
				T typeValue = input.get(typeKey);
				if (typeValue == null) {
					return DataResult.error(() -> "Input does not contain a key [" + typeKey + "]: " + input);
				}
				return typeCodec.parse(ops, typeValue).flatMap(key -> {
					MapCodec<? extends E> valueCodec = codec.apply(key);
					if (valueCodec == null) {
						return DataResult.error(() -> "No codec for type " + key);
					}
					return valueCodec.decode(ops, input).<E>map(value -> value);
				});
			}

			@Override
			public <T> RecordBuilder<T> encode(E input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
				A key = type.apply(input);
				MapCodec<E> valueCodec = (MapCodec<E>) codec.apply(key);
				if (valueCodec == null) {
					return prefix.withErrorsFrom(DataResult.error(() -> "No codec for type " + key));
				}
				prefix.add(typeKey, typeCodec.encodeStart(ops, key));
				return valueCodec.encode(input, ops, prefix);
			}

			@Override
			public String toString() {
				return "KeyDispatchCodec[" + typeCodec + "]";
			}
		};
	}
}
