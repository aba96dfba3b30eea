// Stand-in for Minecraft's GridWidget (class_7845): widgets placed in rows and columns.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_7845 {
	private final List<class_8021> children = new ArrayList<>();

	public class_7939 method_47610(int columns) {
		return new class_7939(this, columns);
	}

	public List<class_8021> standinChildren() {
		return children;
	}

	// Adds widgets row by row.
	public static final class class_7939 {
		private final class_7845 grid;
		private final int columns;

		class_7939(class_7845 grid, int columns) {
			this.grid = grid;
			this.columns = columns;
		}

		public <T extends class_8021> T method_47613(T widget, int occupiedColumns) {
			// Span ignored here; Minecraft spans occupiedColumns columns.
			grid.children.add(widget);
			return widget;
		}

		public <T extends class_8021> T method_47612(T widget) {
			return method_47613(widget, 1);
		}
	}
}
