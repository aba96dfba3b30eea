// Stand-in for Minecraft's RenderSetup (class_12247): what a custom render layer is built from.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class class_12247 {
	public final RenderPipeline standinPipeline;
	public final Map<String, class_2960> standinSamplers;
	public final int standinBufferSize;

	private class_12247(Builder builder) {
		this.standinPipeline = builder.pipeline;
		this.standinSamplers = Map.copyOf(builder.samplers);
		this.standinBufferSize = builder.bufferSize;
	}

	public static Builder method_75927(RenderPipeline pipeline) {
		return new Builder(pipeline);
	}

	public static final class Builder {
		private final RenderPipeline pipeline;
		private final Map<String, class_2960> samplers = new LinkedHashMap<>();
		private int bufferSize = 1536;

		Builder(RenderPipeline pipeline) {
			this.pipeline = pipeline;
		}

		// Binds a texture to a sampler.
		public Builder method_75934(String sampler, class_2960 texture) {
			samplers.put(sampler, texture);
			return this;
		}

		// Uses the light map (GPU state: nothing to keep here).
		public Builder method_75928() {
			return this;
		}

		// Uses the overlay texture (GPU state: nothing to keep here).
		public Builder method_75935() {
			return this;
		}

		public Builder method_75929(int size) {
			this.bufferSize = size;
			return this;
		}

		public class_12247 method_75938() {
			return new class_12247(this);
		}
	}
}
