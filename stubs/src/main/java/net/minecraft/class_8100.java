// Stand-in for Minecraft's WorldCreator (class_8100): the create-world screen's settings, with change listeners.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_8100 {
	private final class_7193 generatorOptionsHolder;
	private final List<Consumer<class_8100>> listeners = new ArrayList<>();
	private class_8101 worldType;

	public class_8100(class_7193 generatorOptionsHolder, class_8101 worldType) {
		this.generatorOptionsHolder = generatorOptionsHolder;
		this.worldType = worldType;
	}

	public void method_48712(Consumer<class_8100> listener) {
		listeners.add(listener);
	}

	public class_7193 method_48728() {
		return generatorOptionsHolder;
	}

	public class_8101 method_48730() {
		return worldType;
	}

	public void method_48705(class_8101 worldType) {
		this.worldType = worldType;
		for (Consumer<class_8100> listener : List.copyOf(listeners)) {
			listener.accept(this);
		}
	}

	// A world type: a world preset entry (null for a custom type).
	public record class_8101(class_6880<class_7145> comp_1238) {
	}
}
