/*
 * A request with no fields, told apart only by its ID built from "breached" and
 * "upgrade_landlock_size". Its codec is made from the single INSTANCE because there is nothing to
 * write or read.
 */
package nrd.breached.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record UpgradeLandlockSizePayload() implements class_8710 {
	/**
	 * Any instance would do, since the record has no components; the codec is built from this one.
	 */
	public static final UpgradeLandlockSizePayload INSTANCE = new UpgradeLandlockSizePayload();
	public static final class_8710.class_9154<UpgradeLandlockSizePayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("breached", "upgrade_landlock_size"));
	public static final class_9139<class_9129, UpgradeLandlockSizePayload> CODEC =
		class_9139.method_56431(INSTANCE);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
