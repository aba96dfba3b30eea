/*
 * Carries whether a practice island is active, plus its origin, size and spawn point as plain
 * ints. write encodes these fields and read decodes them in the same order. inactive() and
 * active(...) are the two ways to build one. contains and containsHorizontal test a position
 * against the carried box only while active is true, and leave the geometry to
 * PracticeIslandRules.
 */
package nrd.breached.network;

import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import nrd.breached.wipe.PracticeIslandRules;

public record PracticeIslandStatePayload(
	boolean active,
	int originX,
	int originY,
	int originZ,
	int sizeX,
	int sizeY,
	int sizeZ,
	int spawnX,
	int spawnY,
	int spawnZ
) implements class_8710 {
	public static final class_8710.class_9154<PracticeIslandStatePayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("breached", "practice_island_state"));
	public static final class_9139<class_9129, PracticeIslandStatePayload> CODEC =
		class_9139.method_56437(PracticeIslandStatePayload::write, PracticeIslandStatePayload::read);

	/**
	 * All nine coordinates are zero here, and read also produces exactly this for any payload
	 * whose active flag is false.
	 */
	public static PracticeIslandStatePayload inactive() {
		return new PracticeIslandStatePayload(false, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	public static PracticeIslandStatePayload active(class_2338 origin, class_2382 size, class_2338 spawnPosition) {
		return new PracticeIslandStatePayload(
			true,
			origin.method_10263(),
			origin.method_10264(),
			origin.method_10260(),
			size.method_10263(),
			size.method_10264(),
			size.method_10260(),
			spawnPosition.method_10263(),
			spawnPosition.method_10264(),
			spawnPosition.method_10260()
		);
	}

	/**
	 * Returns false at once when inactive, so the zeroed box of an inactive payload is never
	 * tested.
	 */
	public boolean contains(double x, double y, double z) {
		return this.active
			&& PracticeIslandRules.containsPracticePlayer(x, y, z, this.originX, this.originY, this.originZ, this.sizeX, this.sizeY, this.sizeZ);
	}

	public boolean containsHorizontal(double x, double z) {
		return this.active
			&& PracticeIslandRules.containsPracticePlayerHorizontal(x, z, this.originX, this.originZ, this.sizeX, this.sizeZ);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}

	private static void write(class_9129 buf, PracticeIslandStatePayload payload) {
		buf.method_52964(payload.active());
		// An inactive payload puts only the flag on the wire and drops its other nine fields, so
		// one built with active false but nonzero coordinates decodes as inactive() with all
		// zeros.
		if (!payload.active()) {
			return;
		}
		buf.method_53002(payload.originX());
		buf.method_53002(payload.originY());
		buf.method_53002(payload.originZ());
		// The three sizes use method_10804 while origin and spawn use method_53002. read must
		// mirror this, with method_10816 for the sizes and readInt for the rest, in the same
		// order.
		buf.method_10804(payload.sizeX());
		buf.method_10804(payload.sizeY());
		buf.method_10804(payload.sizeZ());
		buf.method_53002(payload.spawnX());
		buf.method_53002(payload.spawnY());
		buf.method_53002(payload.spawnZ());
	}

	private static PracticeIslandStatePayload read(class_9129 buf) {
		if (!buf.readBoolean()) {
			return inactive();
		}
		return new PracticeIslandStatePayload(
			true,
			buf.readInt(),
			buf.readInt(),
			buf.readInt(),
			buf.method_10816(),
			buf.method_10816(),
			buf.method_10816(),
			buf.readInt(),
			buf.readInt(),
			buf.readInt()
		);
	}
}
