// Stand-in for Minecraft's BlockEntityRendererFactory (class_5614): makes a block entity renderer.
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586, S extends class_11954> {
	class_827<T, S> create(class_5615 context);

	// What a block entity renderer is created with.
	record class_5615(class_11701 comp_4541, class_327 standinTextRenderer) {
		// The model root of a layer; the chest layer gets its lid, base and lock parts.
		public class_630 method_32140(class_5601 layer) {
			java.util.Map<String, class_630> children = new java.util.LinkedHashMap<>();
			// Every part here is empty, unlike Minecraft's models baked from the registered layer.
			if (layer.equals(class_5602.field_27689)) {
				children.put("lid", new class_630(java.util.List.of(), java.util.Map.of()));
				children.put("bottom", new class_630(java.util.List.of(), java.util.Map.of()));
				children.put("lock", new class_630(java.util.List.of(), java.util.Map.of()));
			}
			return new class_630(java.util.List.of(), children);
		}
	}
}
