/*
 * Plain elevator block that adds only its codec to CamouflagedElevatorBlock. It therefore has just
 * the CAMOUFLAGED property and the shared disguise behavior.
 */
package nrd.breached.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_4970;

/**
 * Core vertical transport block.
 */
public class ElevatorBlock extends CamouflagedElevatorBlock {
    public static final MapCodec<ElevatorBlock> CODEC = method_54094(ElevatorBlock::new);

    public ElevatorBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends ElevatorBlock> method_53969() {
        return CODEC;
    }
}
