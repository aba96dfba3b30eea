/*
 * Field-less network payload under breached:open_breached_archive that serves as a signal, with
 * INSTANCE as the one value code needs to create.
 */
package nrd.breached.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenBreachedArchivePayload() implements class_8710 {
	public static final OpenBreachedArchivePayload INSTANCE = new OpenBreachedArchivePayload();
	public static final class_9154<OpenBreachedArchivePayload> ID = new class_9154<>(class_2960.method_60655("breached", "open_breached_archive"));
	/**
	 * The codec is built from INSTANCE alone because there are no fields to encode.
	 */
	public static final class_9139<class_9129, OpenBreachedArchivePayload> CODEC = class_9139.method_56431(INSTANCE);

	@Override
	public class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
