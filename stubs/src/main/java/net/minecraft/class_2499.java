// Stand-in for Minecraft's NbtList (class_2499): only the members this mod calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
	private final List<class_2520> elements;

	public class_2499() {
		this.elements = new ArrayList<>();
	}

	public class_2499(List<class_2520> elements) {
		this.elements = new ArrayList<>(elements);
	}

	@Override
	public byte method_10711() {
		return field_33259;
	}

	@Override
	public int size() {
		return this.elements.size();
	}

	@Override
	public class_2520 get(int index) {
		return this.elements.get(index);
	}

	@Override
	public class_2520 set(int index, class_2520 element) {
		return this.elements.set(index, element);
	}

	@Override
	public void add(int index, class_2520 element) {
		this.elements.add(index, element);
	}

	@Override
	public class_2520 remove(int index) {
		return this.elements.remove(index);
	}

	@Override
	public void clear() {
		this.elements.clear();
	}

	@Override
	public Optional<class_2499> method_68585() {
		return Optional.of(this);
	}

	public Optional<class_2487> method_10602(int index) {
		return element(index) instanceof class_2487 compound ? Optional.of(compound) : Optional.empty();
	}

	public class_2487 method_68582(int index) {
		return method_10602(index).orElseGet(class_2487::new);
	}

	public Optional<class_2499> method_36129(int index) {
		return element(index) instanceof class_2499 list ? Optional.of(list) : Optional.empty();
	}

	public class_2499 method_68588(int index) {
		return method_36129(index).orElseGet(class_2499::new);
	}

	public Optional<String> method_10608(int index) {
		return element(index) instanceof class_2519 string ? Optional.of(string.value()) : Optional.empty();
	}

	public String method_68577(int index, String fallback) {
		return method_10608(index).orElse(fallback);
	}

	public Optional<Integer> method_10600(int index) {
		return number(index).map(Number::intValue);
	}

	public int method_68576(int index, int fallback) {
		return method_10600(index).orElse(fallback);
	}

	public Optional<Long> method_68573(int index) {
		return number(index).map(Number::longValue);
	}

	public Optional<Double> method_10611(int index) {
		return number(index).map(Number::doubleValue);
	}

	public double method_68574(int index, double fallback) {
		return method_10611(index).orElse(fallback);
	}

	public Optional<Float> method_10604(int index) {
		return number(index).map(Number::floatValue);
	}

	public float method_68578(int index, float fallback) {
		return method_10604(index).orElse(fallback);
	}

	private class_2520 element(int index) {
		return index >= 0 && index < this.elements.size() ? this.elements.get(index) : null;
	}

	private Optional<Number> number(int index) {
		class_2520 element = element(index);
		return element == null ? Optional.empty() : element.standinNumber();
	}

	@Override
	public class_2499 method_10707() {
		class_2499 copy = new class_2499();
		for (class_2520 element : this.elements) copy.elements.add(element.method_10707());
		return copy;
	}

	// One element type for the whole list; mixed lists wrap non-compounds in {"": value} as Minecraft does.
	byte standinElementType() {
		if (this.elements.isEmpty()) return field_33250;
		byte type = this.elements.get(0).method_10711();
		for (class_2520 element : this.elements) {
			if (element.method_10711() != type) return field_33260;
		}
		return type;
	}

	@Override
	public void method_10713(DataOutput output) throws IOException {
		byte type = standinElementType();
		boolean mixed = this.elements.size() > 1 && type == field_33260
			&& this.elements.stream().anyMatch(e -> e.method_10711() != field_33260);
		output.writeByte(type);
		output.writeInt(this.elements.size());
		for (class_2520 element : this.elements) {
			// Only non-compounds get wrapped, so a compound holding just the key "" reads back as
			// its inner value; Minecraft wraps such compounds too.
			if (mixed && !(element instanceof class_2487)) {
				class_2487 wrapper = new class_2487();
				wrapper.method_10566("", element);
				wrapper.method_10713(output);
			} else {
				element.method_10713(output);
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2499 list && list.elements.equals(this.elements);
	}

	@Override
	public int hashCode() {
		return this.elements.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("[");
		for (int i = 0; i < this.elements.size(); i++) out.append(i == 0 ? "" : ",").append(this.elements.get(i));
		return out.append(']').toString();
	}
}
