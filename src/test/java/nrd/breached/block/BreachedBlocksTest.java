/*
 * Tests the mod's blocks on a real test server by having players right-click them. Elevator stops
 * flip direction only for the builder, and a held item camouflages an elevator. Breached chests
 * refuse the player and item insertion until unlocked. Each crafting bench and the diamond anvil
 * opens its own handler class, carrying its tier and title. Every test starts its own server in a
 * fresh temporary run directory and places blocks at one fixed position.
 */
package nrd.breached.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1277;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.crafting.CraftingTier;
import nrd.breached.crafting.CraftingTierProvider;
import nrd.breached.elevator.ElevatorDirection;
import nrd.breached.screen.DiamondAnvilScreenHandler;
import nrd.breached.screen.DiamondCraftingScreenHandler;
import nrd.breached.screen.IronCraftingScreenHandler;
import nrd.breached.screen.NetheriteCraftingScreenHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BreachedBlocksTest {
	/**
	 * Every test places its block here. open() reuses it, so each bench overwrites the one before.
	 */
	private static final class_2338 POS = new class_2338(0, 64, 0);

	/**
	 * JUnit gives each test a new empty directory, so each TestServer.start begins with no
	 * leftover world or config.
	 */
	@TempDir
	Path dir;

	@Test
	void creativePlayersFlipStopsAndCamouflageElevators() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		world.method_8652(POS, Breached.ELEVATOR_STOP_BLOCK.method_9564(), 3);
		world.method_8652(POS.method_10084(), Breached.ELEVATOR_BLOCK.method_9564(), 3);
		// The survivor joins with the default game mode. The builder joins in the mode given
		// below, which is the one allowed to flip the stop.
		class_3222 survivor = server.standinJoin("Survivor");
		class_3222 builder = TestServer.join(server, "Builder", class_1934.field_9220, null);

		// The survivor's click leaves the stop at UP. The builder's click turns it to DOWN and
		// sends a chat line ending with the new direction.
		TestServer.use(survivor, POS, class_2350.field_11036);
		assertEquals(ElevatorDirection.UP, world.method_8320(POS).method_11654(ElevatorStopBlock.DIRECTION));
		TestServer.use(builder, POS, class_2350.field_11036);
		assertEquals(ElevatorDirection.DOWN, world.method_8320(POS).method_11654(ElevatorStopBlock.DIRECTION));
		assertTrue(builder.standinMessages.getLast().getString().endsWith("Elevator Stop direction: DOWN"));

		// With this item in hand, using the elevator's side camouflages it. Both the block entity
		// and the CAMOUFLAGED state property record the change.
		builder.method_6122(net.minecraft.class_1268.field_5808, new class_1799(class_1802.field_8603));
		TestServer.use(builder, POS.method_10084(), class_2350.field_11043);
		ElevatorBlockEntity elevator = (ElevatorBlockEntity) world.method_8321(POS.method_10084());
		assertTrue(elevator.hasCamouflage());
		assertTrue(world.method_8320(POS.method_10084()).method_11654(CamouflagedElevatorBlock.CAMOUFLAGED));
	}

	@Test
	void breachedChestsStartLockedUntilUnlocked() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		world.method_8652(POS, Breached.IRON_BREACHED_CHEST.method_9564(), 3);
		class_3222 player = server.standinJoin("Looter");
		HighLootChestBlockEntity chest = (HighLootChestBlockEntity) world.method_8321(POS);

		TestServer.use(player, POS, class_2350.field_11036);
		// Using the locked chest opens nothing: the player's open handler is still the one they
		// had. The chest then rejects the player, and it rejects an item for slot 0 of a 5-slot
		// inventory.
		assertSame(player.field_7498, player.field_7512);
		assertTrue(HighLootChestBlock.isLockedCache(world, POS));
		assertFalse(chest.method_17489(player));
		assertFalse(chest.method_49104(new class_1277(5), 0, new class_1799(class_1802.field_8620)));

		// unlock() clears the LOCKED property, and after it the same two checks pass.
		chest.unlock();
		assertFalse(world.method_8320(POS).method_11654(HighLootChestBlock.LOCKED));
		assertTrue(chest.method_17489(player));
		assertTrue(chest.method_49104(new class_1277(5), 0, new class_1799(class_1802.field_8620)));
	}

	@Test
	void benchesAndTheDiamondAnvilOpenTheirOwnHandlers() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		class_3222 player = server.standinJoin("Smith");
		// The player stands within reach of POS, so each handler opened in open() accepts the
		// player.
		player.method_5814(0.5, 65.0, 1.5);
		open(world, player, Breached.TIER_1_CRAFTING_BENCH, IronCraftingScreenHandler.class, "block.breached.tier_1_crafting_bench");
		// The open handler exposes its tier through CraftingTierProvider, going from 1 to 3 in
		// bench order.
		assertEquals(CraftingTier.TIER_1, ((CraftingTierProvider) player.field_7512).breached$getCraftingTier());
		open(world, player, Breached.TIER_2_CRAFTING_BENCH, DiamondCraftingScreenHandler.class, "block.breached.tier_2_crafting_bench");
		assertEquals(CraftingTier.TIER_2, ((CraftingTierProvider) player.field_7512).breached$getCraftingTier());
		open(world, player, Breached.TIER_3_CRAFTING_BENCH, NetheriteCraftingScreenHandler.class, "block.breached.tier_3_crafting_bench");
		assertEquals(CraftingTier.TIER_3, ((CraftingTierProvider) player.field_7512).breached$getCraftingTier());
		open(world, player, Breached.DIAMOND_ANVIL, DiamondAnvilScreenHandler.class, "block.breached.diamond_anvil");

		// Once the anvil is replaced by another block, the anvil handler that is still open no
		// longer accepts the player.
		world.method_8652(POS, class_2246.field_10535.method_9564(), 3);
		assertFalse(player.field_7512.method_7597(player));
	}

	/**
	 * Places the block at POS and right-clicks its top face. It then checks that the open handler
	 * has the expected class, that it accepts the player, and that the state's handler factory
	 * gives a title equal to translatable text for the key.
	 */
	private static void open(class_3218 world, class_3222 player, class_2248 block, Class<? extends class_1703> handler, String title) {
		world.method_8652(POS, block.method_9564(), 3);
		TestServer.use(player, POS, class_2350.field_11036);
		assertInstanceOf(handler, player.field_7512);
		assertTrue(player.field_7512.method_7597(player));
		assertEquals(class_2561.method_43471(title), world.method_8320(POS).method_26196(world, POS).method_5476());
	}
}
