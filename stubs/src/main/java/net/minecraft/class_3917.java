// Stand-in for Minecraft's ScreenHandlerType (class_3917): the kinds of screens, registered under their vanilla ids.
package net.minecraft;

public final class class_3917<T extends class_1703> {
	/**
	 * Only three vanilla types are registered here, while Minecraft registers every screen type.
	 */
	public static final class_3917<class_1714> field_17333 = register("crafting", class_1714::new);
	public static final class_3917<class_1706> field_17335 = register("anvil", class_1706::new);
	public static final class_3917<class_1728> field_17340 = register("merchant", class_1728::new);

	private final class_3918<T> factory;

	private class_3917(class_3918<T> factory) {
		this.factory = factory;
	}

	private static <T extends class_1703> class_3917<T> register(String id, class_3918<T> factory) {
		return class_2378.method_10230(class_7923.field_41187, class_2960.method_60656(id), new class_3917<>(factory));
	}

	// Creates the handler the client side would open for this type.
	public T method_17390(int syncId, class_1661 playerInventory) {
		return factory.create(syncId, playerInventory);
	}

	@Override
	public String toString() {
		class_2960 id = class_7923.field_41187.method_10221(this);
		return id == null ? "ScreenHandlerType" : id.toString();
	}

	// Stand-in for Minecraft's ScreenHandlerType.Factory (class_3918).
	@FunctionalInterface
	public interface class_3918<T extends class_1703> {
		T create(int syncId, class_1661 playerInventory);
	}
}
