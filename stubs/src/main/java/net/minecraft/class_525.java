// Stand-in for Minecraft's CreateWorldScreen (class_525): the create-world screen and its world tab.
package net.minecraft;

import nrd.breached.mixin.client.CreateWorldScreenAccessor;

public class class_525 extends class_437 implements CreateWorldScreenAccessor {
	final class_8100 field_42172;

	public class_525(class_8100 worldCreator) {
		super(class_2561.method_43471("selectWorld.create"));
		this.field_42172 = worldCreator;
	}

	@Override
	public class_8100 breached$getWorldCreator() {
		return field_42172;
	}

	// The world tab: world type and its options.
	class class_8095 extends class_8086 {
		final class_7845 standinGrid = new class_7845();

		// The world type button and the customize button, both kept in step with the world creator.
		class_8095() {
			super(class_2561.method_43471("createWorld.tab.world.title"));
			class_7845.class_7939 adder = standinGrid.method_47610(2);
			class_5676<class_8100.class_8101> worldTypeButton = adder.method_47613(class_5676.method_32606(class_8095::standinWorldTypeText, field_42172.method_48730())
				.method_32617(0, 0, 150, 20, class_2561.method_43471("selectWorld.mapType"), this::method_48672), 1);
			field_42172.method_48712(creator -> method_48673(worldTypeButton, creator));
			// Pressing customize does nothing here, whereas the game opens the selected world
			// type's customization screen.
			class_4185 customizeButton = adder.method_47613(class_4185.method_46430(class_2561.method_43471("selectWorld.customizeType"), button -> {
			}).method_46431(), 1);
			field_42172.method_48712(creator -> customizeButton.field_22763 = creator.method_48730() != null && creator.method_48730().comp_1238() != null);
		}

		private void method_48672(class_5676<class_8100.class_8101> button, class_8100.class_8101 worldType) {
			field_42172.method_48705(worldType);
		}

		private void method_48673(class_5676<class_8100.class_8101> button, class_8100 creator) {
			button.method_32605(creator.method_48730());
		}

		private static class_2561 standinWorldTypeText(class_8100.class_8101 worldType) {
			return worldType == null || worldType.comp_1238() == null ? class_2561.method_43471("generator.custom")
				: class_2561.method_43470(worldType.comp_1238().method_55840());
		}
	}
}
