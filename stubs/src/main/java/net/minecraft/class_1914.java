// Stand-in for Minecraft's TradeOffer (class_1914): what a merchant asks, what it gives, and how often.
package net.minecraft;

import java.util.Optional;

public class class_1914 {
	private final class_9306 firstBuyItem;
	private final Optional<class_9306> secondBuyItem;
	private final class_1799 sellItem;
	private int uses;
	private final int maxUses;
	private final int merchantExperience;
	private final float priceMultiplier;
	private int demandBonus;
	private int specialPrice;
	/**
	 * No constructor takes this flag, so it is always true here. Minecraft's offers can be built
	 * with it off, and such trades drop no experience for the player.
	 */
	private boolean rewardingPlayerExperience = true;

	public class_1914(class_9306 firstBuyItem, class_1799 sellItem, int maxUses, int merchantExperience, float priceMultiplier) {
		this(firstBuyItem, Optional.empty(), sellItem, 0, maxUses, merchantExperience, priceMultiplier, 0);
	}

	public class_1914(class_9306 firstBuyItem, Optional<class_9306> secondBuyItem, class_1799 sellItem, int maxUses, int merchantExperience, float priceMultiplier) {
		this(firstBuyItem, secondBuyItem, sellItem, 0, maxUses, merchantExperience, priceMultiplier, 0);
	}

	public class_1914(class_9306 firstBuyItem, Optional<class_9306> secondBuyItem, class_1799 sellItem, int uses, int maxUses,
			int merchantExperience, float priceMultiplier, int demandBonus) {
		this.firstBuyItem = firstBuyItem;
		this.secondBuyItem = secondBuyItem;
		this.sellItem = sellItem;
		this.uses = uses;
		this.maxUses = maxUses;
		this.merchantExperience = merchantExperience;
		this.priceMultiplier = priceMultiplier;
		this.demandBonus = demandBonus;
	}

	public class_9306 method_57556() {
		return firstBuyItem;
	}

	public Optional<class_9306> method_57557() {
		return secondBuyItem;
	}

	public class_1799 method_19272() {
		return firstBuyItem.method_57556();
	}

	// The first price after demand and special-price adjustments, clamped to 1..max stack size.
	public class_1799 method_8246() {
		class_1799 stack = firstBuyItem.method_57556();
		int base = stack.method_7947();
		int demand = Math.max(0, (int) Math.floor(base * demandBonus * priceMultiplier));
		stack.method_7939(Math.max(1, Math.min(base + demand + specialPrice, stack.method_7914())));
		return stack;
	}

	public class_1799 method_8247() {
		return secondBuyItem.map(class_9306::method_57556).orElse(class_1799.field_8037);
	}

	public class_1799 method_8250() {
		return sellItem;
	}

	public class_1799 method_18019() {
		return sellItem.method_7972();
	}

	public int method_8249() {
		return uses;
	}

	public int method_8248() {
		return maxUses;
	}

	public void method_8244() {
		uses++;
	}

	public void method_19275() {
		uses = 0;
	}

	public void method_8254() {
		uses = maxUses;
	}

	public boolean method_8255() {
		return uses >= maxUses;
	}

	public boolean method_21834() {
		return uses > 0;
	}

	public int method_19279() {
		return merchantExperience;
	}

	public float method_19278() {
		return priceMultiplier;
	}

	public int method_21725() {
		return demandBonus;
	}

	public void method_19276() {
		demandBonus = demandBonus + uses - (maxUses - uses);
	}

	public int method_19277() {
		return specialPrice;
	}

	public void method_8245(int increment) {
		specialPrice += increment;
	}

	public void method_19274() {
		specialPrice = 0;
	}

	public boolean method_8252() {
		return rewardingPlayerExperience;
	}

	// Whether the two payment stacks cover this offer's prices.
	public boolean method_16952(class_1799 first, class_1799 second) {
		class_1799 price = method_8246();
		if (!firstBuyItem.method_57555(first) || first.method_7947() < price.method_7947()) {
			return false;
		}
		if (secondBuyItem.isEmpty()) {
			return second.method_7960();
		}
		return secondBuyItem.get().method_57555(second) && second.method_7947() >= secondBuyItem.get().standinCount();
	}

	// Takes the prices out of the payment stacks; false if they do not cover it.
	public boolean method_8256(class_1799 first, class_1799 second) {
		if (!method_16952(first, second)) {
			return false;
		}
		first.method_7934(method_8246().method_7947());
		secondBuyItem.ifPresent(item -> second.method_7934(item.standinCount()));
		return true;
	}

	public class_1914 method_62639() {
		class_1914 copy = new class_1914(firstBuyItem, secondBuyItem, sellItem.method_7972(), uses, maxUses, merchantExperience, priceMultiplier, demandBonus);
		copy.specialPrice = specialPrice;
		copy.rewardingPlayerExperience = rewardingPlayerExperience;
		return copy;
	}

	@Override
	public String toString() {
		return "TradeOffer[" + firstBuyItem + secondBuyItem.map(item -> " + " + item).orElse("") + " -> " + sellItem + ", " + uses + "/" + maxUses + "]";
	}
}
