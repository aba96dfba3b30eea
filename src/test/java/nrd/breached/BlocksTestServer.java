package nrd.breached;

import java.nio.file.Path;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1838;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_1935;
import net.minecraft.server.MinecraftServer;

/**
 * Starts the stand-in server with the mod joined, and right-clicks blocks the way the server's
 * interaction manager does.
 */
public final class BlocksTestServer {
	private BlocksTestServer() {
	}

	public static MinecraftServer start(Path dir) {
		new Breached().onInitialize();
		MinecraftServer server = new MinecraftServer(dir);
		server.standinStart();
		return server;
	}

	public static class_3222 join(MinecraftServer server, String name, class_1934 mode, class_1935 held) {
		class_3222 player = server.standinJoin(name);
		player.method_7336(mode);
		player.method_6122(class_1268.field_5808, held == null ? class_1799.field_8037 : new class_1799(held));
		return player;
	}

	// Fabric's callback, the block with the held item, the block itself, then the item on the block.
	public static class_1269 use(class_3222 player, class_2338 pos, class_2350 side) {
		class_1937 world = player.method_73183();
		class_3965 hit = new class_3965(class_243.method_24953(pos), side, pos, false);
		class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, hit);
		if (result != class_1269.field_5811) {
			return result;
		}
		class_1799 stack = player.method_6047();
		class_2680 state = world.method_8320(pos);
		result = state.method_55780(stack, world, player, class_1268.field_5808, hit);
		if (result == class_1269.field_52423) {
			result = state.method_55781(world, player, hit);
		}
		if (result.method_23665() || stack.method_7960()) {
			return result;
		}
		return stack.method_7909().method_7884(new class_1838(player, class_1268.field_5808, hit));
	}
}
