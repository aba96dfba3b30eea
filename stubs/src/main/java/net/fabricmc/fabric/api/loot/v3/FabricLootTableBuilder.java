// Stand-in for Fabric API's FabricLootTableBuilder: extra operations on LootTable.Builder (class_52.class_53),
// which implements this interface itself in the stand-in (what Fabric's mixin does at run time).
package net.fabricmc.fabric.api.loot.v3;

import java.util.function.Consumer;

import net.minecraft.class_52;
import net.minecraft.class_55;

public interface FabricLootTableBuilder {
	// Runs the modifier on the builder of every pool of this table, in order.
	class_52.class_53 modifyPools(Consumer<? super class_55.class_56> modifier);
}
