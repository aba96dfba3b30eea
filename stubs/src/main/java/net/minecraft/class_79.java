// Stand-in for Minecraft's LootPoolEntry (class_79): one weighted choice of a loot pool.
package net.minecraft;

import java.util.function.Consumer;

public abstract class class_79 {
	protected final int weight;

	protected class_79(int weight) {
		this.weight = Math.max(0, weight);
	}

	public int standinWeight() {
		return weight;
	}

	// Adds the stacks this entry gives to the consumer.
	public abstract void standinGenerate(class_5819 random, Consumer<class_1799> out);

	// An entry that gives nothing (vanilla's "minecraft:empty").
	public static class_79 standinEmpty(int weight) {
		return new class_79(weight) {
			@Override
			public void standinGenerate(class_5819 random, Consumer<class_1799> out) {
			}
		};
	}

	// An entry that rolls another loot table (vanilla's "minecraft:loot_table").
	public static class_79 standinTable(class_5321<class_52> table, int weight) {
		return new class_79(weight) {
			@Override
			public void standinGenerate(class_5819 random, Consumer<class_1799> out) {
				class_52.standinGet(table).standinGenerate(random).forEach(out);
			}
		};
	}
}
