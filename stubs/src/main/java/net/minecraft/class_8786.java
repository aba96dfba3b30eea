// Stand-in for Minecraft's RecipeEntry (class_8786): a recipe and the key it is known by.
package net.minecraft;

public record class_8786<T extends class_1860<?>>(class_5321<class_1860<?>> comp_1932, T comp_1933) {
	public static final class_5321<class_2378<class_1860<?>>> REGISTRY = class_5321.method_29180(class_2960.method_60656("recipe"));
}
