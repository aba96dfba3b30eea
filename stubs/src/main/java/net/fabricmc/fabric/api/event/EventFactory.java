// Stand-in for Fabric API's EventFactory: array-backed events.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class EventFactory {
	private EventFactory() {
	}

	public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
		return new ArrayBackedEvent<>(type, invokerFactory);
	}

	/**
	 * emptyInvoker is ignored in this stub, so the loop invoker runs over an empty array, unlike
	 * Fabric, which uses emptyInvoker while no listener is registered.
	 */
	public static <T> Event<T> createArrayBacked(Class<? super T> type, T emptyInvoker, Function<T[], T> invokerFactory) {
		return new ArrayBackedEvent<>(type, invokerFactory);
	}

	private static final class ArrayBackedEvent<T> extends Event<T> {
		private final Class<? super T> type;
		private final Function<T[], T> invokerFactory;
		private final List<T> listeners = new ArrayList<>();

		ArrayBackedEvent(Class<? super T> type, Function<T[], T> invokerFactory) {
			this.type = type;
			this.invokerFactory = invokerFactory;
			rebuild();
		}

		@Override
		public synchronized void register(T listener) {
			if (listener == null) {
				throw new NullPointerException("Tried to register a null listener");
			}
			listeners.add(listener);
			rebuild();
		}

		@Override
		public synchronized int standinListenerCount() {
			return listeners.size();
		}

		@Override
		public synchronized void standinClear() {
			listeners.clear();
			rebuild();
		}

		@SuppressWarnings("unchecked")
		private void rebuild() {
			T[] array = (T[]) Array.newInstance(type, listeners.size());
			invoker = invokerFactory.apply(listeners.toArray(array));
		}
	}
}
