// Stand-in for Minecraft's MerchantInventory (class_1725): two payment slots and the trade output slot.
package net.minecraft;

public class class_1725 implements class_1263 {
	private final class_1915 field_7844;
	private final class_1799[] stacks = {class_1799.field_8037, class_1799.field_8037, class_1799.field_8037};
	private class_1914 tradeOffer;
	private int offerIndex;
	private int merchantRewardedExperience;

	public class_1725(class_1915 merchant) {
		this.field_7844 = merchant;
	}

	@Override
	public int method_5439() {
		return stacks.length;
	}

	@Override
	public class_1799 method_5438(int slot) {
		return slot >= 0 && slot < stacks.length ? stacks[slot] : class_1799.field_8037;
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		class_1799 stack = method_5438(slot);
		if (slot == 2 && !stack.method_7960()) {
			class_1799 taken = stack.method_7971(stack.method_7947());
			stacks[2] = class_1799.field_8037;
			return taken;
		}
		class_1799 taken = stack.method_7971(amount);
		if (stack.method_7960()) {
			stacks[slot] = class_1799.field_8037;
		}
		if (slot != 2 && !taken.method_7960()) {
			method_7645();
		}
		return taken;
	}

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 stack = method_5438(slot);
		if (slot >= 0 && slot < stacks.length) {
			stacks[slot] = class_1799.field_8037;
		}
		return stack;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		if (slot < 0 || slot >= stacks.length) {
			return;
		}
		stacks[slot] = stack;
		stack.method_57008(method_58350(stack));
		if (slot != 2) {
			method_7645();
		}
	}

	@Override
	public boolean method_5443(class_1657 player) {
		return field_7844.method_8257() == player;
	}

	@Override
	public void method_5431() {
		method_7645();
	}

	// Works out which offer the payment slots match and shows its result in the output slot.
	public void method_7645() {
		// Unlike Minecraft, the merchant's selling-item callback is not run with the new output
		// when this update finishes.
		tradeOffer = null;
		class_1799 first = stacks[0];
		class_1799 second = stacks[1];
		if (first.method_7960()) {
			first = second;
			second = class_1799.field_8037;
		}
		if (first.method_7960()) {
			stacks[2] = class_1799.field_8037;
			merchantRewardedExperience = 0;
			return;
		}
		class_1916 offers = field_7844.method_8264();
		// Minecraft leaves the output slot as it was when there are no offers; this stub clears
		// it.
		if (offers == null || offers.isEmpty()) {
			stacks[2] = class_1799.field_8037;
			return;
		}
		class_1914 offer = offers.method_8267(first, second, offerIndex);
		if (offer == null || offer.method_8255()) {
			tradeOffer = offer;
			offer = offers.method_8267(second, first, offerIndex);
		}
		if (offer != null && !offer.method_8255()) {
			tradeOffer = offer;
			stacks[2] = offer.method_18019();
			merchantRewardedExperience = offer.method_19279();
		} else {
			stacks[2] = class_1799.field_8037;
			merchantRewardedExperience = 0;
		}
	}

	public class_1914 method_7642() {
		return tradeOffer;
	}

	public void method_7643(int index) {
		this.offerIndex = index;
		method_7645();
	}

	public int method_19252() {
		return merchantRewardedExperience;
	}

	public class_1915 standinMerchant() {
		return field_7844;
	}
}
