// Stand-in for Minecraft's Potion (class_1842): a named potion and the effects it gives.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1842 {
	private final String baseName;
	private final List<Effect> effects;

	public class_1842(String baseName, Effect... effects) {
		this.baseName = baseName;
		this.effects = List.of(effects);
	}

	public String standinBaseName() {
		return baseName;
	}

	public List<Effect> standinEffectSpecs() {
		return effects;
	}

	// The effect instances this potion gives, for every effect the effect registry knows.
	public List<class_1293> method_8049() {
		List<class_1293> instances = new ArrayList<>();
		for (Effect effect : effects) {
			// Effect ids the registry lacks are skipped; vanilla stores instances directly.
			class_7923.field_41174.method_10223(class_2960.method_60656(effect.effectId()))
					.ifPresent(entry -> instances.add(new class_1293(entry, effect.duration(), effect.amplifier())));
		}
		return instances;
	}

	@Override
	public String toString() {
		return "Potion[" + baseName + "]";
	}

	// One effect of a potion: the status effect's id, duration in ticks and amplifier.
	public record Effect(String effectId, int duration, int amplifier) {
	}
}
