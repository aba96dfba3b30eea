// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): a joined player's play connection. Packets
// sent to the player are recorded in standinPackets (there is no socket).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

public class class_3244 {
	public class_3222 field_14140;
	private final MinecraftServer server;
	private final Set<class_2960> playChannels = new LinkedHashSet<>();
	public final List<class_2596<?>> standinPackets = new ArrayList<>();
	private int positionSyncs;
	private class_2561 disconnectReason;
	private final PacketSender sender = new PacketSender() {
		@Override
		public void sendPacket(class_8710 payload) {
			ServerPlayNetworking.send(field_14140, payload);
		}

		@Override
		public void sendPacket(class_2596<?> packet) {
			method_14364(packet);
		}

		@Override
		public void disconnect(class_2561 reason) {
			method_52396(reason);
		}
	};

	public class_3244(MinecraftServer server, class_3222 player) {
		this(server, player, List.of());
	}

	public class_3244(MinecraftServer server, class_3222 player, Collection<class_2960> announcedPlayChannels) {
		this.server = server;
		this.field_14140 = player;
		this.playChannels.addAll(announcedPlayChannels);
	}

	// sendPacket
	public void method_14364(class_2596<?> packet) {
		standinPackets.add(packet);
	}

	// syncWithPlayerPosition: the server's position is authoritative; the client is told to move back to it.
	public void method_14372() {
		// The sync is only counted. Minecraft sends the client a packet with the position to
		// return to.
		positionSyncs++;
	}

	public int standinPositionSyncs() {
		return positionSyncs;
	}

	// onHandSwing: the swing is only an animation for other clients, so nothing is changed here.
	public void method_12052(class_2879 packet) {
	}

	// isPlayerNotCollidingWithBlocks: true when the moved box (shrunk by a small tolerance) holds no solid block.
	private boolean method_20630(class_4538 world, class_238 box, double newX, double newY, double newZ) {
		class_238 moved = box.method_989(newX - field_14140.method_23317(), newY - field_14140.method_23318(), newZ - field_14140.method_23321()).method_1011(1.0E-5);
		int minX = (int) Math.floor(moved.field_1323);
		int minY = (int) Math.floor(moved.field_1322);
		int minZ = (int) Math.floor(moved.field_1321);
		int maxX = (int) Math.floor(moved.field_1320);
		int maxY = (int) Math.floor(moved.field_1325);
		int maxZ = (int) Math.floor(moved.field_1324);
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					if (!world.method_8320(new class_2338(x, y, z)).method_26215()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	// onPlayerInteractEntity (interact): Fabric's use-entity event first, then the entity's own interaction.
	public class_1269 standinInteractEntity(class_1297 entity, class_1268 hand) {
		class_1269 result = net.fabricmc.fabric.api.event.player.UseEntityCallback.EVENT.invoker()
			.interact(field_14140, field_14140.method_51469(), hand, entity, null);
		return result != class_1269.field_5811 ? result : entity.method_5688(field_14140, hand);
	}

	// onPlayerInteractBlock: Fabric's use-block callback, the block with the held item, the block itself, then the
	// item on the block.
	public class_1269 standinUseBlock(class_2338 pos, class_2350 side) {
		class_1937 world = field_14140.method_73183();
		class_3965 hit = new class_3965(class_243.method_24953(pos), side, pos, false);
		class_1269 result = UseBlockCallback.EVENT.invoker().interact(field_14140, world, class_1268.field_5808, hit);
		if (result != class_1269.field_5811) {
			return result;
		}
		class_1799 stack = field_14140.method_6047();
		class_2680 state = world.method_8320(pos);
		result = state.method_55780(stack, world, field_14140, class_1268.field_5808, hit);
		if (result == class_1269.field_52423) {
			result = state.method_55781(world, field_14140, hit);
		}
		if (result.method_23665() || stack.method_7960()) {
			return result;
		}
		return stack.method_7909().method_7884(new class_1838(field_14140, class_1268.field_5808, hit));
	}

	// onPlayerAction(STOP_DESTROY_BLOCK) for a block the client has mined through: the interaction manager's
	// tryBreakBlock. A block no progress is made on (unbreakable) stays; Fabric's before-break event may cancel;
	// otherwise the block's onBreak runs, the block goes (its item dropped outside creative) and the after event fires.
	public boolean standinBreakBlock(class_2338 pos) {
		class_3218 world = field_14140.method_51469();
		class_2680 state = world.method_8320(pos);
		class_2586 blockEntity = world.method_8321(pos);
		boolean creative = field_14140.method_68878();
		if (state.method_26215() || (!creative && state.method_26165(field_14140, world, pos) <= 0.0F)) {
			return false;
		}
		if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, field_14140, pos, state, blockEntity)) {
			PlayerBlockBreakEvents.CANCELED.invoker().onBlockBreakCanceled(world, field_14140, pos, state, blockEntity);
			return false;
		}
		class_2680 broken = state.method_26204().method_9576(world, pos, state, field_14140);
		if (!world.method_8651(pos, !creative, field_14140)) {
			return false;
		}
		PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, field_14140, pos, broken, blockEntity);
		return true;
	}

	// onClientStatus(PERFORM_RESPAWN): a dead player's client asks to respawn, and the player manager respawns it.
	public void standinRequestRespawn() {
		if (field_14140.method_6032() <= 0.0F) {
			server.method_3760().method_14556(field_14140, false, class_1297.class_5529.field_26998);
		}
	}

	// disconnect(Text): fires the disconnect event and removes the player from the server.
	public void method_52396(class_2561 reason) {
		if (disconnectReason != null) {
			return;
		}
		disconnectReason = reason;
		// No disconnect packet goes out and no connection closes. Minecraft sends the reason to
		// the client first.
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, server);
		server.method_3760().method_14611(field_14140);
	}

	public class_2561 standinDisconnectReason() {
		return disconnectReason;
	}

	public MinecraftServer standinServer() {
		return server;
	}

	public PacketSender standinSender() {
		return sender;
	}

	public boolean standinCanReceive(class_2960 channel) {
		return playChannels.contains(channel);
	}

	public Set<class_2960> standinPlayChannels() {
		return Collections.unmodifiableSet(playChannels);
	}
}
