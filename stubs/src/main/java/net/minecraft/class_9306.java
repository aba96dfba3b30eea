// Stand-in for Minecraft's TradedItem (class_9306): an item and count a merchant asks for.
package net.minecraft;

import java.util.Objects;

public final class class_9306 {
	private final class_1792 item;
	private final int count;

	public class_9306(class_1935 item, int count) {
		this.item = item.method_8389();
		this.count = count;
	}

	public class_9306(class_1935 item) {
		this(item, 1);
	}

	public class_1792 standinItem() {
		return item;
	}

	public int standinCount() {
		return count;
	}

	// A fresh stack of what is asked for.
	public class_1799 method_57556() {
		return new class_1799(item, count);
	}

	// Whether the stack is the asked item (its count is checked by the offer).
	public boolean method_57555(class_1799 stack) {
		return stack.method_31574(item);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_9306 other && other.item == item && other.count == count;
	}

	@Override
	public int hashCode() {
		return Objects.hash(item, count);
	}

	@Override
	public String toString() {
		return count + " " + item;
	}
}
