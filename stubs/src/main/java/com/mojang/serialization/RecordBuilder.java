// Stand-in for DataFixerUpper's RecordBuilder: collects the fields of a map being encoded, and their errors.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public interface RecordBuilder<T> {
	DynamicOps<T> ops();

	RecordBuilder<T> add(T key, T value);

	RecordBuilder<T> add(T key, DataResult<T> value);

	RecordBuilder<T> add(DataResult<T> key, DataResult<T> value);

	RecordBuilder<T> withErrorsFrom(DataResult<?> result);

	RecordBuilder<T> setLifecycle(Lifecycle lifecycle);

	RecordBuilder<T> mapError(UnaryOperator<String> onError);

	DataResult<T> build(T prefix);

	default DataResult<T> build(DataResult<T> prefix) {
		return prefix.flatMap(this::build);
	}

	default RecordBuilder<T> add(String key, T value) {
		return add(ops().createString(key), value);
	}

	default RecordBuilder<T> add(String key, DataResult<T> value) {
		return add(ops().createString(key), value);
	}

	default <E> RecordBuilder<T> add(String key, E value, Encoder<E> encoder) {
		return add(key, encoder.encodeStart(ops(), value));
	}

	// Keeps the entries in order; errors are joined and the map built so far is the partial value.
	final class MapBuilder<T> implements RecordBuilder<T> {
		private final DynamicOps<T> ops;
		private final List<Pair<T, T>> entries = new ArrayList<>();
		private final List<String> errors = new ArrayList<>();
		private UnaryOperator<String> errorMapper = UnaryOperator.identity();
		private Lifecycle lifecycle = Lifecycle.stable();

		public MapBuilder(DynamicOps<T> ops) {
			this.ops = ops;
		}

		@Override
		public DynamicOps<T> ops() {
			return this.ops;
		}

		@Override
		public RecordBuilder<T> add(T key, T value) {
			this.entries.add(Pair.of(key, value));
			return this;
		}

		@Override
		public RecordBuilder<T> add(T key, DataResult<T> value) {
			value.error().ifPresent(e -> this.errors.add(e.message()));
			value.partialOrResult().ifPresent(v -> this.entries.add(Pair.of(key, v)));
			this.lifecycle = this.lifecycle.add(value.lifecycle());
			return this;
		}

		@Override
		public RecordBuilder<T> add(DataResult<T> key, DataResult<T> value) {
			if (key.partialOrResult().isEmpty()) {
				key.error().ifPresent(e -> this.errors.add(e.message()));
				return this;
			}
			key.error().ifPresent(e -> this.errors.add(e.message()));
			return add(key.partialOrResult().get(), value);
		}

		@Override
		public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
			result.error().ifPresent(e -> this.errors.add(e.message()));
			return this;
		}

		@Override
		public RecordBuilder<T> setLifecycle(Lifecycle lifecycle) {
			this.lifecycle = lifecycle;
			return this;
		}

		@Override
		public RecordBuilder<T> mapError(UnaryOperator<String> onError) {
			UnaryOperator<String> previous = this.errorMapper;
			// The composed mapper is applied at build time to every error, including errors added
			// after this call, while DataFixerUpper maps only the errors already collected when
			// mapError is called.
			this.errorMapper = s -> onError.apply(previous.apply(s));
			return this;
		}

		/**
		 * Entries, errors and lifecycle are kept after build in this stub, so a second build
		 * repeats them, while DataFixerUpper's builder resets itself to empty after each build.
		 */
		@Override
		public DataResult<T> build(T prefix) {
			DataResult<T> result;
			if (prefix == null || prefix.equals(this.ops.empty())) {
				result = DataResult.success(this.ops.createMap(this.entries.stream()));
			} else {
				result = DataResult.success(prefix);
				for (Pair<T, T> entry : this.entries) {
					result = result.flatMap(map -> this.ops.mergeToMap(map, entry.getFirst(), entry.getSecond()));
				}
			}
			if (!this.errors.isEmpty()) {
				String message = this.errorMapper.apply(String.join("; ", this.errors));
				T partial = result.partialOrResult().orElse(null);
				result = partial == null ? DataResult.error(() -> message) : DataResult.error(() -> message, partial);
			}
			return result.setLifecycle(this.lifecycle);
		}
	}
}
