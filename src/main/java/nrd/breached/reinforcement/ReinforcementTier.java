package nrd.breached.reinforcement;

import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3489;

/**
 * Reinforcement tiers from weakest to strongest. The level is what crosses the wire and is saved;
 * the strength is what a fresh reinforcement of the tier holds, and materialCost the plating
 * items one block takes.
 */
public enum ReinforcementTier {
	/**
	 * Strength doubles from wood up to gold, then rises by 512 per tier. Wood costs two items per
	 * block and every other tier one.
	 */
	WOOD(1, "Wood", 128, 2, null),
	COPPER(2, "Copper", 256, 1, class_1802.field_27022),
	IRON(3, "Iron", 512, 1, class_1802.field_8620),
	GOLD(4, "Gold", 1024, 1, class_1802.field_8695),
	DIAMOND(5, "Diamond", 1536, 1, class_1802.field_8477),
	NETHERITE(6, "Netherite", 2048, 1, class_1802.field_22020);

	private final int level;
	private final String displayName;
	private final int strengthLevel;
	private final int materialCost;
	// Null for wood, which takes any planks.
	private final class_1792 material;

	ReinforcementTier(int level, String displayName, int strengthLevel, int materialCost, class_1792 material) {
		this.level = level;
		this.displayName = displayName;
		this.strengthLevel = strengthLevel;
		this.materialCost = materialCost;
		this.material = material;
	}

	public int level() {
		return this.level;
	}

	public String displayName() {
		return this.displayName;
	}

	public int strengthLevel() {
		return this.strengthLevel;
	}

	public int materialCost() {
		return this.materialCost;
	}

	public boolean matchesMaterial(class_1799 stack) {
		// Wood accepts any item in the tag. Every other tier needs exactly its own item.
		return this.material == null ? stack.method_31573(class_3489.field_15537) : stack.method_31574(this.material);
	}

	/**
	 * Saved and received levels run from 1 to 6. Any other level gives empty rather than a default
	 * tier.
	 */
	public static Optional<ReinforcementTier> byLevel(int level) {
		for (ReinforcementTier tier : values()) {
			if (tier.level == level) {
				return Optional.of(tier);
			}
		}

		return Optional.empty();
	}
}
