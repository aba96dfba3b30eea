/*
 * A field-less message identified only by its ID built from "breached" and "viewed_breached_map".
 * The codec is built from the shared INSTANCE, so nothing else is encoded.
 */
package nrd.breached.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ViewedBreachedMapPayload() implements class_8710 {
	/**
	 * The record has no components, so this single shared instance stands for every message of
	 * this kind.
	 */
	public static final ViewedBreachedMapPayload INSTANCE = new ViewedBreachedMapPayload();
	public static final class_8710.class_9154<ViewedBreachedMapPayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("breached", "viewed_breached_map"));
	public static final class_9139<class_9129, ViewedBreachedMapPayload> CODEC =
		class_9139.method_56431(INSTANCE);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
