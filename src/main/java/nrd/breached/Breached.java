/*
 * Builds every block, block item, item, entity type, block-entity type and the Adrenaline effect
 * as static fields when the class loads, and pairs each block with its block item through
 * BLOCK_ITEMS. onInitialize then registers those objects by id, registers the network payload
 * types, calls each feature manager's register method, and hooks trader use, chunk loading and the
 * end of each world tick for structure placement. The order of calls in onInitialize matters in
 * places: payload types come before the code that receives them, and reinforcement is registered
 * after the structure and border checks. The static helpers give wipe starter items, clear map
 * death markers, and build ids, keys and settings under MOD_ID.
 */
package nrd.breached;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1291;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3988;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import nrd.breached.block.DiamondAnvilBlock;
import nrd.breached.block.DiamondCraftingTableBlock;
import nrd.breached.block.ElevatorBlock;
import nrd.breached.block.ElevatorBlockEntity;
import nrd.breached.block.ElevatorStopBlock;
import nrd.breached.block.HighLootChestBlock;
import nrd.breached.block.HighLootChestBlockEntity;
import nrd.breached.block.IronCraftingTableBlock;
import nrd.breached.block.LandlockBlock;
import nrd.breached.block.LandlockBlockEntity;
import nrd.breached.block.NetheriteCraftingTableBlock;
import nrd.breached.casino.CasinoPayoutManager;
import nrd.breached.casino.blackjack.BlackjackCasinoScreenEntity;
import nrd.breached.casino.mines.MinesCasinoScreenEntity;
import nrd.breached.casino.plinko.PlinkoCasinoScreenEntity;
import nrd.breached.casino.roulette.RouletteCasinoScreenEntity;
import nrd.breached.casino.slots.SlotCasinoScreenEntity;
import nrd.breached.combat.AdrenalineManager;
import nrd.breached.combat.AdrenalineStatusEffect;
import nrd.breached.combat.CombatLogoutBodyManager;
import nrd.breached.combat.KillerHealthMessageManager;
import nrd.breached.command.BreachedCommands;
import nrd.breached.elevator.ElevatorManager;
import nrd.breached.elevator.MovingElevatorEntity;
import nrd.breached.item.BlackjackCasinoScreenItem;
import nrd.breached.item.BreachedArchiveItem;
import nrd.breached.item.BreacherItem;
import nrd.breached.item.MinesCasinoScreenItem;
import nrd.breached.item.PlinkoCasinoScreenItem;
import nrd.breached.item.ReinforcerItem;
import nrd.breached.item.RouletteCasinoScreenItem;
import nrd.breached.item.SlotCasinoScreenItem;
import nrd.breached.item.WipeCommitmentBoardItem;
import nrd.breached.landlock.LandlockClaimManager;
import nrd.breached.landlock.LandlockSpatialIndex;
import nrd.breached.loot.FireChargeLootRules;
import nrd.breached.map.BreachedMapPayloads;
import nrd.breached.map.BreachedMapPreloader;
import nrd.breached.network.BreachedClientRequirement;
import nrd.breached.network.BulkReinforceLandlockPayload;
import nrd.breached.network.BulkReinforcementPreviewPayload;
import nrd.breached.network.BulkReinforcementPreviewRequestPayload;
import nrd.breached.network.CreateTeamPingPayload;
import nrd.breached.network.LandlockClaimOutlinePayload;
import nrd.breached.network.NewPlayerGuidePayload;
import nrd.breached.network.OpenBreachedArchivePayload;
import nrd.breached.network.OpenBreachedMapPayload;
import nrd.breached.network.PracticeIslandStatePayload;
import nrd.breached.network.ReinforcementOutlinePayload;
import nrd.breached.network.RequestBreachedMapPayload;
import nrd.breached.network.RequestTownhallRespawnPayload;
import nrd.breached.network.SelectRespawnBedPayload;
import nrd.breached.network.TeamPingPayload;
import nrd.breached.network.UpgradeLandlockSizePayload;
import nrd.breached.network.ViewedArchivePayload;
import nrd.breached.network.ViewedBreachedMapPayload;
import nrd.breached.onboarding.GuideMilestone;
import nrd.breached.onboarding.NewPlayerGuideManager;
import nrd.breached.protection.MonumentFluidManager;
import nrd.breached.protection.ProtectedPlayerCoverManager;
import nrd.breached.protection.ProtectionInteractionGuard;
import nrd.breached.pvp.KillLeaderboardManager;
import nrd.breached.pvp.PracticeLeaderboardManager;
import nrd.breached.reinforcement.ReinforcementManager;
import nrd.breached.reinforcement.ReinforcementTier;
import nrd.breached.respawn.InitialTownhallSpawnManager;
import nrd.breached.respawn.RespawnCooldownManager;
import nrd.breached.storage.TemporaryStorageManager;
import nrd.breached.team.TeamPingManager;
import nrd.breached.wipe.WipeCommitmentBoardEntity;
import nrd.breached.wipe.WipeLifecycleManager;
import nrd.breached.wipe.WipeSignupManager;
import nrd.breached.worldgen.BreachedDimensionRules;
import nrd.breached.worldgen.BreachedSoftBorderManager;
import nrd.breached.worldgen.BreachedStructurePlacementState;
import nrd.breached.worldgen.MajorStructureRestockManager;
import nrd.breached.worldgen.structure.diagnostics.StructureTickDiagnostics;
import nrd.breached.worldgen.structure.placement.MajorStructurePlacementManager;
import nrd.breached.worldgen.structure.placement.StructurePlacementSupport;
import nrd.breached.worldgen.structure.protection.StructureProtectionManager;
import nrd.breached.worldgen.density.BreachedDensityFunctions;
import nrd.breached.worldgen.structure.event.casino.CasinoBridgeEventManager;
import nrd.breached.worldgen.structure.event.colosseum.ColosseumEventManager;
import nrd.breached.worldgen.structure.event.portal.PortalEventManager;
import nrd.breached.worldgen.structure.feature.casino.CasinoTraderManager;
import nrd.breached.worldgen.structure.feature.townhall.TownhallTraderManager;
import nrd.breached.worldgen.structure.feature.trader.BreachedTraderSession;

/**
 * The mod's main entrypoint: creates every block, item and entity type the code reads from here and
 * registers them, the payload types and the managers in onInitialize.
 */
public class Breached implements ModInitializer {
	/**
	 * The namespace of every id built by id(), so changing it renames each block, item, entity,
	 * effect and payload registered here.
	 */
	public static final String MOD_ID = "breached";
	// Each block's item, created with the block and registered beside it in onInitialize.
	private static final Map<class_2248, class_1792> BLOCK_ITEMS = new LinkedHashMap<>();

	// Blocks and items
	public static final class_2248 ELEVATOR_BLOCK = withItem("elevator", new ElevatorBlock(blockSettings("elevator").method_9629(3.0F, 6.0F).method_22488()));
	/**
	 * Same settings as the elevator block, and listed with it in ELEVATOR_BLOCK_ENTITY's block
	 * set, so both blocks take the same block entity.
	 */
	public static final class_2248 ELEVATOR_STOP_BLOCK = withItem("elevator_stop", new ElevatorStopBlock(blockSettings("elevator_stop").method_9629(3.0F, 6.0F).method_22488()));
	public static final class_2248 DIAMOND_ANVIL = withItem("diamond_anvil", new DiamondAnvilBlock(blockSettings("diamond_anvil").method_9629(5.0F, 1200.0F).method_29292()));
	public static final class_2248 TIER_1_CRAFTING_BENCH = withItem("tier_1_crafting_bench", new IronCraftingTableBlock(blockSettings("tier_1_crafting_bench").method_9629(3.5F, 6.0F)));
	public static final class_2248 TIER_2_CRAFTING_BENCH = withItem("tier_2_crafting_bench", new DiamondCraftingTableBlock(blockSettings("tier_2_crafting_bench").method_9629(5.0F, 6.0F)));
	public static final class_2248 TIER_3_CRAFTING_BENCH = withItem("tier_3_crafting_bench", new NetheriteCraftingTableBlock(blockSettings("tier_3_crafting_bench").method_9629(5.0F, 1200.0F)));
	/**
	 * The four chest fields share one class and one set of settings. isLockableBlock compares
	 * blocks against exactly these four fields, so a new chest variant must be added there and to
	 * HIGH_LOOT_CHEST_BLOCK_ENTITY's set as well.
	 */
	public static final class_2248 HIGH_LOOT_CHEST = withItem("high_loot_chest", new HighLootChestBlock(blockSettings("high_loot_chest").method_9629(2.5F, 6.0F).method_22488()));
	public static final class_2248 IRON_BREACHED_CHEST = withItem("iron_breached_chest", new HighLootChestBlock(blockSettings("iron_breached_chest").method_9629(2.5F, 6.0F).method_22488()));
	public static final class_2248 DIAMOND_BREACHED_CHEST = withItem("diamond_breached_chest", new HighLootChestBlock(blockSettings("diamond_breached_chest").method_9629(2.5F, 6.0F).method_22488()));
	public static final class_2248 NETHERITE_BREACHED_CHEST = withItem("netherite_breached_chest", new HighLootChestBlock(blockSettings("netherite_breached_chest").method_9629(2.5F, 6.0F).method_22488()));
	/**
	 * Must stay below the blocks it names, since static fields initialise in text order. Placed
	 * above them, the fields would still be null here and Set.of would throw NullPointerException.
	 */
	public static final class_2591<ElevatorBlockEntity> ELEVATOR_BLOCK_ENTITY = new class_2591<>(ElevatorBlockEntity::new, Set.of(ELEVATOR_BLOCK, ELEVATOR_STOP_BLOCK));
	/**
	 * Links all four chest blocks to one block-entity type, so each of them creates a
	 * HighLootChestBlockEntity.
	 */
	public static final class_2591<HighLootChestBlockEntity> HIGH_LOOT_CHEST_BLOCK_ENTITY = new class_2591<>(HighLootChestBlockEntity::new,
		Set.of(HIGH_LOOT_CHEST, IRON_BREACHED_CHEST, DIAMOND_BREACHED_CHEST, NETHERITE_BREACHED_CHEST));
	/**
	 * Built inline rather than through wallEntity: it takes a 0 by 0 size and a tracking interval
	 * of 1, where the wall entities take 0.5 and Integer.MAX_VALUE.
	 */
	public static final class_1299<MovingElevatorEntity> MOVING_ELEVATOR_ENTITY = class_1299.class_1300.<MovingElevatorEntity>method_5903(MovingElevatorEntity::new, class_1311.field_17715)
		.method_17687(0.0F, 0.0F).method_27299(10).method_27300(1).method_5905(entityKey("moving_elevator"));
	/**
	 * The path string here builds both the entity key and, in onInitialize, the registry id, so
	 * the two must stay equal.
	 */
	public static final class_1299<WipeCommitmentBoardEntity> WIPE_COMMITMENT_BOARD_ENTITY = wallEntity("wipe_commitment_board", WipeCommitmentBoardEntity::new);
	/**
	 * Limited to one per stack, like the reinforcer and the breachers.
	 */
	public static final class_1792 BREACHED_ARCHIVE = new BreachedArchiveItem(itemSettings("breached_archive").method_7889(1));
	/**
	 * Has no block of its own, so it is registered through registerItem alone, not through
	 * registerBlock.
	 */
	public static final class_1792 WIPE_COMMITMENT_BOARD = new WipeCommitmentBoardItem(itemSettings("wipe_commitment_board"));

	// Casino
	public static final class_1299<SlotCasinoScreenEntity> SLOT_CASINO_SCREEN_ENTITY = wallEntity("slot_casino_screen", SlotCasinoScreenEntity::new);
	public static final class_1299<MinesCasinoScreenEntity> MINES_CASINO_SCREEN_ENTITY = wallEntity("mines_casino_screen", MinesCasinoScreenEntity::new);
	public static final class_1299<PlinkoCasinoScreenEntity> PLINKO_CASINO_SCREEN_ENTITY = wallEntity("plinko_casino_screen", PlinkoCasinoScreenEntity::new);
	public static final class_1299<RouletteCasinoScreenEntity> ROULETTE_CASINO_SCREEN_ENTITY = wallEntity("roulette_casino_screen", RouletteCasinoScreenEntity::new);
	public static final class_1299<BlackjackCasinoScreenEntity> BLACKJACK_CASINO_SCREEN_ENTITY = wallEntity("blackjack_casino_screen", BlackjackCasinoScreenEntity::new);
	/**
	 * Plain items, not block items, so they are not in BLOCK_ITEMS. Each is registered under the
	 * same path as its screen entity type.
	 */
	public static final class_1792 SLOT_CASINO_SCREEN = new SlotCasinoScreenItem(itemSettings("slot_casino_screen"));
	public static final class_1792 MINES_CASINO_SCREEN = new MinesCasinoScreenItem(itemSettings("mines_casino_screen"));
	public static final class_1792 PLINKO_CASINO_SCREEN = new PlinkoCasinoScreenItem(itemSettings("plinko_casino_screen"));
	public static final class_1792 ROULETTE_CASINO_SCREEN = new RouletteCasinoScreenItem(itemSettings("roulette_casino_screen"));
	public static final class_1792 BLACKJACK_CASINO_SCREEN = new BlackjackCasinoScreenItem(itemSettings("blackjack_casino_screen"));

	// Landlock and reinforcement
	public static final class_2248 LANDLOCK_BLOCK = withItem("landlock", new LandlockBlock(blockSettings("landlock").method_9629(5.0F, 1200.0F).method_29292()));
	/**
	 * One per stack.
	 */
	public static final class_1792 REINFORCER = new ReinforcerItem(itemSettings("reinforcer").method_7889(1));
	/**
	 * Must stay below LANDLOCK_BLOCK, for the same text-order reason as the other block-entity
	 * types.
	 */
	public static final class_2591<LandlockBlockEntity> LANDLOCK_BLOCK_ENTITY = new class_2591<>(LandlockBlockEntity::new, Set.of(LANDLOCK_BLOCK));
	// Each breacher's flat breaking delta on reinforced blocks: 0.02 is 50 ticks a block. Its durability
	// is the strength of its own material's plating, so on a normal claim it wears through one such block.
	public static final class_1792 IRON_BREACHER = new BreacherItem(itemSettings("iron_breacher").method_7889(1)
		.method_7895(ReinforcementTier.IRON.strengthLevel()), 0.02F);
	/**
	 * 0.03 reaches a full break in 34 ticks: 33 ticks give only 0.99.
	 */
	public static final class_1792 DIAMOND_BREACHER = new BreacherItem(itemSettings("diamond_breacher").method_7889(1)
		.method_7895(ReinforcementTier.DIAMOND.strengthLevel()), 0.03F);
	/**
	 * 0.05 is 20 ticks a block.
	 */
	public static final class_1792 NETHERITE_BREACHER = new BreacherItem(itemSettings("netherite_breacher").method_7889(1)
		.method_7895(ReinforcementTier.NETHERITE.strengthLevel()), 0.05F);
	/**
	 * A plain item of the base class, limited to one per stack.
	 */
	public static final class_1792 DIAMOND_PROBE = new class_1792(itemSettings("diamond_probe").method_7889(1));

	// Teams, rankings, combat, guide
	// Registered when the class loads, as vanilla registers its own effects, since its entry is what the code holds.
	public static final class_6880<class_1291> ADRENALINE = class_2378.method_47984(class_7923.field_41174, id("adrenaline"), new AdrenalineStatusEffect());

	/**
	 * By the time this runs, class loading has already built every static field, so the method
	 * only hands them to their registries and then wires up payloads, managers and event hooks.
	 */
	@Override
	public void onInitialize() {
		// Blocks and items
		registerBlock("elevator", ELEVATOR_BLOCK);
		// Each registerBlock call also registers the item that withItem made for that block, under
		// the same path.
		registerBlock("elevator_stop", ELEVATOR_STOP_BLOCK);
		registerBlock("diamond_anvil", DIAMOND_ANVIL);
		registerBlock("tier_1_crafting_bench", TIER_1_CRAFTING_BENCH);
		registerBlock("tier_2_crafting_bench", TIER_2_CRAFTING_BENCH);
		registerBlock("tier_3_crafting_bench", TIER_3_CRAFTING_BENCH);
		registerBlock("high_loot_chest", HIGH_LOOT_CHEST);
		registerBlock("iron_breached_chest", IRON_BREACHED_CHEST);
		registerBlock("diamond_breached_chest", DIAMOND_BREACHED_CHEST);
		registerBlock("netherite_breached_chest", NETHERITE_BREACHED_CHEST);
		// The elevator block-entity type shares the id "elevator" with the block. These are
		// separate registries, and the elevator stop block uses this same type.
		class_2378.method_10230(class_7923.field_41181, id("elevator"), ELEVATOR_BLOCK_ENTITY);
		class_2378.method_10230(class_7923.field_41181, id("high_loot_chest"), HIGH_LOOT_CHEST_BLOCK_ENTITY);
		// Registered under the same path that its entityKey used when the type was built.
		class_2378.method_10230(class_7923.field_41177, id("moving_elevator"), MOVING_ELEVATOR_ENTITY);
		class_2378.method_10230(class_7923.field_41177, id("wipe_commitment_board"), WIPE_COMMITMENT_BOARD_ENTITY);
		registerItem("breached_archive", BREACHED_ARCHIVE);
		registerItem("wipe_commitment_board", WIPE_COMMITMENT_BOARD);
		// A server-to-client type, registered during initialisation before any play session can
		// send it.
		PayloadTypeRegistry.playS2C().register(OpenBreachedArchivePayload.ID, OpenBreachedArchivePayload.CODEC);
		ElevatorManager.register();

		// Casino
		class_2378.method_10230(class_7923.field_41177, id("slot_casino_screen"), SLOT_CASINO_SCREEN_ENTITY);
		// Each id repeats the path given to wallEntity for that type.
		class_2378.method_10230(class_7923.field_41177, id("mines_casino_screen"), MINES_CASINO_SCREEN_ENTITY);
		class_2378.method_10230(class_7923.field_41177, id("plinko_casino_screen"), PLINKO_CASINO_SCREEN_ENTITY);
		class_2378.method_10230(class_7923.field_41177, id("roulette_casino_screen"), ROULETTE_CASINO_SCREEN_ENTITY);
		class_2378.method_10230(class_7923.field_41177, id("blackjack_casino_screen"), BLACKJACK_CASINO_SCREEN_ENTITY);
		registerItem("slot_casino_screen", SLOT_CASINO_SCREEN);
		registerItem("mines_casino_screen", MINES_CASINO_SCREEN);
		registerItem("plinko_casino_screen", PLINKO_CASINO_SCREEN);
		registerItem("roulette_casino_screen", ROULETTE_CASINO_SCREEN);
		registerItem("blackjack_casino_screen", BLACKJACK_CASINO_SCREEN);
		CasinoPayoutManager.register();

		// Landlock and reinforcement
		registerBlock("landlock", LANDLOCK_BLOCK);
		// Shares the id "landlock" with the block, as the elevator's type does.
		class_2378.method_10230(class_7923.field_41181, id("landlock"), LANDLOCK_BLOCK_ENTITY);
		registerItem("reinforcer", REINFORCER);
		registerItem("iron_breacher", IRON_BREACHER);
		registerItem("diamond_breacher", DIAMOND_BREACHER);
		registerItem("netherite_breacher", NETHERITE_BREACHER);
		registerItem("diamond_probe", DIAMOND_PROBE);
		// Sets up the index that LandlockBlockEntity refreshes when it joins a world, loads or
		// changes, and leaves when it is removed.
		LandlockSpatialIndex.registerLifecycleEvents();
		MonumentFluidManager.register();
		ProtectionInteractionGuard.register();
		ProtectedPlayerCoverManager.register();
		TemporaryStorageManager.register();
		// Three client-to-server and three server-to-client types for the Landlock and bulk
		// reinforcement screens. All six are registered before LandlockClaimManager.register runs.
		PayloadTypeRegistry.playC2S().register(UpgradeLandlockSizePayload.ID, UpgradeLandlockSizePayload.CODEC);
		PayloadTypeRegistry.playC2S().register(BulkReinforceLandlockPayload.ID, BulkReinforceLandlockPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(BulkReinforcementPreviewRequestPayload.ID, BulkReinforcementPreviewRequestPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(ReinforcementOutlinePayload.ID, ReinforcementOutlinePayload.CODEC);
		PayloadTypeRegistry.playS2C().register(LandlockClaimOutlinePayload.ID, LandlockClaimOutlinePayload.CODEC);
		PayloadTypeRegistry.playS2C().register(BulkReinforcementPreviewPayload.ID, BulkReinforcementPreviewPayload.CODEC);
		LandlockClaimManager.register();

		// Teams, rankings, combat, guide
		KillLeaderboardManager.register();
		PracticeLeaderboardManager.register();
		KillerHealthMessageManager.register();
		NewPlayerGuideManager.register();
		FireChargeLootRules.register();
		AdrenalineManager.register();
		CombatLogoutBodyManager.register();
		RespawnCooldownManager.register();

		// Commands and wipe
		BreachedCommands.register();
		WipeLifecycleManager.register();
		WipeSignupManager.register();
		BreachedMapPreloader.register();
		BreachedMapPayloads.register();
		BreachedClientRequirement.registerServer();

		// World generation and structures
		StructureProtectionManager.register();
		BreachedSoftBorderManager.register();
		// After the structure and border checks, so a break they refuse wears no breacher down.
		ReinforcementManager.register();
		// The density function types must exist before the world presets' data is read.
		BreachedDensityFunctions.register();
		ColosseumEventManager.register();
		CasinoBridgeEventManager.register();
		CasinoTraderManager.register();
		// Registered before the use hook below, which opens sessions through it. The hook returns
		// field_5812 only when a server player uses a Casino or Town Hall trader and open
		// succeeds. In every other case it returns field_5811, which passes the use on.
		BreachedTraderSession.register();
		// The Casino and Town Hall traders serve every player at once: each trades through a session of their own.
		UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> entity instanceof class_3988 trader
			&& player instanceof class_3222 serverPlayer && (CasinoTraderManager.isCasinoTrader(trader) || TownhallTraderManager.isTownhallTrader(trader))
			&& BreachedTraderSession.open(trader, serverPlayer) ? class_1269.field_5812 : class_1269.field_5811);
		PortalEventManager.register();
		// Planned majors are reserved as chunks load, and prepared, restocked and placed each tick
		// of the overworld and the Nether of a Breached world.
		ServerChunkEvents.CHUNK_LOAD.register((world, chunk) -> {
			// The same two checks as the tick hook below, so chunks of other worlds, or of a
			// server whose world is not a Breached island world, reserve nothing.
			if (StructurePlacementSupport.isStructurePlacementWorld(world) && BreachedDimensionRules.isBreachedIslandWorld(world.method_8503())) {
				MajorStructurePlacementManager.handleChunkLoad(world, chunk);
			}
		});
		// Runs once per world at the end of each of that world's ticks, in the fixed order of
		// steps below.
		ServerTickEvents.END_WORLD_TICK.register(world -> {
			// Both conditions must hold, so any other world skips the whole pass, including its
			// diagnostics.
			if (!StructurePlacementSupport.isStructurePlacementWorld(world) || !BreachedDimensionRules.isBreachedIslandWorld(world.method_8503())) {
				return;
			}
			// The start time shared by stateSetupNanos and totalNanos.
			long startNanos = System.nanoTime();
			// Built fresh each tick and given the world's time, so each tick's timings stand
			// alone.
			StructureTickDiagnostics diagnostics = new StructureTickDiagnostics(world.method_75260());
			BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
			// Measures only the loading of the shared placement state, before any manager runs.
			diagnostics.stateSetupNanos = System.nanoTime() - startNanos;
			// The result of inspecting the tick is passed straight to prepareTick, so these two
			// calls must stay together and in this order.
			MajorStructurePlacementManager.TickState tickState = MajorStructurePlacementManager.inspectTick(world, state);
			MajorStructurePlacementManager.prepareTick(world, state, tickState, diagnostics);
			// Before the restock pass, so a portal structure's due timer opens its event before
			// the restock reschedules it.
			PortalEventManager.tick(world, state);
			// Runs after the portal tick and before the colosseum and casino-bridge ticks, all
			// against the same state object.
			MajorStructureRestockManager.tick(world, state, diagnostics);
			ColosseumEventManager.tick(world, state);
			CasinoBridgeEventManager.tick(world, state);
			// Last of the steps, so a placement goes ahead only after this tick's events and
			// restocks have run.
			MajorStructurePlacementManager.placeNextPending(world, state, diagnostics);
			// Covers every step since startNanos, for logIfSlow to judge.
			diagnostics.totalNanos = System.nanoTime() - startNanos;
			diagnostics.logIfSlow();
		});

		// Payloads
		PayloadTypeRegistry.playC2S().register(CreateTeamPingPayload.ID, CreateTeamPingPayload.CODEC);
		// Fabric refuses a receiver for a payload type not registered yet, so the ping manager follows its type.
		TeamPingManager.register();
		// The server-to-client types need no receiver here; only the client-to-server types that
		// follow are bound to receivers below.
		PayloadTypeRegistry.playS2C().register(TeamPingPayload.ID, TeamPingPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(NewPlayerGuidePayload.ID, NewPlayerGuidePayload.CODEC);
		PayloadTypeRegistry.playS2C().register(PracticeIslandStatePayload.ID, PracticeIslandStatePayload.CODEC);
		PayloadTypeRegistry.playS2C().register(OpenBreachedMapPayload.ID, OpenBreachedMapPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(RequestBreachedMapPayload.ID, RequestBreachedMapPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(SelectRespawnBedPayload.ID, SelectRespawnBedPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(RequestTownhallRespawnPayload.ID, RequestTownhallRespawnPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(ViewedArchivePayload.ID, ViewedArchivePayload.CODEC);
		PayloadTypeRegistry.playC2S().register(ViewedBreachedMapPayload.ID, ViewedBreachedMapPayload.CODEC);
		// Answers a map request by sending the map to the player who asked, and passes their
		// payload along.
		ServerPlayNetworking.registerGlobalReceiver(RequestBreachedMapPayload.ID, (payload, context) -> BreachedMapPayloads.sendMap(context.player(), payload));
		// The bed index is passed on exactly as the client sent it; any range check happens inside
		// selectRespawnBed.
		ServerPlayNetworking.registerGlobalReceiver(SelectRespawnBedPayload.ID, (payload, context) -> RespawnCooldownManager.selectRespawnBed(context.player(), payload.bedIndex()));
		// The payload carries nothing that is read here; only the sending player is used.
		ServerPlayNetworking.registerGlobalReceiver(RequestTownhallRespawnPayload.ID, (payload, context) -> InitialTownhallSpawnManager.requestTownhallRespawn(context.player()));
		// A client report that the Archive was viewed does nothing else here except complete that
		// guide milestone.
		ServerPlayNetworking.registerGlobalReceiver(ViewedArchivePayload.ID, (payload, context) -> NewPlayerGuideManager.complete(context.player(), GuideMilestone.OPEN_ARCHIVE));
		// The same for the Breached Map, with the OPEN_MAP milestone.
		ServerPlayNetworking.registerGlobalReceiver(ViewedBreachedMapPayload.ID, (payload, context) -> NewPlayerGuideManager.complete(context.player(), GuideMilestone.OPEN_MAP));
	}

	/**
	 * Clears the player's inventory and gives what every player starts a wipe with: the Archive
	 * and 24 emeralds.
	 */
	public static void resetAndGiveWipeStarterItems(class_3222 player) {
		// Clearing first means both starter stacks go into an empty inventory.
		player.method_31548().method_5448();
		player.method_31548().method_7398(new class_1799(BREACHED_ARCHIVE));
		// The 24 emeralds are given as a single stack.
		player.method_31548().method_7398(new class_1799(class_1802.field_8687, 24));
	}

	/**
	 * Drops every player's death marker from the Breached Map, as a wipe does.
	 */
	public static void clearDeathMapMarkers() {
		// Delegates to the map payloads, which hold the markers.
		BreachedMapPayloads.clearDeathMarkers();
	}

	public static class_2960 id(String path) {
		// Puts a path under the mod namespace: id("landlock") is breached:landlock.
		return class_2960.method_60655(MOD_ID, path);
	}

	private static class_4970.class_2251 blockSettings(String path) {
		// The registry key is built from the same path that registerBlock later uses, so the key
		// and the id agree when callers pass the same string to both.
		return class_4970.class_2251.method_9637().method_63500(class_5321.method_29179(class_7924.field_41254, id(path)));
	}

	private static class_1792.class_1793 itemSettings(String path) {
		// Item counterpart of blockSettings, keyed the same way under the item registry.
		return new class_1792.class_1793().method_63686(class_5321.method_29179(class_7924.field_41197, id(path)));
	}

	private static class_5321<class_1299<?>> entityKey(String path) {
		// Keys the entity type at build time; the path must match the one given at registration in
		// onInitialize.
		return class_5321.method_29179(class_7924.field_41266, id(path));
	}

	// Wall-mounted screens and boards share the painting's size and tracking.
	private static <T extends class_1297> class_1299<T> wallEntity(String path, class_1299.class_4049<T> factory) {
		// Every wall entity gets the same 0.5 by 0.5 size and tracking values; only the factory
		// and the path differ.
		return class_1299.class_1300.method_5903(factory, class_1311.field_17715)
			.method_17687(0.5F, 0.5F).method_27299(10).method_27300(Integer.MAX_VALUE).method_5905(entityKey(path));
	}

	// Registers the block and a block item under the same id.
	private static void registerBlock(String path, class_2248 block) {
		// The block is registered before its item, so that item's block is already registered when
		// the item is.
		class_2378.method_10230(class_7923.field_41175, id(path), block);
		// Only valid for blocks created through withItem, since BLOCK_ITEMS is the only source of
		// the item.
		registerItem(path, BLOCK_ITEMS.get(block));
	}

	/**
	 * BLOCK_ITEMS must be declared above every field that calls this, because static fields
	 * initialise in text order. Otherwise the map would still be null here.
	 */
	private static class_2248 withItem(String path, class_2248 block) {
		BLOCK_ITEMS.put(block, new class_1747(block, itemSettings(path).method_63685()));
		// Returns the block itself, so a field initialiser can wrap its constructor in this call.
		return block;
	}

	private static void registerItem(String path, class_1792 item) {
		// Every item, including each block item, is registered under breached:path.
		class_2378.method_10230(class_7923.field_41178, id(path), item);
	}
}
