/*
 * Sends a single bed index, carried by the paired method_10804 and method_10816 calls in write and
 * read.
 */
package nrd.breached.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SelectRespawnBedPayload(int bedIndex) implements class_8710 {
	public static final class_8710.class_9154<SelectRespawnBedPayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("breached", "select_respawn_bed"));
	public static final class_9139<class_9129, SelectRespawnBedPayload> CODEC =
		class_9139.method_56437(SelectRespawnBedPayload::write, SelectRespawnBedPayload::read);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}

	/**
	 * bedIndex passes through write and read unchanged with no range check, so a negative or
	 * out-of-range value arrives exactly as sent.
	 */
	private static void write(class_9129 buf, SelectRespawnBedPayload payload) {
		buf.method_10804(payload.bedIndex());
	}

	private static SelectRespawnBedPayload read(class_9129 buf) {
		return new SelectRespawnBedPayload(buf.method_10816());
	}
}
