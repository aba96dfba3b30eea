// Stand-in for Minecraft's BlockView (class_1922): only the members this mod calls.
package net.minecraft;

public interface class_1922 extends class_5539 {
	class_2680 method_8320(class_2338 pos);

	class_2586 method_8321(class_2338 pos);

	default class_3610 method_8316(class_2338 pos) {
		return method_8320(pos).method_26227();
	}

	// Steps through the stored blocks cell by cell; every non-air block (and, when asked, fluid) counts as a full cube.
	default class_3965 method_17742(class_3959 context) {
		return class_3959.standinRaycast(this, context);
	}
}
