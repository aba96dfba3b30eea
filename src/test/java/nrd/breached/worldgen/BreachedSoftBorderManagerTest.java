/*
 * Starts island_medium with one player and checks the soft border. A PlayerBlockBreakEvents.BEFORE
 * check at x 760 returns false and sends the player a message. The player is then moved past the
 * edge and the server is ticked. After each move, the last chat message and the health show
 * whether the player is in the warning stage or the damage stage.
 */
package nrd.breached.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.TestServer;

class BreachedSoftBorderManagerTest {
	@TempDir
	Path dir;

	@Test
	void breakingOutsideIsRefusedAndPlayersPastTheEdgeAreWarnedThenDamaged() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		class_3218 world = server.method_30002();
		class_3222 player = server.standinJoin("walker");
		class_2338 outside = new class_2338(760, 64, 0);
		world.method_8652(outside, class_2246.field_10340.method_9564(), 2);
		assertFalse(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, outside, world.method_8320(outside), null));
		assertEquals("You cannot break blocks outside the playable area.", lastMessage(player));

		// The medium map's edge is at 750: five blocks out only warns.
		float health = player.method_6032();
		player.method_5814(755.5D, 64.0D, 0.5D);
		TestServer.tick(server, 5);
		// x 755.5 is five blocks past 750, and the message counts down the five blocks left before
		// damage.
		assertEquals("Map edge crossed - turn back (damage in 5 blocks)", lastMessage(player));
		assertEquals(health, player.method_6032());

		// Past ten blocks the damage starts at 2 and grows each second.
		player.method_5814(765.5D, 64.0D, 0.5D);
		TestServer.tick(server, 5);
		// x 765.5 is reported as 16 blocks outside, and the first five ticks there already cost 2
		// health.
		assertEquals("Turn back - 16 blocks outside the playable area", lastMessage(player));
		assertEquals(health - 2.0F, player.method_6032());
		TestServer.tick(server, 15);
		// Fifteen more ticks bring the total loss to 5: first 2, then 3.
		assertEquals(health - 5.0F, player.method_6032());
		server.standinStop();
	}

	/**
	 * getLast throws if the player has received no message yet.
	 */
	private static String lastMessage(class_3222 player) {
		return player.standinMessages.getLast().getString();
	}
}
