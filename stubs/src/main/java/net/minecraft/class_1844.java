// Stand-in for Minecraft's PotionContentsComponent (class_1844): the potion (and extra effects) in a potion item.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public record class_1844(Optional<class_6880<class_1842>> comp_2378, Optional<Integer> comp_2379, List<class_1293> comp_2380, Optional<String> comp_3173) {
	public static final class_1844 field_49274 = new class_1844(Optional.empty(), Optional.empty(), List.of(), Optional.empty());

	public class_1844(class_6880<class_1842> potion) {
		this(Optional.of(potion), Optional.empty(), List.of(), Optional.empty());
	}

	public static class_1799 method_57400(class_1792 item, class_6880<class_1842> potion) {
		class_1799 stack = new class_1799(item);
		stack.method_57379(class_9334.field_49651, new class_1844(potion));
		return stack;
	}

	public boolean method_57401(class_6880<class_1842> potion) {
		return comp_2378.isPresent() && comp_2378.get().comp_349() == potion.comp_349();
	}

	// Every effect: the potion's own, then the custom ones.
	public Iterable<class_1293> method_57397() {
		List<class_1293> effects = new ArrayList<>();
		comp_2378.ifPresent(potion -> effects.addAll(potion.comp_349().method_8049()));
		effects.addAll(comp_2380);
		return effects;
	}
}
