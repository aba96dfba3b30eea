/*
 * Holds the entity values the board renderer copies in method_62354 and draws from, and facing
 * stays class_2350.field_11035 until copied.
 */
package nrd.breached.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_2350;

@Environment(EnvType.CLIENT)
public final class WipeCommitmentBoardRenderState extends class_10017 {
    public class_2350 facing = class_2350.field_11035;
    public int committedCount;
    public long startsAtMillis;
    public boolean hasData;
    public boolean online;
}
