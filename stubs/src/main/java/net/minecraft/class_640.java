// Stand-in for Minecraft's PlayerListEntry (class_640): one player in the client's tab list.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
	private final GameProfile profile;
	private int latency;

	public class_640(GameProfile profile) {
		this.profile = profile;
	}

	public GameProfile method_2966() {
		return profile;
	}

	public int method_2959() {
		return latency;
	}

	public void standinSetLatency(int latency) {
		this.latency = latency;
	}
}
