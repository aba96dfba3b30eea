// Stand-in for DataFixerUpper's Encoder: writes a value into a serialized form.
package com.mojang.serialization;

import java.util.function.Function;

public interface Encoder<A> {
	<T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

	default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
		return encode(input, ops, ops.empty());
	}

	default <B> Encoder<B> comap(Function<? super B, ? extends A> function) {
		Encoder<A> self = this;
		return new Encoder<>() {
			@Override
			public <T> DataResult<T> encode(B input, DynamicOps<T> ops, T prefix) {
				return self.encode(function.apply(input), ops, prefix);
			}
		};
	}
}
