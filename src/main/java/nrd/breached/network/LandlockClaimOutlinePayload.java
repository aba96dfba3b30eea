/*
 * Network payload listing claim outline entries, each with a center, a size, three status flags
 * and six reinforcement counts. write emits the entry count and then each entry's fields in a
 * fixed order, and read consumes the same sequence to rebuild the list. empty() produces a payload
 * whose encoding is only a count of zero.
 */
package nrd.breached.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record LandlockClaimOutlinePayload(List<LandlockClaimOutlinePayload.Entry> entries) implements class_8710 {
	public static final class_8710.class_9154<LandlockClaimOutlinePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("breached", "landlock_claim_outline"));
	public static final class_9139<class_9129, LandlockClaimOutlinePayload> CODEC = class_9139.method_56437(
			LandlockClaimOutlinePayload::write,
			LandlockClaimOutlinePayload::read
	);

	/**
	 * List.copyOf gives an unmodifiable copy, so later changes to the caller's list do not reach
	 * the payload; a null list or a null entry throws NullPointerException.
	 */
	public LandlockClaimOutlinePayload {
		entries = List.copyOf(entries);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}

	public static LandlockClaimOutlinePayload empty() {
		return new LandlockClaimOutlinePayload(List.of());
	}

	private static void write(class_9129 buf, LandlockClaimOutlinePayload payload) {
		buf.method_10804(payload.entries().size());

		// The field order here must match the Entry constructor argument order used in read:
		// center, size, authorized, lockdown, decayed, then the wood through netherite counts.
		for (Entry entry : payload.entries()) {
			buf.method_10807(entry.claimCenter());
			buf.method_10804(entry.claimSize());
			buf.method_52964(entry.authorized());
			buf.method_52964(entry.lockdown());
			buf.method_52964(entry.decayed());
			buf.method_10804(entry.woodReinforcements());
			buf.method_10804(entry.copperReinforcements());
			buf.method_10804(entry.ironReinforcements());
			buf.method_10804(entry.goldReinforcements());
			buf.method_10804(entry.diamondReinforcements());
			buf.method_10804(entry.netheriteReinforcements());
		}
	}

	private static LandlockClaimOutlinePayload read(class_9129 buf) {
		int entryCount = buf.method_10816();
		// The count read first both sizes the list and bounds the loop; a count of zero yields an
		// empty payload.
		List<Entry> entries = new ArrayList<>(entryCount);

		for (int index = 0; index < entryCount; index++) {
			entries.add(new Entry(
					buf.method_10811(),
					buf.method_10816(),
					buf.readBoolean(),
					buf.readBoolean(),
					buf.readBoolean(),
					buf.method_10816(),
					buf.method_10816(),
					buf.method_10816(),
					buf.method_10816(),
					buf.method_10816(),
					buf.method_10816()
			));
		}

		return new LandlockClaimOutlinePayload(entries);
	}

	/**
	 * Flags and counts pass through as they are, with no range checks on either side.
	 */
	public record Entry(
			class_2338 claimCenter,
			int claimSize,
			boolean authorized,
			boolean lockdown,
			boolean decayed,
			int woodReinforcements,
			int copperReinforcements,
			int ironReinforcements,
			int goldReinforcements,
			int diamondReinforcements,
			int netheriteReinforcements
	) {
	}
}
