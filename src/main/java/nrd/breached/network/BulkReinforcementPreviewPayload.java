/*
 * Carries a scope and the block positions to highlight for it; a scope equal to DISABLED_SCOPE
 * marks the highlight as off, and empty() builds that off state with no positions. The codec
 * writes the scope, then the position count, then each position, and read rebuilds them in that
 * same order.
 */
package nrd.breached.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Client highlight list for one Landlock bulk reinforcement scope.
 */
public record BulkReinforcementPreviewPayload(int scope, List<class_2338> positions) implements class_8710 {
	public static final int DISABLED_SCOPE = -1;
	public static final class_8710.class_9154<BulkReinforcementPreviewPayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("breached", "bulk_reinforcement_preview"));
	public static final class_9139<class_9129, BulkReinforcementPreviewPayload> CODEC =
		class_9139.method_56437(BulkReinforcementPreviewPayload::write, BulkReinforcementPreviewPayload::read);

	public BulkReinforcementPreviewPayload {
		// Stores an unmodifiable copy, so later changes to the caller's list do not alter the
		// payload.
		positions = List.copyOf(positions);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}

	public boolean enabled() {
		return this.scope != DISABLED_SCOPE;
	}

	public static BulkReinforcementPreviewPayload empty() {
		return new BulkReinforcementPreviewPayload(DISABLED_SCOPE, List.of());
	}

	private static void write(class_9129 buf, BulkReinforcementPreviewPayload payload) {
		buf.method_10804(payload.scope());
		buf.method_10804(payload.positions().size());
		for (class_2338 pos : payload.positions()) {
			buf.method_10807(pos);
		}
	}

	private static BulkReinforcementPreviewPayload read(class_9129 buf) {
		int scope = buf.method_10816();
		int positionCount = buf.method_10816();
		// The count read just before sets both the list capacity and the loop length, so it must
		// match the number of positions that write emitted.
		List<class_2338> positions = new ArrayList<>(positionCount);
		for (int index = 0; index < positionCount; index++) {
			positions.add(buf.method_10811());
		}

		return new BulkReinforcementPreviewPayload(scope, positions);
	}
}
