// Stand-in for Minecraft's TypeFilter (class_5575): only the members this mod calls.
package net.minecraft;

public interface class_5575<B, T extends B> {
	static <B, T extends B> class_5575<B, T> method_31795(Class<T> type) {
		return new class_5575<>() {
			@Override
			public T method_31796(B object) {
				return type.isInstance(object) ? type.cast(object) : null;
			}

			@Override
			public Class<? extends B> method_31794() {
				return type;
			}
		};
	}

	// The object cast to T, or null when it is not a T.
	T method_31796(B object);

	Class<? extends B> method_31794();
}
