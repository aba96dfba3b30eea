// Stand-in for DataFixerUpper's Decoder: reads a value from a serialized form.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.function.Function;

public interface Decoder<A> {
	<T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

	default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
		return decode(ops, input).map(Pair::getFirst);
	}

	default <B> Decoder<B> map(Function<? super A, ? extends B> function) {
		Decoder<A> self = this;
		return new Decoder<>() {
			@Override
			public <T> DataResult<Pair<B, T>> decode(DynamicOps<T> ops, T input) {
				return self.decode(ops, input).map(p -> Pair.of(function.apply(p.getFirst()), p.getSecond()));
			}
		};
	}
}
