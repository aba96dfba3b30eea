// Stand-in for Minecraft's VillagerProfession (class_3852): the vanilla professions, registered under their ids.
package net.minecraft;

/**
 * This stub's record holds only the id string; the game's profession also carries its
 * workstations, gatherable items and work sound.
 */
public record class_3852(String comp_818) {
	public static final class_5321<class_3852> field_17051 = register("none");
	public static final class_5321<class_3852> field_17052 = register("armorer");
	public static final class_5321<class_3852> field_17053 = register("butcher");
	public static final class_5321<class_3852> field_17054 = register("cartographer");
	public static final class_5321<class_3852> field_17055 = register("cleric");
	public static final class_5321<class_3852> field_17056 = register("farmer");
	public static final class_5321<class_3852> field_17057 = register("fisherman");
	public static final class_5321<class_3852> field_17058 = register("fletcher");
	public static final class_5321<class_3852> field_17059 = register("leatherworker");
	public static final class_5321<class_3852> field_17060 = register("librarian");
	public static final class_5321<class_3852> field_17061 = register("mason");
	public static final class_5321<class_3852> field_17062 = register("nitwit");
	public static final class_5321<class_3852> field_17063 = register("shepherd");
	public static final class_5321<class_3852> field_17064 = register("toolsmith");
	public static final class_5321<class_3852> field_17065 = register("weaponsmith");

	private static class_5321<class_3852> register(String id) {
		class_5321<class_3852> key = class_5321.method_29179(class_7924.field_41234, class_2960.method_60656(id));
		class_2378.method_39197(class_7923.field_41195, key, new class_3852(id));
		return key;
	}
}
