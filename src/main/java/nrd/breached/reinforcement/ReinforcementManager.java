package nrd.breached.reinforcement;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_10741;
import net.minecraft.class_1269;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4284;
import net.minecraft.class_7923;

import nrd.breached.block.LandlockBlockEntity;
import nrd.breached.item.BreacherItem;
import nrd.breached.landlock.LandlockClaimManager;
import nrd.breached.message.BreachedMessages;
import nrd.breached.protection.ProtectionInteractionGuard;
import nrd.breached.pvp.KillLeaderboardManager;

/**
 * Per-block reinforcement, kept per world as saved data. Each entry remembers the block it was
 * applied to, so a different block later standing at the position is not reinforced.
 */
public final class ReinforcementManager {
	/**
	 * One finished break spends at most the weakest plating's strength in breacher wear, so on a
	 * normal claim Wood falls in one break and Diamond in twelve.
	 */
	private static final int MAX_WEAR_PER_BREAK = ReinforcementTier.WOOD.strengthLevel();

	private ReinforcementManager() {
	}

	public static void register() {
		// A break that BEFORE refuses never reaches AFTER.
		PlayerBlockBreakEvents.BEFORE.register(ReinforcementManager::beforeBreak);
		// A block broken by its claim's players keeps its entry, so its tier is still found here.
		PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
			if (getTier(world, pos, state).isPresent()) {
				refreshClaimCost(world, pos);
			}
		});
	}

	/**
	 * A finished break of a reinforced block by a player not authorised on its claim: refused
	 * without a breacher; with one, the block loses strength for the breacher's wear and breaks
	 * only once none is left.
	 */
	private static boolean beforeBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity) {
		// Returning true lets the normal break go ahead. That covers client worlds, unreinforced
		// blocks and players authorised on the claim.
		if (!(world instanceof class_3218 serverWorld) || !(player instanceof class_3222 serverPlayer)
			|| getTier(world, pos, state).isEmpty() || shouldPreserveStoredStrength(world, pos, player)) {
			return true;
		}

		class_1799 breacher = player.method_6047();
		if (!(breacher.method_7909() instanceof BreacherItem)) {
			BreachedMessages.protection(player, "Reinforced blocks can only be broken with a Breacher.");
			ProtectionInteractionGuard.syncRejectedBlockBreak(player, world, pos);
			return false;
		}

		// This runs for every breacher hit, including hits that leave the block standing.
		KillLeaderboardManager.observeHostileBreach(serverWorld, pos, serverPlayer);
		Optional<LandlockBlockEntity> landlock = LandlockClaimManager.getClaimingLandlock(world, pos);
		// With no claiming Landlock, the claim counts as neither offline nor decayed.
		BreacherDamageEffect effect = BreacherDamageEffect.forClaim(false,
			landlock.map(claim -> LandlockClaimManager.isOfflineForRanking(serverWorld, claim)).orElse(false),
			landlock.map(LandlockBlockEntity::isDecayed).orElse(false));
		State saved = State.get(serverWorld);
		// getTier found a matching entry above, so this is never null here.
		Stored stored = saved.entries.get(pos.method_10063());
		// Wear is also capped by the breacher's remaining durability. Example: 250 max with 245
		// used allows 5.
		int wear = Math.min(MAX_WEAR_PER_BREAK, breacher.method_7936() - breacher.method_7919());
		// Damage never exceeds the strength left, so the breacher only pays for what the block
		// actually loses.
		int damage = Math.min(stored.strength(), effect.scaleDamage(wear));
		breacher.method_7970(effect.durabilityCostForDamage(damage), player, class_1304.field_6173);
		int strength = stored.strength() - damage;
		if (strength > 0) {
			saved.entries.put(pos.method_10063(), new Stored(stored.tier(), strength, stored.block()));
			ProtectionInteractionGuard.syncRejectedBlockBreak(player, world, pos);
		} else {
			saved.entries.remove(pos.method_10063());
		}
		saved.method_80();
		refreshClaimCost(world, pos);
		// Once strength runs out the entry is already gone, so AFTER finds no tier and does not
		// refresh the cost a second time.
		return strength <= 0;
	}

	/**
	 * Air, replaceable blocks, blocks that break instantly (plants, torches) and unbreakable blocks
	 * hold no plating.
	 */
	public static boolean canStoreReinforcement(class_2680 state) {
		return !state.method_26215() && !state.method_45474() && state.method_26214(null, null) > 0.0F;
	}

	/**
	 * Only the server keeps reinforcement; a client world always answers empty.
	 */
	public static Optional<ReinforcementTier> getTier(class_1937 world, class_2338 pos, class_2680 state) {
		if (!(world instanceof class_3218 serverWorld) || !canStoreReinforcement(state)) {
			return Optional.empty();
		}

		Stored stored = State.get(serverWorld).entries.get(pos.method_10063());
		// The stored block id must match, so a different block now standing here is not treated as
		// reinforced.
		return stored != null && stored.block().equals(blockId(state)) ? Optional.of(stored.tier()) : Optional.empty();
	}

	/**
	 * The claim's cost is left stale; the caller refreshes it once after a batch.
	 */
	public static void setTierWithoutClaimRefresh(class_3218 world, class_2338 pos, ReinforcementTier tier) {
		State state = State.get(world);
		// Strength starts full at the tier's level and is tied to whatever block stands here now.
		state.entries.put(pos.method_10063(), new Stored(tier, tier.strengthLevel(), blockId(world.method_8320(pos))));
		state.method_80();
	}

	/**
	 * Players authorised on the claim around a reinforced block break it without touching its
	 * stored strength.
	 */
	public static boolean shouldPreserveStoredStrength(class_1937 world, class_2338 pos, class_1657 player) {
		if (getTier(world, pos, world.method_8320(pos)).isEmpty()) {
			return false;
		}

		return LandlockClaimManager.getClaimingLandlock(world, pos)
			.map(landlock -> landlock.isAuthorized(player.method_5667()))
			.orElse(false);
	}

	/**
	 * A freshly placed block starts unreinforced: whatever was stored for an earlier block at the
	 * position is dropped.
	 */
	public static void onBlockItemPlaced(class_1750 context, class_1269 result) {
		// Only successful placements in a server world clear an entry.
		if (!result.method_23665() || !(context.method_8045() instanceof class_3218 world)) {
			return;
		}

		class_2338 pos = context.method_8037();
		State state = State.get(world);
		// The data is saved and the claim cost refreshed only when an entry was actually removed.
		if (state.entries.remove(pos.method_10063()) != null) {
			state.method_80();
			refreshClaimCost(world, pos);
		}
	}

	private static void refreshClaimCost(class_1937 world, class_2338 pos) {
		LandlockClaimManager.getClaimingLandlock(world, pos).ifPresent(landlock -> landlock.refreshClaimCost());
	}

	/**
	 * The live reinforcements inside a claim cube, by position.
	 */
	public static Map<class_2338, Reinforcement> getClaimReinforcements(class_3218 world, class_2338 claimCenter, int claimSize) {
		Map<class_2338, Reinforcement> reinforcements = new LinkedHashMap<>();
		// This scans every entry in the world, not only the claim, so the cost grows with the
		// world's total.
		for (Map.Entry<Long, Stored> entry : State.get(world).entries.entrySet()) {
			class_2338 pos = class_2338.method_10092(entry.getKey());
			if (!LandlockClaimManager.isInsideClaim(claimCenter, pos, claimSize)) {
				continue;
			}

			class_2680 state = world.method_8320(pos);
			Stored stored = entry.getValue();
			// Entries whose block has since changed are skipped here but not deleted.
			if (canStoreReinforcement(state) && stored.block().equals(blockId(state))) {
				reinforcements.put(pos, new Reinforcement(stored.tier(), stored.strength()));
			}
		}

		return reinforcements;
	}

	private static String blockId(class_2680 state) {
		// The registry id as text, the same form that is saved under "block".
		return String.valueOf(class_7923.field_41175.method_10221(state.method_26204()));
	}

	public record Reinforcement(ReinforcementTier tier, int strength) {
	}

	private record Stored(ReinforcementTier tier, int strength, String block) {
	}

	private static final class State extends class_18 {
		private static final Codec<State> CODEC = class_2487.field_25128.xmap(State::fromNbt, State::toNbt);
		private static final class_10741<State> TYPE = new class_10741<>(
			"breached_reinforcements",
			State::new,
			CODEC,
			class_4284.field_45077
		);

		// Keyed by the packed block position.
		private final Map<Long, Stored> entries = new HashMap<>();

		private static State get(class_3218 world) {
			return world.method_17983().method_17924(TYPE);
		}

		private class_2487 toNbt() {
			class_2487 root = new class_2487();
			class_2499 list = new class_2499();
			for (Map.Entry<Long, Stored> entry : this.entries.entrySet()) {
				class_2487 nbt = new class_2487();
				nbt.method_10544("position", entry.getKey());
				nbt.method_10569("tier", entry.getValue().tier().level());
				nbt.method_10569("strength", entry.getValue().strength());
				nbt.method_10582("block", entry.getValue().block());
				list.add(nbt);
			}

			root.method_10566("entries", list);
			return root;
		}

		// Entries of an unknown tier or without a position are dropped.
		private static State fromNbt(class_2487 root) {
			State state = new State();
			class_2499 list = root.method_68569("entries");
			for (int index = 0; index < list.size(); index++) {
				class_2487 nbt = list.method_68582(index);
				Optional<ReinforcementTier> tier = ReinforcementTier.byLevel(nbt.method_68083("tier", 0));
				if (tier.isEmpty() || !nbt.method_10545("position")) {
					continue;
				}

				state.entries.put(nbt.method_68080("position", 0L), new Stored(
					tier.get(),
					nbt.method_68083("strength", tier.get().strengthLevel()),
					nbt.method_68564("block", "")
				));
			}

			return state;
		}
	}
}
