package nrd.breached.block;

import com.mojang.serialization.Codec;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import nrd.breached.Breached;
import nrd.breached.landlock.LandlockClaimManager;
import nrd.breached.landlock.LandlockSpatialIndex;
import nrd.breached.landlock.ReinforcementUpkeepCosts;
import nrd.breached.reinforcement.ReinforcementManager;
import nrd.breached.team.TeamState;

/**
 * A Landlock's claim: its owner and authorised players, the claim cube's center and size, the
 * cached claim cost and the time an authorised player last tended it. The claim decays once
 * nobody authorised has used the Landlock for DECAY_TICKS.
 */
public class LandlockBlockEntity extends class_2586 {
	/**
	 * One real day at 20 ticks a second.
	 */
	public static final long DECAY_TICKS = 20L * 60L * 60L * 24L;
	/**
	 * These are the save keys. Renaming one makes existing saves load that field's default
	 * instead.
	 */
	private static final String OWNER_KEY = "owner";
	private static final String AUTHORIZED_KEY = "authorized";
	private static final String CLAIM_CENTER_KEY = "claim_center";
	private static final String CLAIM_SIZE_KEY = "claim_size";
	private static final String CLAIM_COST_KEY = "claim_cost";
	private static final String LAST_ACTIVE_KEY = "last_active";

	/**
	 * The owner is null until claim, or after loading a save with no owner. An ownerless Landlock
	 * authorises only its listed players.
	 */
	private UUID ownerUuid;
	/**
	 * The set keeps insertion order, so players are saved in the order they were added; claim adds
	 * the owner.
	 */
	private final Set<UUID> authorizedPlayers = new LinkedHashSet<>();
	/**
	 * The center defaults to the Landlock's own position, and loading falls back to that position
	 * as well.
	 */
	private class_2338 claimCenter;
	private int claimSize = LandlockClaimManager.DEFAULT_CLAIM_SIZE;
	/**
	 * The cost stays zero until refreshClaimCost runs in a server world.
	 */
	private int cachedClaimCost;
	// Long.MIN_VALUE until the Landlock joins a world, which then starts the decay timer.
	private long lastActiveTime = Long.MIN_VALUE;

	public LandlockBlockEntity(class_2338 pos, class_2680 state) {
		super(Breached.LANDLOCK_BLOCK_ENTITY, pos, state);
		this.claimCenter = pos;
	}

	/**
	 * Gives the claim to the player who placed the Landlock.
	 */
	public void claim(UUID ownerUuid) {
		this.ownerUuid = ownerUuid;
		this.authorizedPlayers.add(ownerUuid);
		// markActive does nothing while the entity has no world.
		markActive();
		// The index is refreshed before the cost, which is summed over the claim's cube.
		LandlockSpatialIndex.refresh(this);
		refreshClaimCost();
	}

	public UUID getOwnerUuid() {
		return this.ownerUuid;
	}

	/**
	 * The owner's teammates count as authorised too.
	 */
	public boolean isAuthorized(UUID playerUuid) {
		if (playerUuid == null) {
			return false;
		}

		if (this.authorizedPlayers.contains(playerUuid)) {
			return true;
		}

		// Teammates count only on a server world with a known owner; otherwise only the stored set
		// decides.
		return this.ownerUuid != null && this.field_11863 instanceof class_3218 world
			&& TeamState.get(world.method_8503()).areTeammates(this.ownerUuid, playerUuid);
	}

	public class_2338 getClaimCenter() {
		return this.claimCenter;
	}

	public int getClaimSize() {
		return this.claimSize;
	}

	/**
	 * False at the largest size. The index is refreshed for the larger claim.
	 */
	public boolean upgradeClaimSize() {
		int nextSize = LandlockClaimManager.getNextClaimSize(this.claimSize);
		// At the largest size nothing changes and nothing is marked dirty.
		if (nextSize == this.claimSize) {
			return false;
		}

		this.claimSize = nextSize;
		method_5431();
		LandlockSpatialIndex.refresh(this);
		refreshClaimCost();
		return true;
	}

	/**
	 * The claim cost is the upkeep of every reinforced block inside the claim.
	 */
	public void refreshClaimCost() {
		// Without a server world, the cached cost stays as it was.
		if (!(this.field_11863 instanceof class_3218 world)) {
			return;
		}

		int cost = 0;
		for (ReinforcementManager.Reinforcement reinforcement : ReinforcementManager.getClaimReinforcements(world, this.claimCenter, this.claimSize).values()) {
			// For example, three reinforced blocks whose upkeep is 2, 2 and 5 give a claim cost of
			// 9.
			cost += ReinforcementUpkeepCosts.forStrength(reinforcement.strength());
		}

		// The entity is marked dirty only when the total changes, so repeated refreshes do not
		// force a save.
		if (cost != this.cachedClaimCost) {
			this.cachedClaimCost = cost;
			method_5431();
		}
	}

	public int getCachedClaimCost() {
		return this.cachedClaimCost;
	}

	/**
	 * Called when an authorised player tends the Landlock; restarts the decay timer.
	 */
	public void markActive() {
		if (this.field_11863 != null) {
			this.lastActiveTime = this.field_11863.method_75260();
			method_5431();
		}
	}

	public boolean isDecayed() {
		// DECAY_TICKS is 1,728,000. A Landlock last tended at 100 decays once the world's count
		// reaches 1,728,100. One never timed never decays.
		return this.field_11863 != null && this.lastActiveTime != Long.MIN_VALUE
			&& this.field_11863.method_75260() - this.lastActiveTime >= DECAY_TICKS;
	}

	/**
	 * Joining a world, when placed or loaded, indexes the claim.
	 */
	@Override
	public void method_31662(class_1937 world) {
		super.method_31662(world);
		// Only a Landlock with no stored time starts its timer here; a loaded time is kept.
		if (this.lastActiveTime == Long.MIN_VALUE) {
			this.lastActiveTime = world.method_75260();
		}
		LandlockSpatialIndex.refresh(this);
	}

	@Override
	public void method_11012() {
		super.method_11012();
		// Leaving the world drops the claim from the index, so the index holds no removed
		// Landlock.
		LandlockSpatialIndex.unregister(this);
	}

	@Override
	public void method_10996() {
		super.method_10996();
		// A cancelled removal puts the claim back in the index.
		LandlockSpatialIndex.refresh(this);
	}

	@Override
	protected void method_11014(class_11368 view) {
		super.method_11014(view);
		// A missing owner loads as null. UUID.fromString throws on a malformed one.
		this.ownerUuid = view.method_71441(OWNER_KEY).map(UUID::fromString).orElse(null);
		this.authorizedPlayers.clear();
		view.method_71426(AUTHORIZED_KEY, Codec.STRING.listOf()).ifPresent(players -> players.forEach(player -> this.authorizedPlayers.add(UUID.fromString(player))));
		this.claimCenter = view.method_71440(CLAIM_CENTER_KEY).map(class_2338::method_10092).orElse(this.field_11867);
		// Stored sizes pass through normalizeClaimSize before they are used.
		this.claimSize = LandlockClaimManager.normalizeClaimSize(view.method_71424(CLAIM_SIZE_KEY, LandlockClaimManager.DEFAULT_CLAIM_SIZE));
		this.cachedClaimCost = view.method_71424(CLAIM_COST_KEY, 0);
		// A missing time loads as Long.MIN_VALUE, so a world join after this load starts a fresh
		// timer.
		this.lastActiveTime = view.method_71425(LAST_ACTIVE_KEY, Long.MIN_VALUE);
		// A Landlock already in a world is indexed again under its loaded claim.
		LandlockSpatialIndex.refresh(this);
	}

	@Override
	protected void method_11007(class_11372 view) {
		super.method_11007(view);
		// With no owner the key is left out, and reading it back gives null again.
		if (this.ownerUuid != null) {
			view.method_71469(OWNER_KEY, this.ownerUuid.toString());
		}
		List<String> players = this.authorizedPlayers.stream().map(UUID::toString).toList();
		view.method_71468(AUTHORIZED_KEY, Codec.STRING.listOf(), players);
		view.method_71466(CLAIM_CENTER_KEY, this.claimCenter.method_10063());
		view.method_71465(CLAIM_SIZE_KEY, this.claimSize);
		view.method_71465(CLAIM_COST_KEY, this.cachedClaimCost);
		// Long.MIN_VALUE is left unsaved, and it loads back as the same default.
		if (this.lastActiveTime != Long.MIN_VALUE) {
			view.method_71466(LAST_ACTIVE_KEY, this.lastActiveTime);
		}
	}
}
