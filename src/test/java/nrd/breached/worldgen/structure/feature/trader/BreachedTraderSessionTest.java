/*
 * Places only the Town Hall carpet, finds the clerk with isTownhallTrader and lets two joined
 * players interact with it in turn. It then compares their offer lists by identity.
 */
package nrd.breached.worldgen.structure.feature.trader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1646;
import net.minecraft.class_1728;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5575;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.TestServer;
import nrd.breached.worldgen.structure.feature.townhall.TownhallTraderManager;

class BreachedTraderSessionTest {
	@TempDir
	Path dir;

	/**
	 * Right-clicking a Town Hall trader opens a session of one's own, so a second player trades with
	 * it while the first still has its screen open, each on a copy of the offers.
	 */
	@Test
	void twoPlayersTradeWithOneTraderAtOnce() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		world.method_8497(0, 0);
		class_2338 carpet = new class_2338(6, 64, 2);
		world.method_8652(carpet, class_7923.field_41175.method_63535(class_2960.method_60656("yellow_carpet")).method_9564(), 2);
		// The eyeball and stable positions are 20 and 40 blocks along z from the yellow carpet,
		// where no carpet was set.
		TownhallTraderManager.ensurePracticeIslandTraders(world, carpet.method_10069(0, 0, 20), carpet, carpet.method_10069(0, 0, 40));
		class_1646 clerk = world.method_18198(class_5575.method_31795(class_1646.class), TownhallTraderManager::isTownhallTrader).getFirst();

		class_3222 first = server.standinJoin("first");
		class_3222 second = server.standinJoin("second");
		for (class_3222 player : new class_3222[] {first, second}) {
			// Both players stand at the same spot, two blocks along z from the carpet block's
			// centre.
			player.method_5814(6.5D, 64.0D, 4.5D);
			// The second player's interaction must also succeed and show one offer while the first
			// player's screen is still open.
			assertEquals(class_1269.field_5812, player.field_13987.standinInteractEntity(clerk, class_1268.field_5808));
			assertTrue(player.field_7512 instanceof class_1728);
			assertEquals(1, player.standinTradeOffers.size());
		}
		// assertNotSame checks identity: the two sessions hold separate list objects, and neither
		// is the clerk's own offer list.
		assertNotSame(first.standinTradeOffers, second.standinTradeOffers);
		assertNotSame(clerk.method_8264(), first.standinTradeOffers);
		server.standinStop();
	}
}
