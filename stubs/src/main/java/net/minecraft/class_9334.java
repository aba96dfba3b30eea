// Stand-in for Minecraft's DataComponentTypes (class_9334): the item components this mod and the stand-ins use.
package net.minecraft;

public final class class_9334 {
	public static final class_9331<class_9279> field_49628 = class_9331.standinOf("custom_data");
	public static final class_9331<Integer> field_50071 = class_9331.standinOf("max_stack_size");
	public static final class_9331<Integer> field_50072 = class_9331.standinOf("max_damage");
	public static final class_9331<Integer> field_49629 = class_9331.standinOf("damage");
	public static final class_9331<Boolean> field_49630 = class_9331.standinOf("unbreakable");
	public static final class_9331<class_2561> field_49631 = class_9331.standinOf("custom_name");
	public static final class_9331<class_9304> field_49633 = class_9331.standinOf("enchantments");
	public static final class_9331<Integer> field_49639 = class_9331.standinOf("repair_cost");
	public static final class_9331<class_9304> field_49643 = class_9331.standinOf("stored_enchantments");
	public static final class_9331<class_1844> field_49651 = class_9331.standinOf("potion_contents");
	public static final class_9331<class_9298> field_49652 = class_9331.standinOf("suspicious_stew_effects");
	public static final class_9331<class_10710> field_49612 = class_9331.standinOf("instrument");

	private class_9334() {
	}
}
