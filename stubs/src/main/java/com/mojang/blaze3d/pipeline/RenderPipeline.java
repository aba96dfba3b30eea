// Stand-in for Minecraft's RenderPipeline (blaze3d): a named pipeline; there is no GPU here.
package com.mojang.blaze3d.pipeline;

public final class RenderPipeline {
	private final String name;

	public RenderPipeline(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
