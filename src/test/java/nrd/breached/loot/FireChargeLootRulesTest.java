/*
 * Loads the loot tables after mod initialization and reads the item entries of each table's first
 * pool, checking that two vanilla tables end up with the expected single item.
 */
package nrd.breached.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_77;
import net.minecraft.class_7924;

import nrd.breached.TestServer;

import org.junit.jupiter.api.Test;

class FireChargeLootRulesTest {
	private static List<class_1792> items(String path) {
		class_52 table = class_52.standinGet(class_5321.method_29179(class_7924.field_50079, class_2960.method_60656(path)));
		// Every entry in the first pool is cast to an item entry, so a pool holding any other kind
		// of entry fails the test with a cast error.
		return table.standinPools().getFirst().standinEntries().stream().map(entry -> ((class_77) entry).standinItem().comp_349()).toList();
	}

	@Test
	void fireChargesLeaveTheListedVanillaTablesOnly() {
		TestServer.initialize();
		class_52.standinReload();
		// Each table must hold exactly this one item, so a fire charge left in the pool would fail
		// the comparison.
		assertEquals(List.of(class_1802.field_8477), items("chests/ruined_portal"));
		assertEquals(List.of(class_1802.field_8814), items("chests/simple_dungeon"));
	}
}
