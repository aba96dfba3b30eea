/*
 * Adrenaline effect type whose constructor fixes both arguments, class_4081.field_18273 and
 * 0xE85D2A, so every instance is configured identically.
 */
package nrd.breached.combat;

import net.minecraft.class_1291;
import net.minecraft.class_4081;

public final class AdrenalineStatusEffect extends class_1291 {
    public AdrenalineStatusEffect() {
        super(class_4081.field_18273, 0xE85D2A);
    }
}
