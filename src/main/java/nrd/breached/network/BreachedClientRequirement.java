/*
 * Server-side gate that runs during a connection's first configuration phase. It checks whether
 * the client advertised the breached:practice_island_state play channel and rejects the client
 * with a configurable message if not. registerServer hooks SERVER_STARTING, and the first start
 * registers a CONFIGURE listener that queues one ClientRequirementTask per connection. The task
 * reads the channels Fabric recorded as pending for that connection. It then either passes the
 * missing-mod text to handler.method_52396 or completes itself so configuration continues.
 */
package nrd.breached.network;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.FabricServerConfigurationNetworkHandler;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.fabricmc.fabric.impl.networking.ChannelInfoHolder;
import net.fabricmc.fabric.impl.networking.server.ServerNetworkingImpl;
import net.minecraft.class_124;
import net.minecraft.class_2539;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2960;
import net.minecraft.class_5250;
import net.minecraft.class_8605;
import net.minecraft.class_8610;

import nrd.breached.config.BreachedConfig;

public final class BreachedClientRequirement {
	/**
	 * The presence of this channel is the whole compatibility test in isCompatibleClient; no other
	 * value is compared.
	 */
	static final class_2960 MINIMUM_SUPPORTED_CLIENT_CHANNEL = class_2960.method_60655("breached", "practice_island_state");

	private static final class_8605.class_8606 TASK_KEY = new class_8605.class_8606("breached:client_requirement");
	/**
	 * Keeps later server starts in the same process from registering the CONFIGURE listener again,
	 * which would queue one extra task per extra listener.
	 */
	private static final AtomicBoolean CONFIGURATION_CHECK_REGISTERED = new AtomicBoolean();

	private BreachedClientRequirement() {
	}

	public static void registerServer() {
		ServerLifecycleEvents.SERVER_STARTING.register(server -> registerConfigurationCheck());
	}

	private static void registerConfigurationCheck() {
		if (!CONFIGURATION_CHECK_REGISTERED.compareAndSet(false, true)) {
			return;
		}

		ServerConfigurationConnectionEvents.CONFIGURE.register((handler, server) -> {
			if (ServerConfigurationNetworking.isReconfiguring(handler)) {
				// Only checked on the initial configuration.
				return;
			}

			((FabricServerConfigurationNetworkHandler) handler).addTask(new ClientRequirementTask(handler));
		});
	}

	static boolean isCompatibleClient(Collection<class_2960> advertisedPlayChannels) {
		return advertisedPlayChannels.contains(MINIMUM_SUPPORTED_CLIENT_CHANNEL);
	}

	private static Collection<class_2960> getAdvertisedPlayChannels(class_8610 handler) {
		ChannelInfoHolder channelInfo = ServerNetworkingImpl.getAddon(handler).getChannelInfoHolder();
		return channelInfo.fabric_getPendingChannelsNames(class_2539.field_20591);
	}

	public static class_2561 createMissingModMessage(BreachedConfig.ClientRequirementSettings settings) {
		class_5250 message = class_2561.method_43470("BREACHED\n\n")
				.method_27695(class_124.field_1065, class_124.field_1067)
				.method_10852(class_2561.method_43470(settings.missingModMessage).method_27692(class_124.field_1068));

		// The download line and the URL are appended only when the configured URL is not blank;
		// otherwise the message is the header followed by settings.missingModMessage.
		if (!settings.modpackDownloadUrl.isBlank()) {
			message.method_10852(class_2561.method_43470("\n\nDownload the required modpack:\n")
					.method_27692(class_124.field_1080))
					.method_10852(class_2561.method_43470(settings.modpackDownloadUrl)
							.method_27695(class_124.field_1075, class_124.field_1073));
		}

		return message;
	}

	private record ClientRequirementTask(class_8610 handler) implements class_8605 {
		@Override
		public void method_52376(Consumer<class_2596<?>> sender) {
			// On failure the task returns without calling completeTask. On success completeTask
			// must receive TASK_KEY, the same key that method_52375 reports for this task.
			if (!isCompatibleClient(getAdvertisedPlayChannels(handler))) {
				handler.method_52396(createMissingModMessage(BreachedConfig.get().clientRequirement));
				return;
			}

			((FabricServerConfigurationNetworkHandler) handler).completeTask(TASK_KEY);
		}

		@Override
		public class_8605.class_8606 method_52375() {
			return TASK_KEY;
		}
	}
}
