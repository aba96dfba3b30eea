package nrd.breached.respawn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_5217;
import net.minecraft.class_5454;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import nrd.breached.message.BreachedMessages;
import nrd.breached.network.OpenBreachedMapPayload;

/**
 * Each player keeps up to three saved beds. Respawning at a bed puts that bed on a five minute
 * cooldown, during which the player respawns at the world spawn instead and cannot save a new
 * bed; switching among saved beds stays allowed. Cooldowns run on overworld time, so they carry
 * over logouts and restarts with the player's saved data.
 */
public final class RespawnCooldownManager {
	static final int MAX_SAVED_BEDS = 3;
	/**
	 * At 20 ticks per second this is 5 minutes. The save message divides by 1200 ticks per minute
	 * to show "5".
	 */
	static final long BED_COOLDOWN_TICKS = 6000L;
	private static final int AVAILABLE_BED_COLOR = 0xFF55FF55;
	private static final int COOLDOWN_BED_COLOR = 0xFFAAAAAA;
	private static final String NBT_KEY = "breached_bed_respawns";
	private static final String BEDS_KEY = "beds";
	private static final String DIMENSION_KEY = "dimension";
	private static final String COOLDOWN_ENDS_KEY = "cooldown_ends_at";
	private static final Map<UUID, PlayerBeds> BEDS_BY_PLAYER = new HashMap<>();

	private RespawnCooldownManager() {
	}

	public static void register() {
		// A respawn after death confirms the bed marked while choosing the target; any other
		// respawn (such as leaving the End) only drops the mark.
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			// A player with no map entry has no saved beds, so there is nothing to confirm.
			PlayerBeds beds = BEDS_BY_PLAYER.get(newPlayer.method_5667());
			if (beds == null || beds.pending == null) {
				return;
			}
			if (!alive) {
				// The end time is taken on overworld time, like every other cooldown check here.
				beds.pending.cooldownEndsAt = now(newPlayer) + BED_COOLDOWN_TICKS;
			}
			beds.pending = null;
		});
		// Players' beds are read again from their saved data when they next load.
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> BEDS_BY_PLAYER.clear());
	}

	/**
	 * A player whose respawn bed is on cooldown goes to the world spawn, flagged as having no
	 * usable respawn block so the target is not taken for a bed respawn.
	 */
	public static Optional<class_5454> getAvailableBedRespawnTarget(class_3222 player, class_5454.class_9823 postDimensionTransition) {
		SavedBed bed = findSavedBed(player, player.method_67564());
		// Empty leaves the respawn target to normal handling. That covers no saved bed and a saved
		// bed that is free.
		if (bed == null || !bed.isOnCooldown(now(player))) {
			return Optional.empty();
		}
		return Optional.of(class_5454.method_74892(player, postDimensionTransition));
	}

	public static void trackBedRespawnPoint(class_3222 player, class_3222.class_10766 respawn) {
		track(player, respawn);
	}

	/**
	 * Tracks the point, and for a newly saved bed returns a line telling how many are saved.
	 */
	public static Optional<class_2561> trackBedRespawnPointAndCreateMessage(class_3222 player, class_3222.class_10766 respawn) {
		if (!track(player, respawn)) {
			return Optional.empty();
		}
		// Never null here: track just created the entry if it was missing.
		int saved = BEDS_BY_PLAYER.get(player.method_5667()).beds.size();
		return Optional.of(class_2561.method_43470("Bed saved (" + saved + "/" + MAX_SAVED_BEDS + "). Respawning at a bed puts it on a "
			+ BED_COOLDOWN_TICKS / 1200L + " minute cooldown."));
	}

	public static void markPendingBedRespawn(class_3222 player, class_3222.class_10766 respawn) {
		SavedBed bed = findSavedBed(player, respawn);
		if (bed != null) {
			// A found bed means the player's entry exists, so this get cannot return null.
			BEDS_BY_PLAYER.get(player.method_5667()).pending = bed;
		}
	}

	/**
	 * Only a new bed is refused, and only while one of the saved beds is cooling down; clearing the
	 * point, forced points and saved beds are never blocked.
	 */
	public static boolean isBedRespawnSelectionBlocked(class_3222 player, class_3222.class_10766 respawn) {
		if (respawn == null || respawn.forced() || findSavedBed(player, respawn) != null) {
			return false;
		}
		PlayerBeds beds = BEDS_BY_PLAYER.get(player.method_5667());
		long now = now(player);
		// Any saved bed on cooldown blocks a new one, not just the bed that is the current point.
		return beds != null && beds.beds.stream().anyMatch(bed -> bed.isOnCooldown(now));
	}

	/**
	 * The saved overworld beds for the Breached Map, indexed as selectRespawnBed expects; a bed on
	 * cooldown is listed as unavailable with its remaining ticks.
	 */
	public static List<OpenBreachedMapPayload.Bed> getMapBeds(class_3222 player) {
		PlayerBeds beds = BEDS_BY_PLAYER.get(player.method_5667());
		if (beds == null) {
			return List.of();
		}
		long now = now(player);
		List<OpenBreachedMapPayload.Bed> mapBeds = new ArrayList<>();
		for (int index = 0; index < beds.beds.size(); index++) {
			SavedBed bed = beds.beds.get(index);
			// Beds in other dimensions are skipped, but the index stays the list index. A nether
			// bed at 0 leaves overworld beds at 1 and 2, which selectRespawnBed expects.
			if (!bed.dimension.equals(class_1937.field_25179)) {
				continue;
			}
			boolean available = !bed.isOnCooldown(now);
			mapBeds.add(new OpenBreachedMapPayload.Bed("Bed " + (index + 1), index, bed.pos.method_10263(), bed.pos.method_10260(),
				available ? AVAILABLE_BED_COLOR : COOLDOWN_BED_COLOR, available, (int) Math.min(Integer.MAX_VALUE, Math.max(0L, bed.cooldownEndsAt - now))));
		}
		return mapBeds;
	}

	/**
	 * Makes a saved bed the player's respawn point, unless it is cooling down.
	 */
	public static void selectRespawnBed(class_3222 player, int bedIndex) {
		PlayerBeds beds = BEDS_BY_PLAYER.get(player.method_5667());
		if (beds == null || bedIndex < 0 || bedIndex >= beds.beds.size()) {
			return;
		}
		SavedBed bed = beds.beds.get(bedIndex);
		long now = now(player);
		if (bed.isOnCooldown(now)) {
			// Rounds up to whole seconds. For example, 21 ticks left shows (21 + 19) / 20 = 2
			// seconds.
			BreachedMessages.error(player, "That bed is on cooldown for " + (bed.cooldownEndsAt - now + 19L) / 20L + " more seconds.");
			return;
		}
		player.method_26284(new class_3222.class_10766(class_5217.class_12064.method_74895(bed.dimension, bed.pos, 0.0F, 0.0F), false), false);
		BreachedMessages.success(player, "You will respawn at bed " + (bedIndex + 1) + ".");
	}

	public static void resetPlayer(class_3222 player) {
		BEDS_BY_PLAYER.remove(player.method_5667());
	}

	public static void readBedRespawns(class_3222 player, class_11368 view) {
		PlayerBeds beds = new PlayerBeds();
		class_2487 root = view.method_71426(NBT_KEY, class_2487.field_25128).orElseGet(class_2487::new);
		class_2499 list = root.method_68569(BEDS_KEY);
		// Only the first three valid entries are read. Anything beyond is dropped and is not
		// written back.
		for (int index = 0; index < list.size() && beds.beds.size() < MAX_SAVED_BEDS; index++) {
			class_2487 bedNbt = list.method_68582(index);
			// An entry whose dimension does not parse as an identifier is skipped and does not use
			// up a slot.
			class_2960 dimension = class_2960.method_12829(bedNbt.method_68564(DIMENSION_KEY, ""));
			if (dimension == null) {
				continue;
			}
			SavedBed bed = new SavedBed(class_5321.method_29179(class_7924.field_41223, dimension),
				new class_2338(bedNbt.method_68083("x", 0), bedNbt.method_68083("y", 0), bedNbt.method_68083("z", 0)));
			// A missing end time reads as 0, which leaves the bed off cooldown.
			bed.cooldownEndsAt = bedNbt.method_68080(COOLDOWN_ENDS_KEY, 0L);
			beds.beds.add(bed);
		}
		// The map holds only players with at least one bed. Reading also clears any pending mark,
		// since a new PlayerBeds replaces the old one.
		if (beds.beds.isEmpty()) {
			BEDS_BY_PLAYER.remove(player.method_5667());
		} else {
			BEDS_BY_PLAYER.put(player.method_5667(), beds);
		}
	}

	public static void writeBedRespawns(class_3222 player, class_11372 view) {
		PlayerBeds beds = BEDS_BY_PLAYER.get(player.method_5667());
		// Nothing is written for a player with no beds. Reading a missing key yields no beds, so
		// the two agree.
		if (beds == null || beds.beds.isEmpty()) {
			return;
		}
		class_2499 list = new class_2499();
		for (SavedBed bed : beds.beds) {
			class_2487 bedNbt = new class_2487();
			bedNbt.method_10582(DIMENSION_KEY, bed.dimension.method_29177().toString());
			bedNbt.method_10569("x", bed.pos.method_10263());
			bedNbt.method_10569("y", bed.pos.method_10264());
			bedNbt.method_10569("z", bed.pos.method_10260());
			bedNbt.method_10544(COOLDOWN_ENDS_KEY, bed.cooldownEndsAt);
			list.add(bedNbt);
		}
		class_2487 root = new class_2487();
		root.method_10566(BEDS_KEY, list);
		view.method_71468(NBT_KEY, class_2487.field_25128, root);
	}

	/**
	 * Saves a bed point not saved yet and returns whether it did; with three saved, the oldest is
	 * dropped. Forced points (set by commands) are not beds.
	 */
	private static boolean track(class_3222 player, class_3222.class_10766 respawn) {
		if (respawn == null || respawn.forced() || findSavedBed(player, respawn) != null) {
			return false;
		}
		PlayerBeds beds = BEDS_BY_PLAYER.computeIfAbsent(player.method_5667(), id -> new PlayerBeds());
		if (beds.beds.size() >= MAX_SAVED_BEDS) {
			// New beds are appended, so the first is the oldest. A dropped pending bed is unmarked
			// so the respawn does not start a cooldown on a bed no longer saved.
			SavedBed dropped = beds.beds.removeFirst();
			if (dropped == beds.pending) {
				beds.pending = null;
			}
		}
		beds.beds.add(new SavedBed(respawn.respawnData().dimension(), respawn.respawnData().pos()));
		return true;
	}

	private static SavedBed findSavedBed(class_3222 player, class_3222.class_10766 respawn) {
		PlayerBeds beds = BEDS_BY_PLAYER.get(player.method_5667());
		if (beds == null || respawn == null || respawn.forced()) {
			return null;
		}
		for (SavedBed bed : beds.beds) {
			if (bed.dimension.equals(respawn.respawnData().dimension()) && bed.pos.equals(respawn.respawnData().pos())) {
				return bed;
			}
		}
		return null;
	}

	private static long now(class_3222 player) {
		MinecraftServer server = player.method_51469().method_8503();
		// Overworld time lets beds in every dimension share one clock. The player's own world is
		// used only when no server is available.
		return server == null ? player.method_51469().method_75260() : server.method_30002().method_75260();
	}

	private static final class PlayerBeds {
		private final List<SavedBed> beds = new ArrayList<>();
		/**
		 * The bed chosen for the respawn under way. It is cleared by AFTER_RESPAWN or when that
		 * bed is dropped.
		 */
		private SavedBed pending;
	}

	private static final class SavedBed {
		private final class_5321<class_1937> dimension;
		private final class_2338 pos;
		private long cooldownEndsAt;

		private SavedBed(class_5321<class_1937> dimension, class_2338 pos) {
			this.dimension = dimension;
			this.pos = pos.method_10062();
		}

		private boolean isOnCooldown(long now) {
			// The end tick itself is free. A bed whose end time equals now can be used.
			return now < this.cooldownEndsAt;
		}
	}
}
