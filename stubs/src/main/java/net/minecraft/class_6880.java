// Stand-in for Minecraft's RegistryEntry (class_6880): only the members this mod calls.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
	T comp_349();

	boolean method_40225(class_5321<T> key);

	Optional<class_5321<T>> method_40230();

	boolean method_40220(class_6862<T> tag);

	default boolean method_40226(class_2960 id) {
		return method_40230().map(key -> key.method_29177().equals(id)).orElse(false);
	}

	default boolean method_40227() {
		return method_40230().isPresent();
	}

	default String method_55840() {
		return method_40230().map(key -> key.method_29177().toString()).orElse("[unregistered]");
	}

	static <T> class_6880<T> method_40223(T value) {
		return new class_6881<>(value);
	}

	// A value with no registry behind it.
	record class_6881<T>(T value) implements class_6880<T> {
		@Override
		public T comp_349() {
			return value;
		}

		@Override
		public boolean method_40225(class_5321<T> key) {
			return false;
		}

		@Override
		public Optional<class_5321<T>> method_40230() {
			return Optional.empty();
		}

		@Override
		public boolean method_40220(class_6862<T> tag) {
			return false;
		}
	}

	// A registered value: its key, its value and the registry that holds it.
	final class class_6883<T> implements class_6880<T> {
		private final class_5321<T> key;
		private final T value;

		public class_6883(class_5321<T> key, T value) {
			this.key = key;
			this.value = value;
		}

		public class_5321<T> method_40237() {
			return key;
		}

		@Override
		public T comp_349() {
			return value;
		}

		@Override
		public boolean method_40225(class_5321<T> other) {
			return key.equals(other);
		}

		@Override
		public Optional<class_5321<T>> method_40230() {
			return Optional.of(key);
		}

		@Override
		public boolean method_40220(class_6862<T> tag) {
			// This checks the tag's shared member set, not tags bound to the entry. An entry with
			// no bound tags gives false here, where the real reference throws.
			return tag.comp_326().method_29177().equals(key.method_41185()) && tag.standinContains(key.method_29177());
		}

		@Override
		public String toString() {
			return "Reference{" + key + "=" + value + "}";
		}
	}
}
