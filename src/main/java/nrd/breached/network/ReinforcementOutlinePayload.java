/*
 * Sends a list of reinforced block outlines, each with a position, tier level, strength and damage
 * effect. write emits the entry count followed by each entry's four fields. read rebuilds the list
 * in the same order and turns each effect's network id back into a BreacherDamageEffect.
 */
package nrd.breached.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import nrd.breached.reinforcement.BreacherDamageEffect;

public record ReinforcementOutlinePayload(List<Entry> entries) implements class_8710 {
	public static final class_8710.class_9154<ReinforcementOutlinePayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("breached", "reinforcement_outline"));
	public static final class_9139<class_9129, ReinforcementOutlinePayload> CODEC =
		class_9139.method_56437(ReinforcementOutlinePayload::write, ReinforcementOutlinePayload::read);

	/**
	 * List.copyOf makes the stored list unmodifiable and throws a NullPointerException for a null
	 * list or null entries, so write never meets a null entry.
	 */
	public ReinforcementOutlinePayload {
		entries = List.copyOf(entries);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}

	public static ReinforcementOutlinePayload empty() {
		return new ReinforcementOutlinePayload(List.of());
	}

	private static void write(class_9129 buf, ReinforcementOutlinePayload payload) {
		buf.method_10804(payload.entries().size());
		for (Entry entry : payload.entries()) {
			buf.method_10807(entry.pos());
			buf.method_10804(entry.tierLevel());
			buf.method_10804(entry.strength());
			// The effect travels as its networkId and read maps it back through
			// BreacherDamageEffect.fromNetworkId, so both sides must agree on those ids.
			buf.method_10804(entry.damageEffect().networkId());
		}
	}

	private static ReinforcementOutlinePayload read(class_9129 buf) {
		int entryCount = buf.method_10816();
		List<Entry> entries = new ArrayList<>(entryCount);
		for (int index = 0; index < entryCount; index++) {
			entries.add(new Entry(
				buf.method_10811(),
				buf.method_10816(),
				buf.method_10816(),
				BreacherDamageEffect.fromNetworkId(buf.method_10816())
			));
		}
		// Passing the list through the constructor copies it once more into an unmodifiable list.
		return new ReinforcementOutlinePayload(entries);
	}

	public record Entry(class_2338 pos, int tierLevel, int strength, BreacherDamageEffect damageEffect) {
	}
}
