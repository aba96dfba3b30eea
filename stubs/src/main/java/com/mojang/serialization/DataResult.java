// Stand-in for DataFixerUpper's DataResult: a decoded/encoded value, or an error message with an optional partial value.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
	static <R> DataResult<R> success(R result) {
		return new Success<>(result, Lifecycle.experimental());
	}

	static <R> DataResult<R> success(R result, Lifecycle lifecycle) {
		return new Success<>(result, lifecycle);
	}

	static <R> DataResult<R> error(Supplier<String> message) {
		return new Error<>(message, Optional.empty(), Lifecycle.experimental());
	}

	static <R> DataResult<R> error(Supplier<String> message, R partial) {
		return new Error<>(message, Optional.of(partial), Lifecycle.experimental());
	}

	static <R> DataResult<R> error(Supplier<String> message, Lifecycle lifecycle) {
		return new Error<>(message, Optional.empty(), lifecycle);
	}

	static <R> DataResult<R> error(Supplier<String> message, R partial, Lifecycle lifecycle) {
		return new Error<>(message, Optional.of(partial), lifecycle);
	}

	Optional<R> result();

	Optional<Error<R>> error();

	Lifecycle lifecycle();

	Optional<R> partialOrResult();

	default boolean isSuccess() {
		return this instanceof Success;
	}

	default boolean isError() {
		return this instanceof Error;
	}

	default boolean hasResultOrPartial() {
		return partialOrResult().isPresent();
	}

	<T> DataResult<T> map(Function<? super R, ? extends T> function);

	<T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function);

	DataResult<R> mapError(UnaryOperator<String> function);

	DataResult<R> setPartial(Supplier<R> partial);

	default DataResult<R> setPartial(R partial) {
		return setPartial(() -> partial);
	}

	DataResult<R> setLifecycle(Lifecycle lifecycle);

	default DataResult<R> addLifecycle(Lifecycle lifecycle) {
		return setLifecycle(lifecycle().add(lifecycle));
	}

	// An error with a partial value becomes a success after reporting its message.
	DataResult<R> promotePartial(Consumer<String> onError);

	default <T> T mapOrElse(Function<? super R, ? extends T> successFunction, Function<? super Error<R>, ? extends T> errorFunction) {
		return this instanceof Success<R> success ? successFunction.apply(success.value()) : errorFunction.apply((Error<R>) this);
	}

	default DataResult<R> ifSuccess(Consumer<? super R> consumer) {
		result().ifPresent(consumer);
		return this;
	}

	default DataResult<R> ifError(Consumer<? super Error<R>> consumer) {
		error().ifPresent(consumer);
		return this;
	}

	default Optional<R> resultOrPartial(Consumer<String> onError) {
		error().ifPresent(e -> onError.accept(e.message()));
		return partialOrResult();
	}

	default Optional<R> resultOrPartial() {
		return partialOrResult();
	}

	default R getOrThrow() {
		return getOrThrow(IllegalStateException::new);
	}

	default <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
		if (this instanceof Success<R> success) {
			return success.value();
		}
		throw exceptionSupplier.apply(((Error<R>) this).message());
	}

	default R getPartialOrThrow() {
		return getPartialOrThrow(IllegalStateException::new);
	}

	default <E extends Throwable> R getPartialOrThrow(Function<String, E> exceptionSupplier) throws E {
		Optional<R> value = partialOrResult();
		if (value.isPresent()) {
			return value.get();
		}
		throw exceptionSupplier.apply(((Error<R>) this).message());
	}

	default R orElse(R other) {
		return result().orElse(other);
	}

	default R orElseGet(Supplier<? extends R> other) {
		return result().isPresent() ? result().get() : other.get();
	}

	default R orElseGet(Consumer<String> onError, Supplier<? extends R> other) {
		error().ifPresent(e -> onError.accept(e.message()));
		return orElseGet(other);
	}

	// Both results combined; errors (with their partial values when both have one) are joined.
	default <R2, S> DataResult<S> apply2(BiFunction<R, R2, S> function, DataResult<R2> second) {
		if (this instanceof Success<R> a && second instanceof Success<R2> b) {
			return new Success<>(function.apply(a.value(), b.value()), lifecycle().add(second.lifecycle()));
		}
		Optional<R> a = partialOrResult();
		Optional<R2> b = second.partialOrResult();
		String message = joinErrors(this, second);
		Lifecycle lifecycle = lifecycle().add(second.lifecycle());
		if (a.isPresent() && b.isPresent()) {
			return new Error<>(() -> message, Optional.of(function.apply(a.get(), b.get())), lifecycle);
		}
		return new Error<>(() -> message, Optional.empty(), lifecycle);
	}

	default <R2, S> DataResult<S> apply2stable(BiFunction<R, R2, S> function, DataResult<R2> second) {
		return apply2(function, second);
	}

	private static String joinErrors(DataResult<?> a, DataResult<?> b) {
		String first = a.error().map(Error::message).orElse(null);
		String second = b.error().map(Error::message).orElse(null);
		if (first == null) {
			return second;
		}
		return second == null ? first : first + "; " + second;
	}

	record Success<R>(R value, Lifecycle lifecycle) implements DataResult<R> {
		@Override
		public Optional<R> result() {
			return Optional.of(this.value);
		}

		@Override
		public Optional<Error<R>> error() {
			return Optional.empty();
		}

		@Override
		public Optional<R> partialOrResult() {
			return Optional.of(this.value);
		}

		@Override
		public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
			return new Success<>(function.apply(this.value), this.lifecycle);
		}

		@Override
		public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
			return function.apply(this.value).addLifecycle(this.lifecycle);
		}

		@Override
		public DataResult<R> mapError(UnaryOperator<String> function) {
			return this;
		}

		@Override
		public DataResult<R> setPartial(Supplier<R> partial) {
			return this;
		}

		@Override
		public DataResult<R> setLifecycle(Lifecycle lifecycle) {
			return new Success<>(this.value, lifecycle);
		}

		@Override
		public DataResult<R> promotePartial(Consumer<String> onError) {
			return this;
		}

		@Override
		public String toString() {
			return "DataResult.Success[" + this.value + "]";
		}
	}

	record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue, Lifecycle lifecycle) implements DataResult<R> {
		public String message() {
			return this.messageSupplier.get();
		}

		@Override
		public Optional<R> result() {
			return Optional.empty();
		}

		@Override
		public Optional<Error<R>> error() {
			return Optional.of(this);
		}

		@Override
		public Optional<R> partialOrResult() {
			return this.partialValue;
		}

		@Override
		public <T> Error<T> map(Function<? super R, ? extends T> function) {
			return new Error<>(this.messageSupplier, this.partialValue.map(function), this.lifecycle);
		}

		@Override
		public <T> Error<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
			if (this.partialValue.isEmpty()) {
				return new Error<>(this.messageSupplier, Optional.empty(), this.lifecycle);
			}
			DataResult<T> next = function.apply(this.partialValue.get());
			Optional<T> partial = next.partialOrResult();
			Supplier<String> message = next.error().isPresent()
				? () -> this.message() + "; " + next.error().get().message()
				: this.messageSupplier;
			return new Error<>(message, partial, this.lifecycle.add(next.lifecycle()));
		}

		@Override
		public Error<R> mapError(UnaryOperator<String> function) {
			return new Error<>(() -> function.apply(this.message()), this.partialValue, this.lifecycle);
		}

		@Override
		public Error<R> setPartial(Supplier<R> partial) {
			return new Error<>(this.messageSupplier, Optional.of(partial.get()), this.lifecycle);
		}

		@Override
		public Error<R> setLifecycle(Lifecycle lifecycle) {
			return new Error<>(this.messageSupplier, this.partialValue, lifecycle);
		}

		@Override
		public DataResult<R> promotePartial(Consumer<String> onError) {
			onError.accept(message());
			return this.partialValue.<DataResult<R>>map(value -> new Success<>(value, this.lifecycle)).orElse(this);
		}

		@Override
		public String toString() {
			return "DataResult.Error['" + message() + "'" + this.partialValue.map(v -> ": " + v).orElse("") + "]";
		}
	}
}
