/*
 * Gives a trader entity a single trade on a started server with two joined players. It checks that
 * casino trader status follows the strings added to the entity. It also checks that drink trade
 * uses are stored per player and written into the offer for whichever player has its offers
 * prepared.
 */
package nrd.breached.worldgen.structure.feature.casino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_3222;
import net.minecraft.class_9306;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The rules of the merchant mixins (limited drink trades per player) and JumpControlMixin (casino traders never jump).
class CasinoTraderManagerTest {
	@TempDir
	Path dir;

	@Test
	void drinkTradeUsesAreCountedPerPlayer() {
		MinecraftServer server = TestServer.start(dir);
		class_3222 first = server.standinJoin("First");
		class_3222 second = server.standinJoin("Second");
		class_1646 trader = new class_1646(class_1299.field_6077, server.method_30002());
		// The offer's uses start at 0, and each recorded trade raises the count read back below.
		class_1914 offer = new class_1914(new class_9306(class_1802.field_8687), new class_1799(class_1802.field_8766), 8, 0, 0.0F);
		trader.method_8264().add(offer);
		assertFalse(CasinoTraderManager.isCasinoTrader(trader));
		trader.method_5780("breached_casino_trader");
		assertTrue(CasinoTraderManager.isCasinoTrader(trader));

		// Not yet a drink trader: nothing is recorded.
		CasinoTraderManager.recordPlayerLimitedTrade(trader, first, 0, offer);
		assertEquals(0, offer.method_8249());

		trader.method_5780("breached_casino_drink_trader");
		CasinoTraderManager.recordPlayerLimitedTrade(trader, first, 0, offer);
		CasinoTraderManager.recordPlayerLimitedTrade(trader, first, 0, offer);
		assertEquals(2, offer.method_8249());
		// Preparing the offers for the second player writes that player's count, 0, into the
		// shared offer. Preparing for the first player restores 2, so the offer holds the count of
		// whoever was prepared last.
		CasinoTraderManager.preparePlayerLimitedOffers(trader, trader.method_8264(), second);
		assertEquals(0, offer.method_8249());
		CasinoTraderManager.preparePlayerLimitedOffers(trader, trader.method_8264(), first);
		assertEquals(2, offer.method_8249());
	}
}
