/*
 * A request with no fields, recognised only by its ID. Its codec is built from the shared INSTANCE
 * because there is no data to write or read.
 */
package nrd.breached.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RequestTownhallRespawnPayload() implements class_8710 {
	/**
	 * One shared object is enough, because every instance of a record with no components equals
	 * every other.
	 */
	public static final RequestTownhallRespawnPayload INSTANCE = new RequestTownhallRespawnPayload();
	public static final class_8710.class_9154<RequestTownhallRespawnPayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("breached", "request_townhall_respawn"));
	public static final class_9139<class_9129, RequestTownhallRespawnPayload> CODEC =
		class_9139.method_56431(INSTANCE);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
