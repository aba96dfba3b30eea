/*
 * Starts a server on a temporary directory, lays three carpets and checks that repeated calls to
 * TownhallTraderManager.ensurePracticeIslandTraders keep exactly one trader per carpet, then
 * follows the two special trades. The clerk's first offer goes through the Town Hall resolver, and
 * a flagged stew goes through both resolvers. The stablehand's egg is fed to TownhallHorseTrade
 * with a fixed seed, so the expected variants can be replayed from a second random with the same
 * seed.
 */
package nrd.breached.worldgen.structure.feature.townhall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1299;
import net.minecraft.class_1498;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5148;
import net.minecraft.class_5149;
import net.minecraft.class_5575;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.TestServer;
import nrd.breached.worldgen.structure.feature.casino.CasinoTraderManager;

class TownhallTraderManagerTest {
	/**
	 * JUnit injects a fresh temporary directory for each test, and it is passed to
	 * TestServer.start.
	 */
	@TempDir
	Path dir;

	/**
	 * One trader per carpet, kept there by every ensure pass; the clerk's mystery trade turns into a
	 * sanctuary item and the stablehand's egg gives a horse of random coat and marking.
	 */
	@Test
	void practiceTradersAreKeptOnTheirCarpetsAndTheirSpecialTradesResolve() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		world.method_8497(0, 0);
		class_2338 eyeball = new class_2338(2, 64, 2);
		class_2338 townhall = new class_2338(6, 64, 2);
		class_2338 stable = new class_2338(10, 64, 2);
		world.method_8652(eyeball, class_7923.field_41175.method_63535(class_2960.method_60656("purple_carpet")).method_9564(), 2);
		world.method_8652(townhall, class_7923.field_41175.method_63535(class_2960.method_60656("yellow_carpet")).method_9564(), 2);
		world.method_8652(stable, class_7923.field_41175.method_63535(class_2960.method_60656("red_carpet")).method_9564(), 2);

		TownhallTraderManager.ensurePracticeIslandTraders(world, eyeball, townhall, stable);
		class_1646 stablehand = trader(world, "breached_practice_stablehand_trader");
		// Moves the stablehand 20 blocks off in x and 28 in z, so the second ensure pass has to
		// bring it back rather than spawn another.
		stablehand.method_5814(30.5D, 64.0D, 30.5D);
		TownhallTraderManager.ensurePracticeIslandTraders(world, eyeball, townhall, stable);
		// A total of three means the second pass added no duplicates.
		assertEquals(3, world.method_18198(class_5575.method_31795(class_1646.class), entity -> true).size());
		// The expected spot is the middle of the red carpet's block (10 + 0.5, 2 + 0.5), standing
		// on the carpet's top at 64 + 1/16 = 64.0625.
		assertEquals(new class_243(10.5D, 64.0625D, 2.5D), stablehand.method_73189());

		class_1646 clerk = trader(world, "breached_practice_townhall_trader");
		class_1799 mystery = clerk.method_8264().getFirst().method_8250();
		class_1799 resolved = TownhallTraderManager.resolveMysterySanctuaryTradeOutput(clerk, mystery);
		assertTrue(Set.of("pitcher_pod", "torchflower_seeds", "sniffer_egg").contains(class_7923.field_41178.method_10221(resolved.method_7909()).method_12832()));
		// Feeding an already resolved item back returns that very instance, so resolving twice
		// changes nothing.
		assertSame(resolved, TownhallTraderManager.resolveMysterySanctuaryTradeOutput(clerk, resolved));

		// The casino's mystery stew passes the Town Hall resolver untouched and gets its effect from the casino one.
		class_1799 stew = new class_1799(class_1802.field_8766);
		class_2487 flag = new class_2487();
		flag.method_10556("BreachedCasinoMysteryStew", true);
		stew.method_57379(class_9334.field_49628, class_9279.method_57456(flag));
		assertSame(stew, TownhallTraderManager.resolveMysterySanctuaryTradeOutput(clerk, stew));
		assertNotNull(CasinoTraderManager.resolveMysteryTradeOutput(clerk, stew).method_58694(class_9334.field_49652));

		class_1799 egg = stablehand.method_8264().getFirst().method_8250();
		class_1498 horse = class_1299.field_6139.method_5883(world, class_3730.field_16461);
		// A new stack built from egg.method_7909(), rather than the traded egg itself, is not
		// randomized, and the horse keeps the first class_5149 value.
		TownhallHorseTrade.randomizeIfTownhallHorseEgg(horse, new class_1799(egg.method_7909()), class_5819.method_43049(5L));
		assertEquals(class_5149.values()[0], horse.method_27077());
		TownhallHorseTrade.randomizeIfTownhallHorseEgg(horse, egg, class_5819.method_43049(5L));
		// Replays seed 5 with the first draw taken from class_5149 and the second from class_5148,
		// so these assertions only hold if randomizeIfTownhallHorseEgg draws in that order.
		class_5819 expected = class_5819.method_43049(5L);
		assertEquals(class_5149.values()[expected.method_43048(class_5149.values().length)], horse.method_27077());
		assertEquals(class_5148.values()[expected.method_43048(class_5148.values().length)], horse.method_27078());
		server.standinStop();
	}

	/**
	 * Returns the only class_1646 whose method_5752 collection holds the tag, and fails the test
	 * when there are none or several.
	 */
	private static class_1646 trader(class_3218 world, String tag) {
		List<? extends class_1646> traders = world.method_18198(class_5575.method_31795(class_1646.class), entity -> entity.method_5752().contains(tag));
		assertEquals(1, traders.size());
		return traders.getFirst();
	}
}
