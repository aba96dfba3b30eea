// Stand-in for Minecraft's SoundEvents (class_3417): only the members this mod calls.
package net.minecraft;

public final class class_3417 {
	public static final class_3414 field_14567 = register("block.iron_door.open");
	public static final class_6880.class_6883<class_3414> field_14624 = registerReference("block.note_block.bass");
	public static final class_3414 field_14628 = register("ui.button.click");
	public static final class_6880.class_6883<class_3414> field_14725 = registerReference("block.note_block.pling");
	public static final class_3414 field_14791 = register("block.wooden_button.click_on");
	public static final class_3414 field_14809 = register("entity.item_frame.break");
	public static final class_3414 field_14823 = register("block.chest.close");
	public static final class_3414 field_14843 = register("block.glass.place");
	public static final class_3414 field_14875 = register("entity.item_frame.place");
	public static final class_3414 field_14982 = register("block.chest.open");
	public static final class_3414 field_15105 = register("entity.experience_orb.pickup");
	public static final class_3414 field_15134 = register("block.piston.extend");
	public static final class_6880.class_6883<class_3414> field_15152 = registerReference("block.note_block.basedrum");
	public static final class_3414 field_15195 = register("entity.player.attack.sweep");
	public static final class_3414 field_15197 = register("entity.player.levelup");
	public static final class_6880.class_6883<class_3414> field_15204 = registerReference("block.note_block.hat");
	public static final class_6880.class_6883<class_3414> field_23117 = registerReference("block.note_block.didgeridoo");
	public static final class_3414 field_26982 = register("block.amethyst_block.chime");
	public static final class_3414 field_34376 = register("item.bundle.insert");
	public static final class_3414 field_34377 = register("item.bundle.remove_one");
	public static final class_3414 field_48791 = register("block.vault.activate");
	public static final class_3414 field_14966 = register("block.stone.break");
	public static final class_3414 field_15081 = register("block.stone.place");
	public static final class_3414 field_14718 = register("block.wood.break");
	public static final class_3414 field_14729 = register("block.wood.place");

	private class_3417() {
	}

	private static class_3414 register(String id) {
		class_2960 key = class_2960.method_60656(id);
		return class_2378.method_10230(class_7923.field_41172, key, class_3414.method_47908(key));
	}

	private static class_6880.class_6883<class_3414> registerReference(String id) {
		class_2960 key = class_2960.method_60656(id);
		return class_2378.method_47984(class_7923.field_41172, key, class_3414.method_47908(key));
	}
}
