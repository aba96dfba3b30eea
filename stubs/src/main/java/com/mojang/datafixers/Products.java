// Stand-in for DataFixerUpper's Products: the field groups RecordCodecBuilder.Instance.group returns, applied to a constructor.
package com.mojang.datafixers;

import com.mojang.datafixers.util.*;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Unlike DataFixerUpper, whose product classes are generic over an applicative functor and hold
 * App values, these hold RecordCodecBuilder fields and return a RecordCodecBuilder directly from
 * apply.
 */
public final class Products {
	private Products() {
	}

	public static final class P1<O, T1> {
		private final RecordCodecBuilder<O, T1> t1;

		public P1(RecordCodecBuilder<O, T1> t1) {
			this.t1 = t1;
		}

		/**
		 * Appends one field only; DataFixerUpper's products also have overloads of and that append
		 * a whole smaller product at once.
		 */
		public <T2> P2<O, T1, T2> and(RecordCodecBuilder<O, T2> t2) {
			return new P2<>(this.t1, t2);
		}

		/**
		 * The instance argument is never read here, unlike DataFixerUpper, whose apply lifts the
		 * function with that applicative's point and combines the fields through its ap methods;
		 * it also has an overload taking the function already wrapped in App.
		 */
		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function<T1, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1), values -> function.apply((T1) values[0]));
		}
	}

	public static final class P2<O, T1, T2> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;

		public P2(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
			this.t1 = t1;
			this.t2 = t2;
		}

		public <T3> P3<O, T1, T2, T3> and(RecordCodecBuilder<O, T3> t3) {
			return new P3<>(this.t1, this.t2, t3);
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, BiFunction<T1, T2, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1, this.t2), values -> function.apply((T1) values[0], (T2) values[1]));
		}
	}

	public static final class P3<O, T1, T2, T3> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;
		private final RecordCodecBuilder<O, T3> t3;

		public P3(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
		}

		public <T4> P4<O, T1, T2, T3, T4> and(RecordCodecBuilder<O, T4> t4) {
			return new P4<>(this.t1, this.t2, this.t3, t4);
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function3<T1, T2, T3, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1, this.t2, this.t3), values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2]));
		}
	}

	public static final class P4<O, T1, T2, T3, T4> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;
		private final RecordCodecBuilder<O, T3> t3;
		private final RecordCodecBuilder<O, T4> t4;

		public P4(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
			this.t4 = t4;
		}

		public <T5> P5<O, T1, T2, T3, T4, T5> and(RecordCodecBuilder<O, T5> t5) {
			return new P5<>(this.t1, this.t2, this.t3, this.t4, t5);
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function4<T1, T2, T3, T4, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1, this.t2, this.t3, this.t4), values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3]));
		}
	}

	public static final class P5<O, T1, T2, T3, T4, T5> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;
		private final RecordCodecBuilder<O, T3> t3;
		private final RecordCodecBuilder<O, T4> t4;
		private final RecordCodecBuilder<O, T5> t5;

		public P5(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) {
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
			this.t4 = t4;
			this.t5 = t5;
		}

		public <T6> P6<O, T1, T2, T3, T4, T5, T6> and(RecordCodecBuilder<O, T6> t6) {
			return new P6<>(this.t1, this.t2, this.t3, this.t4, this.t5, t6);
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function5<T1, T2, T3, T4, T5, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1, this.t2, this.t3, this.t4, this.t5), values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4]));
		}
	}

	public static final class P6<O, T1, T2, T3, T4, T5, T6> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;
		private final RecordCodecBuilder<O, T3> t3;
		private final RecordCodecBuilder<O, T4> t4;
		private final RecordCodecBuilder<O, T5> t5;
		private final RecordCodecBuilder<O, T6> t6;

		public P6(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
			this.t4 = t4;
			this.t5 = t5;
			this.t6 = t6;
		}

		public <T7> P7<O, T1, T2, T3, T4, T5, T6, T7> and(RecordCodecBuilder<O, T7> t7) {
			return new P7<>(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, t7);
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function6<T1, T2, T3, T4, T5, T6, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6), values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4], (T6) values[5]));
		}
	}

	public static final class P7<O, T1, T2, T3, T4, T5, T6, T7> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;
		private final RecordCodecBuilder<O, T3> t3;
		private final RecordCodecBuilder<O, T4> t4;
		private final RecordCodecBuilder<O, T5> t5;
		private final RecordCodecBuilder<O, T6> t6;
		private final RecordCodecBuilder<O, T7> t7;

		public P7(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7) {
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
			this.t4 = t4;
			this.t5 = t5;
			this.t6 = t6;
			this.t7 = t7;
		}

		public <T8> P8<O, T1, T2, T3, T4, T5, T6, T7, T8> and(RecordCodecBuilder<O, T8> t8) {
			return new P8<>(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, t8);
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function7<T1, T2, T3, T4, T5, T6, T7, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7), values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4], (T6) values[5], (T7) values[6]));
		}
	}

	public static final class P8<O, T1, T2, T3, T4, T5, T6, T7, T8> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;
		private final RecordCodecBuilder<O, T3> t3;
		private final RecordCodecBuilder<O, T4> t4;
		private final RecordCodecBuilder<O, T5> t5;
		private final RecordCodecBuilder<O, T6> t6;
		private final RecordCodecBuilder<O, T7> t7;
		private final RecordCodecBuilder<O, T8> t8;

		public P8(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8) {
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
			this.t4 = t4;
			this.t5 = t5;
			this.t6 = t6;
			this.t7 = t7;
			this.t8 = t8;
		}

		public <T9> P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> and(RecordCodecBuilder<O, T9> t9) {
			return new P9<>(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, t9);
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function8<T1, T2, T3, T4, T5, T6, T7, T8, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8), values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4], (T6) values[5], (T7) values[6], (T8) values[7]));
		}
	}

	public static final class P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;
		private final RecordCodecBuilder<O, T3> t3;
		private final RecordCodecBuilder<O, T4> t4;
		private final RecordCodecBuilder<O, T5> t5;
		private final RecordCodecBuilder<O, T6> t6;
		private final RecordCodecBuilder<O, T7> t7;
		private final RecordCodecBuilder<O, T8> t8;
		private final RecordCodecBuilder<O, T9> t9;

		public P9(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9) {
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
			this.t4 = t4;
			this.t5 = t5;
			this.t6 = t6;
			this.t7 = t7;
			this.t8 = t8;
			this.t9 = t9;
		}

		public <T10> P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> and(RecordCodecBuilder<O, T10> t10) {
			return new P10<>(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, this.t9, t10);
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, this.t9), values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4], (T6) values[5], (T7) values[6], (T8) values[7], (T9) values[8]));
		}
	}

	public static final class P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;
		private final RecordCodecBuilder<O, T3> t3;
		private final RecordCodecBuilder<O, T4> t4;
		private final RecordCodecBuilder<O, T5> t5;
		private final RecordCodecBuilder<O, T6> t6;
		private final RecordCodecBuilder<O, T7> t7;
		private final RecordCodecBuilder<O, T8> t8;
		private final RecordCodecBuilder<O, T9> t9;
		private final RecordCodecBuilder<O, T10> t10;

		public P10(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10) {
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
			this.t4 = t4;
			this.t5 = t5;
			this.t6 = t6;
			this.t7 = t7;
			this.t8 = t8;
			this.t9 = t9;
			this.t10 = t10;
		}

		public <T11> P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> and(RecordCodecBuilder<O, T11> t11) {
			return new P11<>(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, this.t9, this.t10, t11);
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, this.t9, this.t10), values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4], (T6) values[5], (T7) values[6], (T8) values[7], (T9) values[8], (T10) values[9]));
		}
	}

	public static final class P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;
		private final RecordCodecBuilder<O, T3> t3;
		private final RecordCodecBuilder<O, T4> t4;
		private final RecordCodecBuilder<O, T5> t5;
		private final RecordCodecBuilder<O, T6> t6;
		private final RecordCodecBuilder<O, T7> t7;
		private final RecordCodecBuilder<O, T8> t8;
		private final RecordCodecBuilder<O, T9> t9;
		private final RecordCodecBuilder<O, T10> t10;
		private final RecordCodecBuilder<O, T11> t11;

		public P11(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11) {
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
			this.t4 = t4;
			this.t5 = t5;
			this.t6 = t6;
			this.t7 = t7;
			this.t8 = t8;
			this.t9 = t9;
			this.t10 = t10;
			this.t11 = t11;
		}

		public <T12> P12<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> and(RecordCodecBuilder<O, T12> t12) {
			return new P12<>(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, this.t9, this.t10, this.t11, t12);
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, this.t9, this.t10, this.t11), values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4], (T6) values[5], (T7) values[6], (T8) values[7], (T9) values[8], (T10) values[9], (T11) values[10]));
		}
	}

	public static final class P12<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;
		private final RecordCodecBuilder<O, T3> t3;
		private final RecordCodecBuilder<O, T4> t4;
		private final RecordCodecBuilder<O, T5> t5;
		private final RecordCodecBuilder<O, T6> t6;
		private final RecordCodecBuilder<O, T7> t7;
		private final RecordCodecBuilder<O, T8> t8;
		private final RecordCodecBuilder<O, T9> t9;
		private final RecordCodecBuilder<O, T10> t10;
		private final RecordCodecBuilder<O, T11> t11;
		private final RecordCodecBuilder<O, T12> t12;

		public P12(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12) {
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
			this.t4 = t4;
			this.t5 = t5;
			this.t6 = t6;
			this.t7 = t7;
			this.t8 = t8;
			this.t9 = t9;
			this.t10 = t10;
			this.t11 = t11;
			this.t12 = t12;
		}

		public <T13> P13<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> and(RecordCodecBuilder<O, T13> t13) {
			return new P13<>(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, this.t9, this.t10, this.t11, this.t12, t13);
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, this.t9, this.t10, this.t11, this.t12), values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4], (T6) values[5], (T7) values[6], (T8) values[7], (T9) values[8], (T10) values[9], (T11) values[10], (T12) values[11]));
		}
	}

	public static final class P13<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;
		private final RecordCodecBuilder<O, T3> t3;
		private final RecordCodecBuilder<O, T4> t4;
		private final RecordCodecBuilder<O, T5> t5;
		private final RecordCodecBuilder<O, T6> t6;
		private final RecordCodecBuilder<O, T7> t7;
		private final RecordCodecBuilder<O, T8> t8;
		private final RecordCodecBuilder<O, T9> t9;
		private final RecordCodecBuilder<O, T10> t10;
		private final RecordCodecBuilder<O, T11> t11;
		private final RecordCodecBuilder<O, T12> t12;
		private final RecordCodecBuilder<O, T13> t13;

		public P13(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12, RecordCodecBuilder<O, T13> t13) {
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
			this.t4 = t4;
			this.t5 = t5;
			this.t6 = t6;
			this.t7 = t7;
			this.t8 = t8;
			this.t9 = t9;
			this.t10 = t10;
			this.t11 = t11;
			this.t12 = t12;
			this.t13 = t13;
		}

		public <T14> P14<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> and(RecordCodecBuilder<O, T14> t14) {
			return new P14<>(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, this.t9, this.t10, this.t11, this.t12, this.t13, t14);
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function13<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, this.t9, this.t10, this.t11, this.t12, this.t13), values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4], (T6) values[5], (T7) values[6], (T8) values[7], (T9) values[8], (T10) values[9], (T11) values[10], (T12) values[11], (T13) values[12]));
		}
	}

	public static final class P14<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;
		private final RecordCodecBuilder<O, T3> t3;
		private final RecordCodecBuilder<O, T4> t4;
		private final RecordCodecBuilder<O, T5> t5;
		private final RecordCodecBuilder<O, T6> t6;
		private final RecordCodecBuilder<O, T7> t7;
		private final RecordCodecBuilder<O, T8> t8;
		private final RecordCodecBuilder<O, T9> t9;
		private final RecordCodecBuilder<O, T10> t10;
		private final RecordCodecBuilder<O, T11> t11;
		private final RecordCodecBuilder<O, T12> t12;
		private final RecordCodecBuilder<O, T13> t13;
		private final RecordCodecBuilder<O, T14> t14;

		public P14(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12, RecordCodecBuilder<O, T13> t13, RecordCodecBuilder<O, T14> t14) {
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
			this.t4 = t4;
			this.t5 = t5;
			this.t6 = t6;
			this.t7 = t7;
			this.t8 = t8;
			this.t9 = t9;
			this.t10 = t10;
			this.t11 = t11;
			this.t12 = t12;
			this.t13 = t13;
			this.t14 = t14;
		}

		public <T15> P15<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15> and(RecordCodecBuilder<O, T15> t15) {
			return new P15<>(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, this.t9, this.t10, this.t11, this.t12, this.t13, this.t14, t15);
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function14<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, this.t9, this.t10, this.t11, this.t12, this.t13, this.t14), values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4], (T6) values[5], (T7) values[6], (T8) values[7], (T9) values[8], (T10) values[9], (T11) values[10], (T12) values[11], (T13) values[12], (T14) values[13]));
		}
	}

	public static final class P15<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;
		private final RecordCodecBuilder<O, T3> t3;
		private final RecordCodecBuilder<O, T4> t4;
		private final RecordCodecBuilder<O, T5> t5;
		private final RecordCodecBuilder<O, T6> t6;
		private final RecordCodecBuilder<O, T7> t7;
		private final RecordCodecBuilder<O, T8> t8;
		private final RecordCodecBuilder<O, T9> t9;
		private final RecordCodecBuilder<O, T10> t10;
		private final RecordCodecBuilder<O, T11> t11;
		private final RecordCodecBuilder<O, T12> t12;
		private final RecordCodecBuilder<O, T13> t13;
		private final RecordCodecBuilder<O, T14> t14;
		private final RecordCodecBuilder<O, T15> t15;

		public P15(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12, RecordCodecBuilder<O, T13> t13, RecordCodecBuilder<O, T14> t14, RecordCodecBuilder<O, T15> t15) {
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
			this.t4 = t4;
			this.t5 = t5;
			this.t6 = t6;
			this.t7 = t7;
			this.t8 = t8;
			this.t9 = t9;
			this.t10 = t10;
			this.t11 = t11;
			this.t12 = t12;
			this.t13 = t13;
			this.t14 = t14;
			this.t15 = t15;
		}

		public <T16> P16<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> and(RecordCodecBuilder<O, T16> t16) {
			return new P16<>(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, this.t9, this.t10, this.t11, this.t12, this.t13, this.t14, this.t15, t16);
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function15<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, this.t9, this.t10, this.t11, this.t12, this.t13, this.t14, this.t15), values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4], (T6) values[5], (T7) values[6], (T8) values[7], (T9) values[8], (T10) values[9], (T11) values[10], (T12) values[11], (T13) values[12], (T14) values[13], (T15) values[14]));
		}
	}

	public static final class P16<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;
		private final RecordCodecBuilder<O, T3> t3;
		private final RecordCodecBuilder<O, T4> t4;
		private final RecordCodecBuilder<O, T5> t5;
		private final RecordCodecBuilder<O, T6> t6;
		private final RecordCodecBuilder<O, T7> t7;
		private final RecordCodecBuilder<O, T8> t8;
		private final RecordCodecBuilder<O, T9> t9;
		private final RecordCodecBuilder<O, T10> t10;
		private final RecordCodecBuilder<O, T11> t11;
		private final RecordCodecBuilder<O, T12> t12;
		private final RecordCodecBuilder<O, T13> t13;
		private final RecordCodecBuilder<O, T14> t14;
		private final RecordCodecBuilder<O, T15> t15;
		private final RecordCodecBuilder<O, T16> t16;

		public P16(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12, RecordCodecBuilder<O, T13> t13, RecordCodecBuilder<O, T14> t14, RecordCodecBuilder<O, T15> t15, RecordCodecBuilder<O, T16> t16) {
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
			this.t4 = t4;
			this.t5 = t5;
			this.t6 = t6;
			this.t7 = t7;
			this.t8 = t8;
			this.t9 = t9;
			this.t10 = t10;
			this.t11 = t11;
			this.t12 = t12;
			this.t13 = t13;
			this.t14 = t14;
			this.t15 = t15;
			this.t16 = t16;
		}

		/**
		 * As at every arity here, instance goes unused and the fields are handed to
		 * RecordCodecBuilder.combine in list order instead.
		 */
		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function16<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16, R> function) {
			return RecordCodecBuilder.combine(List.of(this.t1, this.t2, this.t3, this.t4, this.t5, this.t6, this.t7, this.t8, this.t9, this.t10, this.t11, this.t12, this.t13, this.t14, this.t15, this.t16), values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4], (T6) values[5], (T7) values[6], (T8) values[7], (T9) values[8], (T10) values[9], (T11) values[10], (T12) values[11], (T13) values[12], (T14) values[13], (T15) values[14], (T16) values[15]));
		}
	}
}
