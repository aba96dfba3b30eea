// Stand-in for Minecraft's TradeOfferList (class_1916): a merchant's offers, in order.
package net.minecraft;

import java.util.ArrayList;

public class class_1916 extends ArrayList<class_1914> {
	public class_1916() {
	}

	public class_1916(int capacity) {
		super(capacity);
	}

	// With an index in 1..size-1: that offer if the payment matches it, else null. Otherwise the first offer the payment matches.
	public class_1914 method_8267(class_1799 first, class_1799 second, int index) {
		if (index > 0 && index < size()) {
			class_1914 offer = get(index);
			return offer.method_16952(first, second) ? offer : null;
		}
		for (class_1914 offer : this) {
			if (offer.method_16952(first, second)) {
				return offer;
			}
		}
		return null;
	}

	public class_1916 method_53882() {
		class_1916 copy = new class_1916(size());
		for (class_1914 offer : this) {
			copy.add(offer.method_62639());
		}
		return copy;
	}
}
