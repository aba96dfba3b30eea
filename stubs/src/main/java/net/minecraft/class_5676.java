// Stand-in for Minecraft's CyclingButtonWidget (class_5676): a button cycling through values.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class class_5676<T> extends class_4264 {
	private final class_2561 optionText;
	private final List<T> values;
	private final Function<T, class_2561> valueToText;
	private final class_5678<T> callback;
	private T value;

	class_5676(int x, int y, int width, int height, class_2561 optionText, List<T> values, T value, Function<T, class_2561> valueToText, class_5678<T> callback) {
		super(x, y, width, height, optionText.method_27661().method_27693(": ").method_10852(valueToText.apply(value)));
		this.optionText = optionText;
		this.values = values;
		this.value = value;
		this.valueToText = valueToText;
		this.callback = callback;
	}

	public static <T> class_5677<T> method_32606(Function<T, class_2561> valueToText) {
		return new class_5677<>(valueToText);
	}

	public static <T> class_5677<T> method_32606(Function<T, class_2561> valueToText, T initial) {
		return new class_5677<>(valueToText).method_32619(initial);
	}

	public T method_32603() {
		return value;
	}

	public void method_32605(T value) {
		this.value = value;
		method_25355(optionText.method_27661().method_27693(": ").method_10852(valueToText.apply(value)));
	}

	@Override
	public void method_25306(class_11907 input) {
		// This always steps forward, while the real button steps back to the previous value when
		// shift is held.
		int index = values.indexOf(value);
		T next = values.get((index + 1) % values.size());
		method_32605(next);
		if (callback != null) {
			callback.onValueChange(this, next);
		}
	}

	@Override
	protected void method_75752(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		// Only the centred label is drawn here; the real widget also draws the button background
		// behind it.
		context.method_27534(context.standinClient().field_1772, method_25369(), method_46426() + field_22758 / 2, method_46427() + (field_22759 - 8) / 2, 0xFFFFFFFF);
	}

	@Override
	protected void method_47399(class_6382 builder) {
		method_37021(builder);
	}

	public static class class_5677<T> {
		private final Function<T, class_2561> valueToText;
		private final List<T> values = new ArrayList<>();
		private T initial;

		class_5677(Function<T, class_2561> valueToText) {
			this.valueToText = valueToText;
		}

		public class_5677<T> method_32620(Collection<T> values) {
			this.values.clear();
			this.values.addAll(values);
			return this;
		}

		public class_5677<T> method_32619(T initial) {
			this.initial = initial;
			return this;
		}

		public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 optionText, class_5678<T> callback) {
			T start = initial != null ? initial : values.isEmpty() ? null : values.get(0);
			return new class_5676<>(x, y, width, height, optionText, List.copyOf(values), start, valueToText, callback);
		}
	}

	@FunctionalInterface
	public interface class_5678<T> {
		void onValueChange(class_5676<T> button, T value);
	}
}
