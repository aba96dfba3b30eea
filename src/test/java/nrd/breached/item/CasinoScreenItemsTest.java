/*
 * Places each casino screen item on a wall through TestServer helpers and checks the entity that
 * appears. Its registry id must match the item's, and one item of a stack of two is used. A wall
 * outside the island's playable area refuses the screen, and breaking a screen drops its item. The
 * SCREENS map pairs each item with the entity class the hang helper looks for.
 */
package nrd.breached.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.casino.blackjack.BlackjackCasinoScreenEntity;
import nrd.breached.casino.mines.MinesCasinoScreenEntity;
import nrd.breached.casino.plinko.PlinkoCasinoScreenEntity;
import nrd.breached.casino.roulette.RouletteCasinoScreenEntity;
import nrd.breached.casino.slots.SlotCasinoScreenEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CasinoScreenItemsTest {
	/**
	 * Map.of gives no fixed iteration order, so the first test must not depend on which screen is
	 * hung first.
	 */
	private static final Map<class_1792, Class<? extends class_1297>> SCREENS = Map.of(
		Breached.SLOT_CASINO_SCREEN, SlotCasinoScreenEntity.class,
		Breached.MINES_CASINO_SCREEN, MinesCasinoScreenEntity.class,
		Breached.PLINKO_CASINO_SCREEN, PlinkoCasinoScreenEntity.class,
		Breached.ROULETTE_CASINO_SCREEN, RouletteCasinoScreenEntity.class,
		Breached.BLACKJACK_CASINO_SCREEN, BlackjackCasinoScreenEntity.class);

	@TempDir
	Path dir;

	@Test
	void eachScreenHangsOnAWallInsideThePlayableAreaUsingOneItem() {
		// joinAtWall gets null for the held item here, because each pass of the loop puts its own
		// stack in the main hand.
		class_3222 player = TestServer.joinAtWall(TestServer.start(dir, "island_medium"), "Builder", 0, null, 0);
		SCREENS.forEach((item, type) -> {
			// A stack of two makes the use of one item visible: exactly one must remain after
			// hanging.
			player.method_6122(class_1268.field_5808, new class_1799(item, 2));
			class_1297 screen = TestServer.hangScreen(player, type);
			String path = class_7923.field_41178.method_10221(item).method_12832();
			// The entity type is registered under the breached namespace with the same path as its
			// item.
			assertEquals(class_2960.method_60655("breached", path), class_7923.field_41177.method_10221(screen.method_5864()));
			assertEquals(1, player.method_6047().method_7947());
			// Each screen is removed before the next pass, so every pass hangs its screen at the
			// same spot.
			screen.method_31472();
		});
	}

	@Test
	void outsideThePlayableAreaTheScreenIsRefused() {
		// The medium island is 1500 blocks across: x 750 lies outside it.
		class_3222 player = TestServer.joinAtWall(TestServer.start(dir, "island_medium"), "Builder", 760, Breached.ROULETTE_CASINO_SCREEN, 0);

		TestServer.use(player, new class_2338(760, 65, 0), class_2350.field_11035);

		assertEquals("[Breached] The Roulette Casino Screen must stay inside the playable area.", player.standinMessages.getLast().getString());
		// A refused placement leaves the item count at 1, and no entity appears near the wall.
		assertEquals(1, player.method_6047().method_7947());
		assertTrue(screens(player.method_51469(), 760).isEmpty());
	}

	@Test
	void breakingAScreenDropsItsItem() {
		MinecraftServer server = TestServer.start(dir);
		class_3222 player = TestServer.joinAtWall(server, "Breaker", 0, Breached.PLINKO_CASINO_SCREEN, 0);
		class_3218 world = player.method_51469();
		PlinkoCasinoScreenEntity screen = TestServer.hangScreen(player, PlinkoCasinoScreenEntity.class);

		// Damage of 1.0 from the player is enough to break the screen.
		screen.method_64397(world, world.method_48963().method_48802(player), 1.0F);

		assertTrue(screen.method_31481());
		// Drops are searched within two blocks of the screen's bounding box, and the first must be
		// the plinko screen item.
		List<class_1542> drops = world.method_8390(class_1542.class, screen.method_5829().method_1014(2), drop -> true);
		assertEquals(Breached.PLINKO_CASINO_SCREEN, drops.getFirst().method_6983().method_7909());
	}

	private static List<class_1297> screens(class_3218 world, int x) {
		// The box is centred one block in front of the wall at the given x and excludes players,
		// so any other entity there counts as a screen.
		return world.method_8390(class_1297.class, new class_238(new class_2338(x, 65, 1)).method_1014(6), entity -> !(entity instanceof class_3222));
	}
}
