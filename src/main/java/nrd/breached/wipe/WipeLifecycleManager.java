/*
 * Runs the practice-island and wipe phase flow on the overworld, with the wipe phase and island
 * placement held in BreachedStructurePlacementState as shared state. enterPractice validates the
 * skyisland8 template's markers, places it, stores the placement and moves players to its spawn.
 * prepareWipe, allowed only in the PRACTICE phase, clears global progress and resets each online
 * player at the townhall, tagging them as prepared. Handlers installed by register keep this in
 * force on join, every few ticks and on block use. Position queries test positions against the
 * stored origin plus template offsets.
 */
package nrd.breached.wipe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3793;
import net.minecraft.class_5217;
import net.minecraft.class_5268;
import net.minecraft.class_5454;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.combat.AdrenalineManager;
import nrd.breached.message.BreachedMessages;
import nrd.breached.mixin.HungerManagerAccessor;
import nrd.breached.network.PracticeIslandStatePayload;
import nrd.breached.onboarding.NewPlayerGuideManager;
import nrd.breached.onboarding.NewPlayerGuideState;
import nrd.breached.pvp.KillLeaderboardManager;
import nrd.breached.pvp.KillLeaderboardState;
import nrd.breached.pvp.PracticeLeaderboardManager;
import nrd.breached.respawn.RespawnCooldownManager;
import nrd.breached.worldgen.BreachedDimensionRules;
import nrd.breached.worldgen.BreachedStructurePlacementManager;
import nrd.breached.worldgen.BreachedStructurePlacementState;
import nrd.breached.worldgen.structure.feature.casino.CasinoTraderManager;
import nrd.breached.worldgen.structure.feature.townhall.TownhallTraderManager;
import nrd.breached.worldgen.structure.placement.StructureEntityProcessor;
import nrd.breached.worldgen.structure.placement.StructureTemplateInspector;

public final class WipeLifecycleManager {
	/**
	 * Template loaded by placement, migration, decoration restore and build-room reset; when it is
	 * absent, placement fails with MISSING_TEMPLATE while the other paths skip their work or
	 * return false.
	 */
	private static final class_2960 PRACTICE_ISLAND_TEMPLATE = class_2960.method_60655("breached", "skyisland8");
	/**
	 * Both spawn names feed the same spawn list, so a template holding one of each has two spawn
	 * offsets and fails placement with MISSING_SPAWN_MARKER.
	 */
	private static final String PRACTICE_SPAWN_MARKER = "minecraft:spawn";
	private static final String PRACTICE_SPAWN_AREA_MARKER = "minecraft:spawnarea";
	private static final String PRACTICE_PVP_MARKER = "minecraft:pvpmarker";
	private static final String PRACTICE_BREAKABLE_MARKER = "minecraft:breakable";
	private static final String PRACTICE_LEADERBOARD_MARKER = "minecraft:PracticeLeaderboard";
	private static final String PRACTICE_PARKOUR_LEADERBOARD_MARKER = "minecraft:ParkourScoreBoard";
	/**
	 * A jigsaw with this name or a blank name adds to the per-column PvP offsets instead of
	 * counting as a named marker.
	 */
	private static final String EMPTY_JIGSAW_MARKER = "minecraft:empty";
	/**
	 * Pale oak buttons are reset-button candidates, the four carpet colours mark one trader each,
	 * and the weighted pressure plates mark the parkour start and end.
	 */
	private static final String PALE_OAK_BUTTON_ID = "minecraft:pale_oak_button";
	private static final String PURPLE_CARPET_ID = "minecraft:purple_carpet";
	private static final String YELLOW_CARPET_ID = "minecraft:yellow_carpet";
	private static final String RED_CARPET_ID = "minecraft:red_carpet";
	private static final String BROWN_CARPET_ID = "minecraft:brown_carpet";
	private static final String LIGHT_WEIGHTED_PRESSURE_PLATE_ID = "minecraft:light_weighted_pressure_plate";
	/**
	 * Tag written onto players by resetAndPreparePlayer; handleJoin skips players carrying it, and
	 * canStartWipe requires it on all online players once a practice cycle has been used.
	 */
	private static final String PREPARED_PLAYER_TAG = "breached.wipe_prepared";
	/**
	 * With 5, tick checks players on every fifth server tick.
	 */
	private static final int CONTAINMENT_CHECK_INTERVAL_TICKS = 5;
	/**
	 * Because 100 is a multiple of 5, these ticks also pass the containment gate, so runtime setup
	 * reruns exactly on ticks divisible by 100.
	 */
	private static final int PRACTICE_TRADER_ENSURE_INTERVAL_TICKS = 100;
	/**
	 * Flag value passed to every block write and template placement in this class.
	 */
	private static final int BLOCK_UPDATE_FLAGS = 2;
	/**
	 * Largest summed per-axis gap, as computed by distanceToCuboid, between a pale oak button and
	 * the breakable cuboid for that button to count as the reset button.
	 */
	private static final int RESET_BUTTON_SEARCH_DISTANCE = 4;
	/**
	 * Yaw used for every teleport and world spawn write here.
	 */
	private static final float PRACTICE_SPAWN_YAW = 0.0F;

	private WipeLifecycleManager() {
	}

	/**
	 * Installs the join, tick and block-use hooks; call it once, since each call registers the
	 * handlers again.
	 */
	public static void register() {
		// field_14140 of the connection handler is the player passed on to handleJoin.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> handleJoin(handler.field_14140, server));
		ServerTickEvents.END_SERVER_TICK.register(WipeLifecycleManager::tick);
		// Every branch of this callback returns the same field_5811 result, whatever was handled;
		// its effect lies only in the restock, reset and message side effects.
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			// Only main-hand (field_5808) uses in a class_3218 world get through, and only while
			// method_8608 is false; the pattern binding supplies serverWorld for the calls below.
			if (world.method_8608() || hand != class_1268.field_5808 || !(world instanceof class_3218 serverWorld)) {
				return class_1269.field_5811;
			}

			// A block whose boolean property field_12484 is already true is ignored before any
			// restock or reset logic runs.
			class_2680 buttonState = world.method_8320(hitResult.method_17777());
			if (buttonState.method_28498(class_2741.field_12484) && buttonState.method_11654(class_2741.field_12484)) {
				return class_1269.field_5811;
			}

			// Restock stations are tried first; any status other than NOT_HANDLED ends the
			// callback after the message, so a restock station position is never also tested as
			// the reset button.
			PracticeRestockManager.RestockStatus restockStatus = PracticeRestockManager.tryRestock(serverWorld, hitResult.method_17777());
			if (restockStatus != PracticeRestockManager.RestockStatus.NOT_HANDLED) {
				switch (restockStatus) {
					case GEAR_RESTOCKED -> {
						BreachedMessages.success(player, "Practice weapons and armor restocked.");
						return class_1269.field_5811;
					}
					case LOOT_RESTOCKED -> {
						BreachedMessages.success(player, "Practice loot containers restocked.");
						return class_1269.field_5811;
					}
					case FAILED -> {
						BreachedMessages.error(player, "The practice station could not be restocked.");
						return class_1269.field_5811;
					}
					// NOT_HANDLED cannot reach this switch because of the check above; the arm
					// only keeps the switch exhaustive.
					case NOT_HANDLED -> throw new IllegalStateException("Unexpected restock status");
				}
				return class_1269.field_5811;
			}

			// isPracticeResetButton also requires the PRACTICE phase and the exact stored button
			// position, so clicks anywhere else fall through without a message.
			if (!isPracticeResetButton(serverWorld, hitResult.method_17777())) {
				return class_1269.field_5811;
			}

			// resetPracticeBuildRoom returns false when the placement, its breakable offsets or
			// the template is missing, or when template placement fails.
			if (resetPracticeBuildRoom(serverWorld)) {
				BreachedMessages.success(player, "Practice build room reset.");
			} else {
				BreachedMessages.error(player, "The practice build room could not be reset.");
			}
			return class_1269.field_5811;
		});
	}

	/**
	 * Places or reuses the practice island and moves every online player onto it. A fresh island
	 * is placed only when the phase is not STARTED, not PRACTICE, and not PREPARE with a used
	 * practice cycle. In PRACTICE the stored placement is reused and ALREADY_ACTIVE is returned.
	 * Only PLACED and ALREADY_ACTIVE carry origin and spawn; every other status carries nulls.
	 */
	public static EnterPracticeResult enterPractice(MinecraftServer server) {
		if (!BreachedDimensionRules.isBreachedIslandWorld(server)) {
			return new EnterPracticeResult(EnterPracticeStatus.UNAVAILABLE, null, null);
		}

		class_3218 world = server.method_30002();
		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(server);
		// STARTED is checked before anything else, and PREPARE blocks re-entry only after a
		// practice cycle was used, so PREPARE without one falls through to fresh placement.
		if (state.getWipePhase() == WipePhase.STARTED) {
			return new EnterPracticeResult(EnterPracticeStatus.WIPE_STARTED, null, null);
		}
		if (state.getWipePhase() == WipePhase.PREPARE && state.hasUsedPracticeCycle()) {
			return new EnterPracticeResult(EnterPracticeStatus.ALREADY_PREPARED, null, null);
		}

		// Decides between PLACED and ALREADY_ACTIVE in the result.
		boolean newlyPlaced = false;
		BreachedStructurePlacementState.PracticeIslandPlacement placement;
		// The template is not placed again here; the island keeps its current blocks apart from
		// what runtime setup and decoration restore rewrite.
		if (state.getWipePhase() == WipePhase.PRACTICE) {
			Optional<BreachedStructurePlacementState.PracticeIslandPlacement> existing = state.getPracticeIslandPlacement();
			if (existing.isEmpty()) {
				return new EnterPracticeResult(EnterPracticeStatus.MISSING_PLACEMENT_STATE, null, null);
			}

			placement = existing.get();
		} else {
			// placePracticeIsland runs all its validation before touching the world, so on any
			// failing status no block has been written, nothing is stored and the phase is
			// unchanged.
			PlacementResult placementResult = placePracticeIsland(world);
			if (placementResult.status() != PlacementStatus.PLACED) {
				// Maps each placement failure onto the public status of the same name; PLACED is
				// excluded by the enclosing check, so its arm only keeps the switch exhaustive.
				EnterPracticeStatus status = switch (placementResult.status()) {
					case PLACED -> throw new IllegalStateException("Unexpected placement status");
					case MISSING_TEMPLATE -> EnterPracticeStatus.MISSING_TEMPLATE;
					case MISSING_SPAWN_MARKER -> EnterPracticeStatus.MISSING_SPAWN_MARKER;
					case MISSING_PVP_MARKER -> EnterPracticeStatus.MISSING_PVP_MARKER;
					case MISSING_BREAKABLE_MARKERS -> EnterPracticeStatus.MISSING_BREAKABLE_MARKERS;
					case MISSING_RESET_BUTTON -> EnterPracticeStatus.MISSING_RESET_BUTTON;
					case MISSING_TRADER_MARKERS -> EnterPracticeStatus.MISSING_TRADER_MARKERS;
					case MISSING_LEADERBOARD_MARKER -> EnterPracticeStatus.MISSING_LEADERBOARD_MARKER;
					case MISSING_PARKOUR_LEADERBOARD_MARKER -> EnterPracticeStatus.MISSING_PARKOUR_LEADERBOARD_MARKER;
					case MISSING_PARKOUR_PLATES -> EnterPracticeStatus.MISSING_PARKOUR_PLATES;
					case OUT_OF_WORLD -> EnterPracticeStatus.OUT_OF_WORLD;
				};
				return new EnterPracticeResult(status, null, null);
			}

			placement = placementResult.placement();
			// The placement is stored before state.enterPractice() changes the phase; if that call
			// returns false, the method reports ALREADY_PREPARED while the placed island and the
			// stored placement remain.
			state.setPracticeIslandPlacement(placement);
			if (!state.enterPractice()) {
				return new EnterPracticeResult(EnterPracticeStatus.ALREADY_PREPARED, null, null);
			}
			newlyPlaced = true;
		}

		// Runs for fresh and reused placements alike and may return a record with back-filled
		// marker offsets, which is why the local is reassigned before spawn and origin are read.
		placement = initializePracticeIslandRuntime(world, state, placement);
		restorePracticeIslandDecorations(world, placement);
		setWorldSpawn(world, placement.spawn(), PRACTICE_SPAWN_YAW);
		// Each online player gets the island payload, is teleported to the island spawn and has
		// the guide re-synced.
		for (class_3222 player : server.method_3760().method_14571()) {
			syncPracticeIslandState(player, state);
			teleport(player, world, placement.spawn(), PRACTICE_SPAWN_YAW);
			NewPlayerGuideManager.sync(player);
		}
		return new EnterPracticeResult(
			newlyPlaced ? EnterPracticeStatus.PLACED : EnterPracticeStatus.ALREADY_ACTIVE,
			placement.origin(),
			placement.spawn()
		);
	}

	/**
	 * Moves the server from PRACTICE toward PREPARE: it needs the townhall spawn, clears global
	 * progress, points the world spawn at the townhall and resets every online player there.
	 * Failures carry a null spawn and zero players.
	 */
	public static PrepareWipeResult prepareWipe(MinecraftServer server) {
		if (!BreachedDimensionRules.isBreachedIslandWorld(server)) {
			return new PrepareWipeResult(PrepareWipeStatus.UNAVAILABLE, null, 0);
		}

		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(server);
		if (state.getWipePhase() == WipePhase.STARTED) {
			return new PrepareWipeResult(PrepareWipeStatus.WIPE_STARTED, null, 0);
		}
		if (state.getWipePhase() != WipePhase.PRACTICE) {
			return new PrepareWipeResult(PrepareWipeStatus.NOT_IN_PRACTICE, null, 0);
		}

		class_3218 world = server.method_30002();
		// Checked before any reset, so a townhall that is not ready leaves progress, phase and
		// players untouched.
		Optional<class_2338> townhallSpawn = BreachedStructurePlacementManager.ensureTownhallSpawnReady(world);
		if (townhallSpawn.isEmpty()) {
			return new PrepareWipeResult(PrepareWipeStatus.TOWNHALL_NOT_READY, null, 0);
		}

		// Runs before state.prepareWipe(); when that call returns false the result is
		// NOT_IN_PRACTICE, but global progress has already been cleared.
		resetGlobalWipeProgress(server);
		if (!state.prepareWipe()) {
			return new PrepareWipeResult(PrepareWipeStatus.NOT_IN_PRACTICE, null, 0);
		}
		setWorldSpawn(world, townhallSpawn.get(), PRACTICE_SPAWN_YAW);

		int resetPlayers = 0;
		// Each player is reset, tagged, teleported to the townhall spawn and sent the payload
		// built from the updated state; three online players give playersReset 3.
		for (class_3222 player : server.method_3760().method_14571()) {
			resetAndPreparePlayer(player, world, townhallSpawn.get());
			syncPracticeIslandState(player, state);
			resetPlayers++;
		}
		return new PrepareWipeResult(PrepareWipeStatus.PREPARED, townhallSpawn.get(), resetPlayers);
	}

	public static WipePhase getPhase(MinecraftServer server) {
		return BreachedStructurePlacementState.get(server).getWipePhase();
	}

	/**
	 * True only in PREPARE. After a practice cycle it also needs every online player to carry the
	 * prepared tag; allMatch over an empty stream is true, so with nobody online the check passes.
	 */
	public static boolean canStartWipe(MinecraftServer server) {
		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(server);
		return state.getWipePhase() == WipePhase.PREPARE
			&& (!state.hasUsedPracticeCycle() || allOnlinePlayersPrepared(server));
	}

	/**
	 * Holds once a practice cycle was used, in any phase other than STARTED.
	 */
	public static boolean controlsPreWipeSpawn(MinecraftServer server) {
		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(server);
		return state.hasUsedPracticeCycle() && state.getWipePhase() != WipePhase.STARTED;
	}

	/**
	 * Gives the stored island spawn only for the field_25179 world in PRACTICE; otherwise, or when
	 * no placement is stored, the result is empty.
	 */
	public static Optional<class_2338> getPracticeWorldSpawn(class_3218 world) {
		if (!world.method_27983().equals(class_1937.field_25179)) {
			return Optional.empty();
		}

		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
		if (state.getWipePhase() != WipePhase.PRACTICE) {
			return Optional.empty();
		}

		return state.getPracticeIslandPlacement().map(BreachedStructurePlacementState.PracticeIslandPlacement::spawn);
	}

	/**
	 * Returns a target from class_5454.method_74892 whenever controlsPreWipeSpawn holds, and empty
	 * when the player's world has no server.
	 */
	public static Optional<class_5454> getForcedRespawnTarget(class_3222 player, class_5454.class_9823 postDimensionTransition) {
		MinecraftServer server = player.method_51469().method_8503();
		if (server == null || !controlsPreWipeSpawn(server)) {
			return Optional.empty();
		}

		return Optional.of(class_5454.method_74892(player, postDimensionTransition));
	}

	/**
	 * Limited to the field_25179 world in PRACTICE; the coordinate test against origin and
	 * template size is done by PracticeIslandRules.containsPracticePlayer.
	 */
	public static boolean isInsidePracticeArea(class_3218 world, double x, double y, double z) {
		if (!world.method_27983().equals(class_1937.field_25179)) {
			return false;
		}

		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
		if (state.getWipePhase() != WipePhase.PRACTICE) {
			return false;
		}

		return state.getPracticeIslandPlacement()
			.map(placement -> PracticeIslandRules.containsPracticePlayer(x, y, z, placement.origin(), placement.size()))
			.orElse(false);
	}

	public static boolean isPracticeSafezone(class_3218 world, class_2338 pos) {
		// The block centre is tested, so (10, 64, -3) is checked as (10.5, 64.5, -2.5); any spot
		// inside the area that is not a PvP marker or PvP column position counts as safezone.
		if (!isInsidePracticeArea(world, pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D)) {
			return false;
		}

		return BreachedStructurePlacementState.get(world.method_8503()).getPracticeIslandPlacement()
			.map(placement -> !PracticeIslandRules.isPvpPosition(
				pos,
				placement.origin(),
				placement.pvpMarkerOffset(),
				placement.pvpColumnMarkerOffsets()
			))
			.orElse(false);
	}

	/**
	 * A position is protected when it lies inside the template footprint but outside the inclusive
	 * breakable cuboid; a placement lacking either breakable offset protects nothing.
	 */
	public static boolean isPracticeBuildProtected(class_3218 world, class_2338 pos) {
		if (!world.method_27983().equals(class_1937.field_25179)) {
			return false;
		}

		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
		if (state.getWipePhase() != WipePhase.PRACTICE) {
			return false;
		}

		return state.getPracticeIslandPlacement()
			.filter(placement -> placement.breakableMinOffset() != null && placement.breakableMaxOffset() != null)
			.map(placement -> PracticeIslandRules.containsTemplateBlock(pos, placement.origin(), placement.size())
				&& !PracticeIslandRules.isInsideInclusiveCuboid(
					pos,
					placement.origin(),
					placement.breakableMinOffset(),
					placement.breakableMaxOffset()
				))
			.orElse(false);
	}

	/**
	 * This overload has no player, so the actor is treated as non-creative.
	 */
	public static boolean isPracticeBuildAllowed(class_3218 world, class_2338 pos) {
		return isPracticeBuildAllowed(world, false, pos);
	}

	public static boolean isPracticeBuildAllowed(class_3218 world, class_3222 player, class_2338 pos) {
		return isPracticeBuildAllowed(world, player.method_56992(), pos);
	}

	/**
	 * Shared gate for both overloads; the rule itself, including how the creative flag and null
	 * breakable offsets are handled, is PracticeIslandRules.canModifyPracticeBlock.
	 */
	private static boolean isPracticeBuildAllowed(class_3218 world, boolean creative, class_2338 pos) {
		if (!world.method_27983().equals(class_1937.field_25179)) {
			return false;
		}

		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
		if (state.getWipePhase() != WipePhase.PRACTICE) {
			return false;
		}

		return state.getPracticeIslandPlacement()
			.map(placement -> PracticeIslandRules.canModifyPracticeBlock(
				creative,
				pos,
				placement.origin(),
				placement.size(),
				placement.breakableMinOffset(),
				placement.breakableMaxOffset()
			))
			.orElse(false);
	}

	/**
	 * Matches only origin plus the stored button offset, and only while the block there is
	 * field_54724; a broken or replaced button stops matching.
	 */
	public static boolean isPracticeResetButton(class_3218 world, class_2338 pos) {
		if (!world.method_27983().equals(class_1937.field_25179)) {
			return false;
		}

		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
		if (state.getWipePhase() != WipePhase.PRACTICE) {
			return false;
		}

		return state.getPracticeIslandPlacement()
			.filter(placement -> placement.resetButtonOffset() != null)
			.map(placement -> pos.equals(placement.origin().method_10081(placement.resetButtonOffset()))
				&& world.method_8320(pos).method_27852(class_2246.field_54724))
			.orElse(false);
	}

	public static boolean isPracticeRestockButton(class_3218 world, class_2338 pos) {
		return PracticeRestockManager.isRestockButton(world, pos);
	}

	/**
	 * Seeds kill-leaderboard team pairs first, then re-sends the island payload and guide state to
	 * every online player from the current state.
	 */
	public static void onWipeStarted(MinecraftServer server) {
		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(server);
		KillLeaderboardManager.seedCurrentTeamPairs(server);

		for (class_3222 player : server.method_3760().method_14571()) {
			syncPracticeIslandState(player, state);
			NewPlayerGuideManager.sync(player);
		}
	}

	/**
	 * Validates and places the practice island, returning PLACED with a full placement record or
	 * the first failing status. All validation runs before any chunk load or block write, so a
	 * failure leaves the world untouched.
	 */
	private static PlacementResult placePracticeIsland(class_3218 world) {
		Optional<class_3499> templateOptional = world.method_14183().method_15094(PRACTICE_ISLAND_TEMPLATE);
		if (templateOptional.isEmpty()) {
			return new PlacementResult(PlacementStatus.MISSING_TEMPLATE, null);
		}

		class_3499 template = templateOptional.get();
		class_2382 size = template.method_15160();
		// The border size from BreachedDimensionRules is used when present; otherwise the world
		// border's method_11965 value is used.
		double borderSize = BreachedDimensionRules.getBreachedOverworldBorderSize(world.method_8503())
			.orElse(world.method_8621().method_11965());
		// PracticeIslandRules.calculateOrigin picks the corner; the check below then rejects
		// templates that cross either height bound, e.g. origin y 300 and height 30 reach y 329,
		// which fails when method_31600 gives 319.
		class_2338 origin = PracticeIslandRules.calculateOrigin(borderSize, size, world.method_31607(), world.method_31600());
		if (origin.method_10264() < world.method_31607()
			|| origin.method_10264() + size.method_10264() - 1 > world.method_31600()) {
			return new PlacementResult(PlacementStatus.OUT_OF_WORLD, null);
		}

		// Checks run in a fixed order and stop at the first miss: one spawn, one PvP marker, two
		// breakable corners, one reset button, one carpet per trader colour, one of each
		// leaderboard, then two parkour plates at different heights.
		PracticeMarkerLayout markers = findPracticeMarkers(template);
		if (markers.spawnOffsets().size() != 1) {
			return new PlacementResult(PlacementStatus.MISSING_SPAWN_MARKER, null);
		}
		if (markers.pvpOffsets().size() != 1) {
			return new PlacementResult(PlacementStatus.MISSING_PVP_MARKER, null);
		}
		if (markers.breakableOffsets().size() != 2) {
			return new PlacementResult(PlacementStatus.MISSING_BREAKABLE_MARKERS, null);
		}
		if (markers.resetButtonOffsets().size() != 1) {
			return new PlacementResult(PlacementStatus.MISSING_RESET_BUTTON, null);
		}
		if (!hasExactlyOneTraderMarkerOfEachType(markers)) {
			return new PlacementResult(PlacementStatus.MISSING_TRADER_MARKERS, null);
		}
		if (markers.leaderboardOffsets().size() != 1) {
			return new PlacementResult(PlacementStatus.MISSING_LEADERBOARD_MARKER, null);
		}
		if (markers.parkourLeaderboardOffsets().size() != 1) {
			return new PlacementResult(PlacementStatus.MISSING_PARKOUR_LEADERBOARD_MARKER, null);
		}
		if (!hasValidParkourPlates(markers.parkourPlateOffsets())) {
			return new PlacementResult(PlacementStatus.MISSING_PARKOUR_PLATES, null);
		}
		// Sorted by y, so the lower plate becomes the stored start and the higher one the end.
		List<class_2338> parkourPlateOffsets = sortedParkourPlateOffsets(markers.parkourPlateOffsets());

		// The spawn is stored as an absolute position, while every other marker stays an offset
		// from origin.
		class_2338 spawn = origin.method_10081(markers.spawnOffsets().getFirst());
		class_2338 firstBreakable = markers.breakableOffsets().getFirst();
		class_2338 secondBreakable = markers.breakableOffsets().getLast();
		// Corners are normalised per axis: (5, 2, 9) and (1, 7, 3) give min (1, 2, 3) and max (5,
		// 7, 9), whatever the marker order in the template.
		class_2338 breakableMin = min(firstBreakable, secondBreakable);
		class_2338 breakableMax = max(firstBreakable, secondBreakable);

		// Chunks under the whole footprint are loaded first, so the placement and the marker
		// writes land in loaded chunks.
		loadFootprintChunks(world, origin, size);
		class_3492 placementData = createPracticePlacementData(false);
		// The copy prepared by StructureEntityProcessor is placed, while the raw template is still
		// used below for loot; entities are included and the random is seeded from method_8412.
		class_3499 placementTemplate = StructureEntityProcessor.prepareTemplateForPlacement(world, template);
		placementTemplate.method_15172(
			world,
			origin,
			origin,
			placementData,
			class_5819.method_43049(world.method_8412()),
			BLOCK_UPDATE_FLAGS
		);
		// Overwrites the PvP, breakable corner and leaderboard marker positions with fixed blocks
		// once the template is in place.
		applyPracticeMarkerBlocks(
			world,
			origin,
			markers.pvpOffsets().getFirst(),
			breakableMin,
			breakableMax,
			markers.leaderboardOffsets().getFirst(),
			markers.parkourLeaderboardOffsets().getFirst()
		);
		// Loot is set up here, so the returned record has lootInitialized true and later runtime
		// setup skips this step.
		PracticeRestockManager.initializePracticeLoot(world, template, origin, placementData, breakableMin, breakableMax);
		BreachedStructurePlacementState.PracticeTraderMarkerOffsets traderMarkerOffsets = createTraderMarkerOffsets(markers);
		// Traders are spawned at origin plus each carpet offset before the placement is returned.
		ensurePracticeIslandTraders(world, origin, traderMarkerOffsets);

		// The reset button offset is the single pale oak button found near the breakable cuboid;
		// the parkour offsets come from the y-sorted list.
		return new PlacementResult(PlacementStatus.PLACED, new BreachedStructurePlacementState.PracticeIslandPlacement(
			origin,
			spawn,
			size,
			markers.pvpOffsets().getFirst(),
			markers.pvpColumnOffsets(),
			breakableMin,
			breakableMax,
			markers.resetButtonOffsets().getFirst(),
			markers.leaderboardOffsets().getFirst(),
			markers.parkourLeaderboardOffsets().getFirst(),
			parkourPlateOffsets.getFirst(),
			parkourPlateOffsets.getLast(),
			traderMarkerOffsets,
			true
		));
	}

	/**
	 * Reads the template's serialised NBT once and sorts each block offset into lists by palette
	 * state and, for jigsaws, by their name field. Palette membership is first turned into sets of
	 * state indices, so each block needs only set lookups.
	 */
	private static PracticeMarkerLayout findPracticeMarkers(class_3499 template) {
		class_2487 templateNbt = template.method_15175(new class_2487());
		Set<Integer> jigsawStates = StructureTemplateInspector.getJigsawStateIds(templateNbt);
		// Each set holds every primary-palette index with a matching block name, which covers all
		// states of that block.
		Set<Integer> paleOakButtonStates = findPaletteStateIds(templateNbt, PALE_OAK_BUTTON_ID);
		Set<Integer> purpleCarpetStates = findPaletteStateIds(templateNbt, PURPLE_CARPET_ID);
		Set<Integer> yellowCarpetStates = findPaletteStateIds(templateNbt, YELLOW_CARPET_ID);
		Set<Integer> redCarpetStates = findPaletteStateIds(templateNbt, RED_CARPET_ID);
		Set<Integer> brownCarpetStates = findPaletteStateIds(templateNbt, BROWN_CARPET_ID);
		Set<Integer> parkourPlateStates = findPaletteStateIds(templateNbt, LIGHT_WEIGHTED_PRESSURE_PLATE_ID);
		List<class_2338> spawnOffsets = new ArrayList<>();
		List<class_2338> pvpOffsets = new ArrayList<>();
		List<class_2338> breakableOffsets = new ArrayList<>();
		List<class_2338> leaderboardOffsets = new ArrayList<>();
		List<class_2338> parkourLeaderboardOffsets = new ArrayList<>();
		List<class_2338> paleOakButtonOffsets = new ArrayList<>();
		List<class_2338> purpleCarpetOffsets = new ArrayList<>();
		List<class_2338> yellowCarpetOffsets = new ArrayList<>();
		List<class_2338> redCarpetOffsets = new ArrayList<>();
		List<class_2338> brownCarpetOffsets = new ArrayList<>();
		List<class_2338> parkourPlateOffsets = new ArrayList<>();
		Map<Long, class_2338> highestColumnOffsets = new LinkedHashMap<>();

		// Offsets are template-relative and read from each entry's pos list.
		class_2499 blocks = templateNbt.method_68569("blocks");
		for (int index = 0; index < blocks.size(); index++) {
			class_2487 block = blocks.method_68582(index);
			class_2499 pos = block.method_68569("pos");
			// Missing coordinates read as 0 through the default argument.
			class_2338 markerOffset = new class_2338(pos.method_68576(0, 0), pos.method_68576(1, 0), pos.method_68576(2, 0));
			// A missing state reads as -1, which matches no palette index because indices start at
			// 0.
			int stateId = block.method_68083("state", -1);
			// The button and plate checks are independent, while the carpet colours exclude one
			// another through the else-if chain.
			if (paleOakButtonStates.contains(stateId)) {
				paleOakButtonOffsets.add(markerOffset);
			}
			if (parkourPlateStates.contains(stateId)) {
				parkourPlateOffsets.add(markerOffset);
			}
			if (purpleCarpetStates.contains(stateId)) {
				purpleCarpetOffsets.add(markerOffset);
			} else if (yellowCarpetStates.contains(stateId)) {
				yellowCarpetOffsets.add(markerOffset);
			} else if (redCarpetStates.contains(stateId)) {
				redCarpetOffsets.add(markerOffset);
			} else if (brownCarpetStates.contains(stateId)) {
				brownCarpetOffsets.add(markerOffset);
			}

			// Only jigsaw states carry a marker name, so all other blocks stop here after the
			// palette checks.
			if (!jigsawStates.contains(stateId)) {
				continue;
			}

			class_2487 markerNbt = block.method_68568("nbt");
			// Names not tested below are ignored, and a missing name reads as blank and falls into
			// the empty-jigsaw branch.
			String markerName = markerNbt.method_68564("name", "");
			if (isPracticeSpawnMarker(markerName)) {
				spawnOffsets.add(markerOffset);
			} else if (PRACTICE_PVP_MARKER.equals(markerName)) {
				pvpOffsets.add(markerOffset);
			} else if (PRACTICE_BREAKABLE_MARKER.equals(markerName)) {
				breakableOffsets.add(markerOffset);
			} else if (PRACTICE_LEADERBOARD_MARKER.equals(markerName)) {
				leaderboardOffsets.add(markerOffset);
			} else if (PRACTICE_PARKOUR_LEADERBOARD_MARKER.equals(markerName)) {
				parkourLeaderboardOffsets.add(markerOffset);
			} else if (markerName.isBlank() || EMPTY_JIGSAW_MARKER.equals(markerName)) {
				// Keep only the highest empty jigsaw per x/z column.
				long columnKey = (((long) markerOffset.method_10263()) << 32) ^ (markerOffset.method_10260() & 0xFFFFFFFFL);
				// x fills the high 32 bits and the masked z the low ones, so x 3, z -1 gives
				// 0x3FFFFFFFF; jigsaws at (3, 10, -1) and (3, 14, -1) leave (3, 14, -1), and the
				// map keeps first-seen column order.
				highestColumnOffsets.merge(columnKey, markerOffset, (existing, candidate) -> candidate.method_10264() > existing.method_10264()
					? candidate
					: existing);
			}
		}

		// Button candidates are computed only with exactly two breakable markers; otherwise the
		// list is empty.
		List<class_2338> resetButtonOffsets = breakableOffsets.size() == 2
			? paleOakButtonOffsets.stream()
				.filter(button -> distanceToCuboid(button, breakableOffsets.getFirst(), breakableOffsets.getLast()) <= RESET_BUTTON_SEARCH_DISTANCE)
				.toList()
			: List.of();
		// Every list is an unmodifiable copy; the column list keeps the order in which columns
		// were first seen.
		return new PracticeMarkerLayout(List.copyOf(spawnOffsets), List.copyOf(pvpOffsets), List.copyOf(highestColumnOffsets.values()),
			List.copyOf(breakableOffsets), resetButtonOffsets, List.copyOf(leaderboardOffsets),
			List.copyOf(parkourLeaderboardOffsets), List.copyOf(purpleCarpetOffsets), List.copyOf(yellowCarpetOffsets),
			List.copyOf(redCarpetOffsets), List.copyOf(brownCarpetOffsets), List.copyOf(parkourPlateOffsets));
	}

	/**
	 * Valid only for exactly two plates on different y levels, so sorting can tell start from end.
	 */
	private static boolean hasValidParkourPlates(List<class_2338> plateOffsets) {
		return plateOffsets.size() == 2 && plateOffsets.getFirst().method_10264() != plateOffsets.getLast().method_10264();
	}

	/**
	 * Ascending y, so the lower plate comes first.
	 */
	private static List<class_2338> sortedParkourPlateOffsets(List<class_2338> plateOffsets) {
		return plateOffsets.stream()
			.sorted(Comparator.comparingInt(class_2382::method_10264))
			.toList();
	}

	private static boolean isPracticeSpawnMarker(String markerName) {
		return PRACTICE_SPAWN_MARKER.equals(markerName) || PRACTICE_SPAWN_AREA_MARKER.equals(markerName);
	}

	/**
	 * Back-fills placement fields that the stored record lacks, then ensures traders and refreshes
	 * leaderboards. It runs on enterPractice and every 100 ticks; when nothing is missing, only
	 * the last two steps do any work.
	 */
	private static BreachedStructurePlacementState.PracticeIslandPlacement initializePracticeIslandRuntime(class_3218 world,
																								   BreachedStructurePlacementState state,
																								   BreachedStructurePlacementState.PracticeIslandPlacement placement) {
		BreachedStructurePlacementState.PracticeTraderMarkerOffsets traderMarkerOffsets = placement.traderMarkerOffsets();
		class_2338 leaderboardMarkerOffset = placement.leaderboardMarkerOffset();
		class_2338 parkourLeaderboardMarkerOffset = placement.parkourLeaderboardMarkerOffset();
		class_2338 parkourStartOffset = placement.parkourStartOffset();
		class_2338 parkourEndOffset = placement.parkourEndOffset();
		boolean lootInitialized = placement.lootInitialized();
		// Any null marker offset or loot not yet set up causes the template to be read again.
		boolean needsMigration = traderMarkerOffsets == null
			|| leaderboardMarkerOffset == null
			|| parkourLeaderboardMarkerOffset == null
			|| parkourStartOffset == null
			|| parkourEndOffset == null
			|| !lootInitialized;
		if (needsMigration) {
			Optional<class_3499> templateOptional = world.method_14183().method_15094(PRACTICE_ISLAND_TEMPLATE);
			// Without the template nothing is back-filled and the stored record is kept, but the
			// trader step below still runs with whatever offsets exist.
			if (templateOptional.isPresent()) {
				class_3499 template = templateOptional.get();
				PracticeMarkerLayout markers = findPracticeMarkers(template);
				// Each field is filled only while null and only when the template gives one
				// unambiguous value; fields that still cannot be derived stay null, so the same
				// pass repeats on the next call.
				if (traderMarkerOffsets == null && hasExactlyOneTraderMarkerOfEachType(markers)) {
					traderMarkerOffsets = createTraderMarkerOffsets(markers);
				}
				if (leaderboardMarkerOffset == null && markers.leaderboardOffsets().size() == 1) {
					leaderboardMarkerOffset = markers.leaderboardOffsets().getFirst();
				}
				if (parkourLeaderboardMarkerOffset == null && markers.parkourLeaderboardOffsets().size() == 1) {
					parkourLeaderboardMarkerOffset = markers.parkourLeaderboardOffsets().getFirst();
				}
				if ((parkourStartOffset == null || parkourEndOffset == null) && hasValidParkourPlates(markers.parkourPlateOffsets())) {
					List<class_2338> parkourPlateOffsets = sortedParkourPlateOffsets(markers.parkourPlateOffsets());
					parkourStartOffset = parkourPlateOffsets.getFirst();
					parkourEndOffset = parkourPlateOffsets.getLast();
				}
				// Marker blocks are rewritten on every migration pass, including offsets that were
				// already present.
				loadFootprintChunks(world, placement.origin(), placement.size());
				applyPracticeMarkerBlocks(
					world,
					placement.origin(),
					placement.pvpMarkerOffset(),
					placement.breakableMinOffset(),
					placement.breakableMaxOffset(),
					leaderboardMarkerOffset,
					parkourLeaderboardMarkerOffset
				);
				// Loot uses the raw template and placement data that includes entities, as
				// placePracticeIsland does.
				if (!lootInitialized) {
					PracticeRestockManager.initializePracticeLoot(
						world,
						template,
						placement.origin(),
						createPracticePlacementData(false),
						placement.breakableMinOffset(),
						placement.breakableMaxOffset()
					);
					lootInitialized = true;
				}
				// A new record replaces the stored one, so the next call sees the filled fields
				// and can skip migration.
				placement = new BreachedStructurePlacementState.PracticeIslandPlacement(
					placement.origin(),
					placement.spawn(),
					placement.size(),
					placement.pvpMarkerOffset(),
					placement.pvpColumnMarkerOffsets(),
					placement.breakableMinOffset(),
					placement.breakableMaxOffset(),
					placement.resetButtonOffset(),
					leaderboardMarkerOffset,
					parkourLeaderboardMarkerOffset,
					parkourStartOffset,
					parkourEndOffset,
					traderMarkerOffsets,
					lootInitialized
				);
				state.setPracticeIslandPlacement(placement);
			}
		}

		// Null trader offsets make this step a no-op.
		ensurePracticeIslandTraders(world, placement.origin(), traderMarkerOffsets);
		PracticeLeaderboardManager.refresh(world);
		return placement;
	}

	/**
	 * Rewrites the leaderboard marker blocks and re-creates entities attached to template blocks
	 * within the footprint, using the same placement data as placement; without the template it
	 * does nothing.
	 */
	private static void restorePracticeIslandDecorations(class_3218 world,
													   BreachedStructurePlacementState.PracticeIslandPlacement placement) {
		Optional<class_3499> templateOptional = world.method_14183().method_15094(PRACTICE_ISLAND_TEMPLATE);
		if (templateOptional.isEmpty()) {
			return;
		}
		loadFootprintChunks(world, placement.origin(), placement.size());
		applyPracticeLeaderboardMarkerBlock(world, placement.origin(), placement.leaderboardMarkerOffset());
		applyPracticeLeaderboardMarkerBlock(world, placement.origin(), placement.parkourLeaderboardMarkerOffset());
		class_3492 placementData = createPracticePlacementData(false);
		List<StructureEntityProcessor.TemplateBlockAttachedEntity> attachedEntities = StructureEntityProcessor.getTemplateBlockAttachedEntities(
			world,
			templateOptional.get(),
			placement.origin(),
			placementData
		);
		StructureEntityProcessor.restoreTemplateBlockAttachedEntities(world, placement.origin(), placement.size(), attachedEntities);
	}

	/**
	 * Needs exactly one offset per carpet colour; both none and duplicates fail.
	 */
	private static boolean hasExactlyOneTraderMarkerOfEachType(PracticeMarkerLayout markers) {
		return markers.purpleCarpetOffsets().size() == 1
			&& markers.yellowCarpetOffsets().size() == 1
			&& markers.redCarpetOffsets().size() == 1
			&& markers.brownCarpetOffsets().size() == 1;
	}

	/**
	 * Call only after hasExactlyOneTraderMarkerOfEachType succeeded, since getFirst throws on an
	 * empty list.
	 */
	private static BreachedStructurePlacementState.PracticeTraderMarkerOffsets createTraderMarkerOffsets(PracticeMarkerLayout markers) {
		return new BreachedStructurePlacementState.PracticeTraderMarkerOffsets(
			markers.purpleCarpetOffsets().getFirst(),
			markers.yellowCarpetOffsets().getFirst(),
			markers.redCarpetOffsets().getFirst(),
			markers.brownCarpetOffsets().getFirst()
		);
	}

	/**
	 * Offsets become world positions as origin plus offset; three go to TownhallTraderManager and
	 * the trim offset to CasinoTraderManager.
	 */
	private static void ensurePracticeIslandTraders(class_3218 world,
											  class_2338 origin,
											  BreachedStructurePlacementState.PracticeTraderMarkerOffsets traderMarkerOffsets) {
		if (traderMarkerOffsets == null) {
			return;
		}

		TownhallTraderManager.ensurePracticeIslandTraders(
			world,
			origin.method_10081(traderMarkerOffsets.eyeballOffset()),
			origin.method_10081(traderMarkerOffsets.townhallOffset()),
			origin.method_10081(traderMarkerOffsets.stablehandOffset())
		);
		CasinoTraderManager.ensurePracticeTrimTrader(world, origin.method_10081(traderMarkerOffsets.trimOffset()));
	}

	/**
	 * Each offset is optional and null ones are skipped, so a partly migrated record still gets
	 * the markers it knows; the PvP marker gets field_10115, both breakable corners field_10174,
	 * and the leaderboards field_10360.
	 */
	private static void applyPracticeMarkerBlocks(class_3218 world,
											 class_2338 origin,
											 class_2338 pvpMarkerOffset,
											 class_2338 breakableMinOffset,
											 class_2338 breakableMaxOffset,
											 class_2338 leaderboardMarkerOffset,
											 class_2338 parkourLeaderboardMarkerOffset) {
		if (pvpMarkerOffset != null) {
			world.method_8652(origin.method_10081(pvpMarkerOffset), class_2246.field_10115.method_9564(), BLOCK_UPDATE_FLAGS);
		}
		if (breakableMinOffset != null) {
			world.method_8652(origin.method_10081(breakableMinOffset), class_2246.field_10174.method_9564(), BLOCK_UPDATE_FLAGS);
		}
		if (breakableMaxOffset != null) {
			world.method_8652(origin.method_10081(breakableMaxOffset), class_2246.field_10174.method_9564(), BLOCK_UPDATE_FLAGS);
		}
		applyPracticeLeaderboardMarkerBlock(world, origin, leaderboardMarkerOffset);
		applyPracticeLeaderboardMarkerBlock(world, origin, parkourLeaderboardMarkerOffset);
	}

	/**
	 * Writes field_10360 at origin plus the offset; a null offset writes nothing.
	 */
	private static void applyPracticeLeaderboardMarkerBlock(class_3218 world,
													class_2338 origin,
													class_2338 leaderboardMarkerOffset) {
		if (leaderboardMarkerOffset != null) {
			world.method_8652(origin.method_10081(leaderboardMarkerOffset), class_2246.field_10360.method_9564(), BLOCK_UPDATE_FLAGS);
		}
	}

	/**
	 * Clears and rebuilds the breakable room from the template, only in PRACTICE with a stored
	 * placement that has both breakable offsets.
	 */
	private static boolean resetPracticeBuildRoom(class_3218 world) {
		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
		Optional<BreachedStructurePlacementState.PracticeIslandPlacement> placementOptional = state.getWipePhase() == WipePhase.PRACTICE
			? state.getPracticeIslandPlacement()
			: Optional.empty();
		Optional<class_3499> templateOptional = world.method_14183().method_15094(PRACTICE_ISLAND_TEMPLATE);
		if (placementOptional.isEmpty() || templateOptional.isEmpty()) {
			return false;
		}

		BreachedStructurePlacementState.PracticeIslandPlacement placement = placementOptional.get();
		if (placement.breakableMinOffset() == null || placement.breakableMaxOffset() == null) {
			return false;
		}

		// Stored min and max were normalised at placement, so min is the lower corner on every
		// axis.
		class_2338 min = placement.origin().method_10081(placement.breakableMinOffset());
		class_2338 max = placement.origin().method_10081(placement.breakableMaxOffset());
		// Size is inclusive, so min x 10 and max x 14 give width 5.
		loadFootprintChunks(world, min, new class_2382(max.method_10263() - min.method_10263() + 1, max.method_10264() - min.method_10264() + 1, max.method_10260() - min.method_10260() + 1));
		// Every block in the inclusive cuboid is set to field_10124 first, so anything the
		// template placement below does not write stays field_10124.
		for (class_2338 pos : class_2338.method_10097(min, max)) {
			world.method_8652(pos, class_2246.field_10124.method_9564(), BLOCK_UPDATE_FLAGS);
		}

		// The box reaches 1.0 past max so entities anywhere in the last block layer are included;
		// every class_1542 found is removed with method_31472.
		class_238 roomBox = new class_238(min.method_10263(), min.method_10264(), min.method_10260(), max.method_10263() + 1.0D, max.method_10264() + 1.0D, max.method_10260() + 1.0D);
		world.method_8390(class_1542.class, roomBox, item -> true).forEach(class_1297::method_31472);

		// Placement is clipped to the room's box and ignores entities, so only the room is rebuilt
		// and template entities are not placed again.
		class_3492 placementData = createPracticePlacementData(true).method_15126(class_3341.method_34390(min, max));
		class_3499 template = templateOptional.get();
		// The whole template is placed at the stored origin, and the clip box limits the writes to
		// the room.
		boolean placed = template.method_15172(world, placement.origin(), placement.origin(), placementData, class_5819.method_43049(world.method_8412()), BLOCK_UPDATE_FLAGS);
		if (!placed) {
			return false;
		}

		// The template writes its own blocks back at marker positions inside the room, so the
		// marker replacements are applied again.
		applyPracticeMarkerBlocks(world, placement.origin(), placement.pvpMarkerOffset(), placement.breakableMinOffset(), placement.breakableMaxOffset(), placement.leaderboardMarkerOffset(), placement.parkourLeaderboardMarkerOffset());
		return true;
	}

	/**
	 * The same mirror, rotation, processor list and method_15131 flag are used for every placement
	 * here, so offsets read from the raw template match where blocks, loot and entities end up;
	 * only the entity flag differs.
	 */
	private static class_3492 createPracticePlacementData(boolean ignoreEntities) {
		return new class_3492()
			.method_15125(class_2415.field_11302)
			.method_15123(class_2470.field_11467)
			.method_15133(ignoreEntities)
			.method_15131(true)
			.method_16184(new class_3793(List.of(class_2246.field_10124, class_2246.field_10243, class_2246.field_16540)));
	}

	/**
	 * A palette index is the state id the blocks list refers to, so names matching at indices 4
	 * and 9 give {4, 9}; a missing Name reads as empty and never matches.
	 */
	private static Set<Integer> findPaletteStateIds(class_2487 templateNbt, String blockId) {
		Set<Integer> stateIds = new HashSet<>();
		class_2499 palette = StructureTemplateInspector.getPrimaryPalette(templateNbt);

		for (int index = 0; index < palette.size(); index++) {
			if (blockId.equals(palette.method_68582(index).method_68564("Name", ""))) {
				stateIds.add(index);
			}
		}

		return stateIds;
	}

	/**
	 * Sum of per-axis gaps outside the cuboid, zero inside it: corners (0, 0, 0) and (4, 2, 4)
	 * with point (6, 1, -1) give gaps 2, 0 and 1, total 3, within the search distance of 4.
	 */
	private static int distanceToCuboid(class_2338 pos, class_2338 firstCorner, class_2338 secondCorner) {
		class_2338 min = min(firstCorner, secondCorner);
		class_2338 max = max(firstCorner, secondCorner);
		int xDistance = Math.max(min.method_10263() - pos.method_10263(), Math.max(0, pos.method_10263() - max.method_10263()));
		int yDistance = Math.max(min.method_10264() - pos.method_10264(), Math.max(0, pos.method_10264() - max.method_10264()));
		int zDistance = Math.max(min.method_10260() - pos.method_10260(), Math.max(0, pos.method_10260() - max.method_10260()));
		return xDistance + yDistance + zDistance;
	}

	/**
	 * Component-wise minimum, used with max to turn any two corners into normalised bounds.
	 */
	private static class_2338 min(class_2338 first, class_2338 second) {
		return new class_2338(
			Math.min(first.method_10263(), second.method_10263()),
			Math.min(first.method_10264(), second.method_10264()),
			Math.min(first.method_10260(), second.method_10260())
		);
	}

	private static class_2338 max(class_2338 first, class_2338 second) {
		return new class_2338(
			Math.max(first.method_10263(), second.method_10263()),
			Math.max(first.method_10264(), second.method_10264()),
			Math.max(first.method_10260(), second.method_10260())
		);
	}

	/**
	 * Loads every chunk column from origin through origin plus size minus one in x and z; floorDiv
	 * handles negative coordinates, so x from -5 with width 20 spans chunks -1 to 0, and sizes
	 * below 1 count as 1.
	 */
	private static void loadFootprintChunks(class_3218 world, class_2338 origin, class_2382 size) {
		int minChunkX = Math.floorDiv(origin.method_10263(), 16);
		int minChunkZ = Math.floorDiv(origin.method_10260(), 16);
		int maxChunkX = Math.floorDiv(origin.method_10263() + Math.max(1, size.method_10263()) - 1, 16);
		int maxChunkZ = Math.floorDiv(origin.method_10260() + Math.max(1, size.method_10260()) - 1, 16);

		for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
			for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
				world.method_8497(chunkX, chunkZ);
			}
		}
	}

	/**
	 * Non-island worlds only get the inactive payload. In PRACTICE a player outside the island is
	 * moved to its spawn. In any other phase after a practice cycle, an untagged player is reset
	 * at the townhall spawn if it is ready; if it is not, nothing happens on this join.
	 */
	private static void handleJoin(class_3222 player, MinecraftServer server) {
		if (!BreachedDimensionRules.isBreachedIslandWorld(server)) {
			syncPracticeIslandState(player, null);
			return;
		}

		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(server);
		syncPracticeIslandState(player, state);
		if (state.getWipePhase() == WipePhase.PRACTICE) {
			class_3218 overworld = server.method_30002();
			state.getPracticeIslandPlacement()
				.filter(placement -> shouldReturnToPracticeSpawn(player, overworld))
				.ifPresent(placement -> teleport(player, overworld, placement.spawn(), PRACTICE_SPAWN_YAW));
			NewPlayerGuideManager.sync(player);
			return;
		}

		// The tag check keeps a player from being reset twice; this branch applies in every phase
		// other than PRACTICE, STARTED included.
		if (!state.hasUsedPracticeCycle() || player.method_5752().contains(PREPARED_PLAYER_TAG)) {
			return;
		}

		BreachedStructurePlacementManager.ensureTownhallSpawnReady(server.method_30002())
			.ifPresent(spawn -> resetAndPreparePlayer(player, server.method_30002(), spawn));
	}

	/**
	 * Clients that cannot receive PracticeIslandStatePayload.ID get nothing. The payload is active
	 * only in PRACTICE with a stored placement; a null state, any other phase or a missing
	 * placement sends inactive.
	 */
	private static void syncPracticeIslandState(class_3222 player, BreachedStructurePlacementState state) {
		if (!ServerPlayNetworking.canSend(player, PracticeIslandStatePayload.ID)) {
			return;
		}

		PracticeIslandStatePayload payload = state != null && state.getWipePhase() == WipePhase.PRACTICE
			? state.getPracticeIslandPlacement()
				.map(placement -> PracticeIslandStatePayload.active(placement.origin(), placement.size(), placement.spawn()))
				.orElseGet(PracticeIslandStatePayload::inactive)
			: PracticeIslandStatePayload.inactive();
		ServerPlayNetworking.send(player, payload);
	}

	/**
	 * Runs every fifth tick on island worlds in PRACTICE with a stored placement. A player judged
	 * outside the island is first offered to the two leaderboard fall handlers, and is teleported
	 * to spawn only if neither handles them.
	 */
	private static void tick(MinecraftServer server) {
		if (server.method_3780() % CONTAINMENT_CHECK_INTERVAL_TICKS != 0 || !BreachedDimensionRules.isBreachedIslandWorld(server)) {
			return;
		}

		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(server);
		if (state.getWipePhase() != WipePhase.PRACTICE) {
			return;
		}

		Optional<BreachedStructurePlacementState.PracticeIslandPlacement> placement = state.getPracticeIslandPlacement();
		if (placement.isEmpty()) {
			return;
		}

		class_3218 overworld = server.method_30002();
		BreachedStructurePlacementState.PracticeIslandPlacement activePlacement = placement.get();
		// On these ticks the possibly updated placement from runtime setup is used for this tick's
		// player checks.
		if (server.method_3780() % PRACTICE_TRADER_ENSURE_INTERVAL_TICKS == 0) {
			activePlacement = initializePracticeIslandRuntime(overworld, state, activePlacement);
		}

		for (class_3222 player : server.method_3760().method_14571()) {
			if (shouldReturnToPracticeSpawn(player, overworld)
				&& !PracticeLeaderboardManager.killFallenAdrenalinePlayer(player, overworld, activePlacement)
				&& !PracticeLeaderboardManager.returnFallenParkourPlayer(player, overworld, activePlacement)) {
				teleport(player, overworld, activePlacement.spawn(), PRACTICE_SPAWN_YAW);
			}
		}
	}

	/**
	 * Outside the overworld insidePracticeArea is false without testing coordinates; the
	 * method_7325 and method_56992 flags are passed on to PracticeIslandRules.shouldReturnToSpawn.
	 */
	private static boolean shouldReturnToPracticeSpawn(class_3222 player, class_3218 overworld) {
		boolean inOverworld = player.method_51469() == overworld;
		boolean insidePracticeArea = inOverworld
			&& isInsidePracticeArea(overworld, player.method_23317(), player.method_23318(), player.method_23321());

		return PracticeIslandRules.shouldReturnToSpawn(
			player.method_7325(),
			player.method_56992(),
			inOverworld,
			insidePracticeArea
		);
	}

	/**
	 * With no players online the result is true.
	 */
	private static boolean allOnlinePlayersPrepared(MinecraftServer server) {
		return server.method_3760().method_14571().stream()
			.allMatch(player -> player.method_5752().contains(PREPARED_PLAYER_TAG));
	}

	/**
	 * Clears adrenaline, kill-leaderboard data and ranking, guide progress and death map markers
	 * across the server.
	 */
	private static void resetGlobalWipeProgress(MinecraftServer server) {
		AdrenalineManager.resetForWipe(server);
		KillLeaderboardState.get(server).resetAll();
		KillLeaderboardManager.onRankingReset(server);
		NewPlayerGuideState.get(server).resetAll();
		Breached.clearDeathMapMarkers();
	}

	/**
	 * Resets one player to a starting state: inventories cleared, health set to the method_6063
	 * value, the method_7344 values set to 20 and 5.0F with exhaustion 0, counters zeroed, then
	 * the cooldown is reset, starter items are given, the player is tagged, teleported and the
	 * guide is re-synced.
	 */
	private static void resetAndPreparePlayer(class_3222 player, class_3218 world, class_2338 spawn) {
		player.method_7346();
		player.method_31548().method_5448();
		player.method_7274().method_5448();
		player.method_6012();
		player.method_6033(player.method_6063());
		player.method_6073(0.0F);
		player.method_7344().method_7580(20);
		player.method_7344().method_7581(5.0F);
		((HungerManagerAccessor) player.method_7344()).breached$setExhaustion(0.0F);
		player.method_14252(0);
		player.method_14228(0);
		player.method_20803(0);
		player.method_32317(0);
		player.field_6017 = 0.0;
		player.method_5848();
		player.method_26284(null, false);
		RespawnCooldownManager.resetPlayer(player);
		Breached.resetAndGiveWipeStarterItems(player);
		// This tag is what later makes handleJoin skip the player and canStartWipe count them as
		// prepared.
		player.method_5780(PREPARED_PLAYER_TAG);
		teleport(player, world, spawn, PRACTICE_SPAWN_YAW);
		NewPlayerGuideManager.sync(player);
	}

	/**
	 * Loads the spawn chunk, then writes spawn, yaw and pitch 0 into the world properties through
	 * class_5268.
	 */
	private static void setWorldSpawn(class_3218 world, class_2338 spawn, float yaw) {
		world.method_8497(Math.floorDiv(spawn.method_10263(), 16), Math.floorDiv(spawn.method_10260(), 16));
		((class_5268) world.method_8401()).method_187(class_5217.class_12064.method_74895(
			world.method_27983(),
			spawn,
			yaw,
			0.0F
		));
	}

	/**
	 * Loads the target chunk and calls method_5848 before the move, and zeroes field_6017 after
	 * it.
	 */
	private static void teleport(class_3222 player, class_3218 world, class_2338 spawn, float yaw) {
		world.method_8497(Math.floorDiv(spawn.method_10263(), 16), Math.floorDiv(spawn.method_10260(), 16));
		player.method_5848();
		// x and z are centred on the block, so (10, 64, -3) becomes (10.5, 64, -2.5), while y is
		// used as stored.
		player.method_48105(world, spawn.method_10263() + 0.5D, spawn.method_10264(), spawn.method_10260() + 0.5D, Set.of(), yaw, 0.0F, false);
		player.field_6017 = 0.0;
	}

	/**
	 * The MISSING_* and OUT_OF_WORLD values mirror PlacementStatus; MISSING_PLACEMENT_STATE means
	 * PRACTICE was active with no stored placement.
	 */
	public enum EnterPracticeStatus {
		PLACED,
		ALREADY_ACTIVE,
		UNAVAILABLE,
		WIPE_STARTED,
		ALREADY_PREPARED,
		MISSING_TEMPLATE,
		MISSING_SPAWN_MARKER,
		MISSING_PVP_MARKER,
		MISSING_BREAKABLE_MARKERS,
		MISSING_RESET_BUTTON,
		MISSING_TRADER_MARKERS,
		MISSING_LEADERBOARD_MARKER,
		MISSING_PARKOUR_LEADERBOARD_MARKER,
		MISSING_PARKOUR_PLATES,
		MISSING_PLACEMENT_STATE,
		OUT_OF_WORLD
	}

	/**
	 * origin and spawn are non-null only for PLACED and ALREADY_ACTIVE.
	 */
	public record EnterPracticeResult(EnterPracticeStatus status, class_2338 origin, class_2338 spawn) {
	}

	public enum PrepareWipeStatus {
		PREPARED,
		UNAVAILABLE,
		WIPE_STARTED,
		NOT_IN_PRACTICE,
		TOWNHALL_NOT_READY
	}

	/**
	 * spawn is the townhall spawn and playersReset the number of online players reset, both set
	 * only for PREPARED.
	 */
	public record PrepareWipeResult(PrepareWipeStatus status, class_2338 spawn, int playersReset) {
	}

	/**
	 * Each value other than PLACED names the first validation in placePracticeIsland that failed.
	 */
	private enum PlacementStatus {
		PLACED,
		MISSING_TEMPLATE,
		MISSING_SPAWN_MARKER,
		MISSING_PVP_MARKER,
		MISSING_BREAKABLE_MARKERS,
		MISSING_RESET_BUTTON,
		MISSING_TRADER_MARKERS,
		MISSING_LEADERBOARD_MARKER,
		MISSING_PARKOUR_LEADERBOARD_MARKER,
		MISSING_PARKOUR_PLATES,
		OUT_OF_WORLD
	}

	/**
	 * placement is non-null only together with PLACED.
	 */
	private record PlacementResult(PlacementStatus status, BreachedStructurePlacementState.PracticeIslandPlacement placement) {
	}

	/**
	 * Raw template-relative offsets for each marker kind before any count check; pvpColumnOffsets
	 * holds the highest blank or empty-named jigsaw per x/z column.
	 */
	private record PracticeMarkerLayout(List<class_2338> spawnOffsets, List<class_2338> pvpOffsets, List<class_2338> pvpColumnOffsets,
								  List<class_2338> breakableOffsets, List<class_2338> resetButtonOffsets,
								  List<class_2338> leaderboardOffsets, List<class_2338> parkourLeaderboardOffsets,
								  List<class_2338> purpleCarpetOffsets, List<class_2338> yellowCarpetOffsets,
								  List<class_2338> redCarpetOffsets, List<class_2338> brownCarpetOffsets,
								  List<class_2338> parkourPlateOffsets) {
	}
}
