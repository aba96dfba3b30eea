// Stand-in for DataFixerUpper's Either: a value that is one of two types.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public abstract class Either<L, R> {
	private Either() {
	}

	public static <L, R> Either<L, R> left(L value) {
		return new Left<>(value);
	}

	public static <L, R> Either<L, R> right(R value) {
		return new Right<>(value);
	}

	public abstract Optional<L> left();

	public abstract Optional<R> right();

	public abstract <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r);

	public <C, D> Either<C, D> mapBoth(Function<? super L, ? extends C> f1, Function<? super R, ? extends D> f2) {
		return map(l -> left(f1.apply(l)), r -> right(f2.apply(r)));
	}

	public <T> Either<T, R> mapLeft(Function<? super L, ? extends T> function) {
		return map(l -> left(function.apply(l)), Either::right);
	}

	public <T> Either<L, T> mapRight(Function<? super R, ? extends T> function) {
		return map(Either::left, r -> right(function.apply(r)));
	}

	public <L2> Either<L2, R> flatMap(Function<L, Either<L2, R>> function) {
		return map(function, Either::right);
	}

	public Either<L, R> ifLeft(Consumer<? super L> consumer) {
		left().ifPresent(consumer);
		return this;
	}

	public Either<L, R> ifRight(Consumer<? super R> consumer) {
		right().ifPresent(consumer);
		return this;
	}

	public Either<R, L> swap() {
		return map(Either::right, Either::left);
	}

	public L orThrow() {
		return map(l -> l, r -> {
			if (r instanceof Throwable t) {
				throw new RuntimeException(t);
			}
			// A null right value gives the message "null" here, whereas DataFixerUpper calls
			// toString on it and so throws NullPointerException.
			throw new RuntimeException(String.valueOf(r));
		});
	}

	public static <U> U unwrap(Either<? extends U, ? extends U> either) {
		return either.map(Function.identity(), Function.identity());
	}

	private static final class Left<L, R> extends Either<L, R> {
		private final L value;

		Left(L value) {
			this.value = value;
		}

		@Override
		public Optional<L> left() {
			return Optional.of(this.value);
		}

		@Override
		public Optional<R> right() {
			return Optional.empty();
		}

		@Override
		public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) {
			return l.apply(this.value);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Left<?, ?> other && Objects.equals(this.value, other.value);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(this.value);
		}

		@Override
		public String toString() {
			return "Left[" + this.value + "]";
		}
	}

	private static final class Right<L, R> extends Either<L, R> {
		private final R value;

		Right(R value) {
			this.value = value;
		}

		@Override
		public Optional<L> left() {
			return Optional.empty();
		}

		@Override
		public Optional<R> right() {
			return Optional.of(this.value);
		}

		@Override
		public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) {
			return r.apply(this.value);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Right<?, ?> other && Objects.equals(this.value, other.value);
		}

		@Override
		public int hashCode() {
			return 31 + Objects.hashCode(this.value);
		}

		@Override
		public String toString() {
			return "Right[" + this.value + "]";
		}
	}
}
