/*
 * Keeps three tagged villager traders standing on fixed carpet markers, and resolves the
 * placeholder output of the sanctuary trade. ensurePracticeIslandTraders runs ensureTrader once
 * per spot. ensureTrader checks the chunk and the marker block, then either reuses the nearest
 * tagged villager that findTrader keeps (it discards the rest) or spawns a new one. On every call,
 * configureTrader reapplies the tags, name, profession and position, but it rebuilds offers only
 * when the current version tag is missing. The yellow-carpet offer hands out a flagged stack,
 * which resolveMysterySanctuaryTradeOutput swaps for a random item from the list.
 */
package nrd.breached.worldgen.structure.feature.townhall;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.minecraft.class_1916;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3850;
import net.minecraft.class_3852;
import net.minecraft.class_3854;
import net.minecraft.class_5321;
import net.minecraft.class_5575;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import nrd.breached.worldgen.structure.feature.casino.CasinoTraderManager;

/**
 * The practice island's Town Hall traders, one on each of the purple (eyeball), yellow (town hall)
 * and red (stablehand) carpets, and the Town Hall's mystery sanctuary trade.
 */
public final class TownhallTraderManager {
    /**
     * This tag is shared by all three traders and is what isTownhallTrader tests; each spot also
     * has its own tag, which is used to find that spot's trader.
     */
    private static final String TOWNHALL_TRADER_TAG = "breached_townhall_trader";
    /**
     * Bumping the number regenerates the offers of every existing trader.
     */
    private static final String TRADER_OFFER_VERSION_TAG = "breached_townhall_trader_offers_v1";
    /**
     * The prefix matches any version tag, so configureTrader can strip older versions before
     * adding the current one.
     */
    private static final String TRADER_OFFER_VERSION_TAG_PREFIX = "breached_townhall_trader_offers_v";
    private static final String MYSTERY_SANCTUARY_KEY = "BreachedMysterySanctuaryTrade";

    private static final int VILLAGER_LEVEL = 5;
    /**
     * This is the home radius around the marker; the trader is also frozen in place by
     * configureTrader.
     */
    private static final int TRADER_ROAM_RADIUS = 2;
    private static final float TRADER_YAW = 180.0f;

    /**
     * What the mystery sanctuary trade can turn into, each equally likely.
     */
    private static final List<String> MYSTERY_SANCTUARY_ITEMS = List.of("pitcher_pod", "torchflower_seeds", "sniffer_egg");

    /**
     * The fields are the spot tag, name, marker block id, villager type and offer supplier; the
     * supplier is called only when offers are regenerated, so each trader gets fresh offer stacks.
     */
    private static final TraderSpot EYEBALL_TRADER_SPOT = new TraderSpot(
            "breached_practice_eyeball_trader",
            "Eye Dealer",
            "purple_carpet",
            class_3854.field_17072,
            () -> offers(CasinoTraderManager.diamondOffer(4, new class_1799(item("ender_eye"))))
    );
    private static final TraderSpot TOWNHALL_TRADER_SPOT = new TraderSpot(
            "breached_practice_townhall_trader",
            "Town Clerk",
            "yellow_carpet",
            class_3854.field_17073,
            () -> offers(CasinoTraderManager.diamondOffer(8, mysterySanctuaryStack()))
    );
    private static final TraderSpot STABLEHAND_TRADER_SPOT = new TraderSpot(
            "breached_practice_stablehand_trader",
            "Stablehand",
            "red_carpet",
            class_3854.field_17077,
            () -> offers(CasinoTraderManager.diamondOffer(8, TownhallHorseTrade.createHorseEgg()), CasinoTraderManager.diamondOffer(2, new class_1799(item("saddle"))))
    );

    private TownhallTraderManager() {
    }

    /**
     * Each trader is kept on its carpet: found (duplicates discarded) or spawned, then configured
     * and moved back to the carpet. Only in the overworld, with the carpet loaded and in place.
     */
    public static void ensurePracticeIslandTraders(class_3218 world, class_2338 eyeballMarkerPos, class_2338 townhallMarkerPos,
                                                   class_2338 stablehandMarkerPos) {
        // In any other dimension the call returns without finding, spawning or moving any trader.
        if (!world.method_27983().equals(class_1937.field_25179)) {
            return;
        }

        ensureTrader(world, eyeballMarkerPos, EYEBALL_TRADER_SPOT);
        ensureTrader(world, townhallMarkerPos, TOWNHALL_TRADER_SPOT);
        ensureTrader(world, stablehandMarkerPos, STABLEHAND_TRADER_SPOT);
    }

    public static boolean isTownhallTrader(class_1297 entity) {
        return entity.method_5752().contains(TOWNHALL_TRADER_TAG);
    }

    /**
     * The flagged mystery stack turns into one random sanctuary item, count kept; any other stack is
     * returned as it is.
     */
    public static class_1799 resolveMysterySanctuaryTradeOutput(class_1915 merchant, class_1799 stack) {
        class_9279 customData = stack.method_58694(class_9334.field_49628);
        // Only stacks carrying the mystery flag are replaced; every other trade output passes
        // through unchanged.
        if (customData == null || !customData.method_57461().method_68566(MYSTERY_SANCTUARY_KEY, false)) {
            return stack;
        }

        Optional<class_3218> world = CasinoTraderManager.getServerWorld(merchant);
        if (world.isEmpty()) {
            return stack;
        }

        // The world's random picks an index from 0 to size minus one, so each of the three items
        // has a one-in-three chance.
        String itemId = MYSTERY_SANCTUARY_ITEMS.get(world.get().method_8409().method_43048(MYSTERY_SANCTUARY_ITEMS.size()));
        // The new stack keeps the count of the placeholder; for example, a placeholder of 1 yields
        // 1 of the drawn item.
        return new class_1799(item(itemId), stack.method_7947());
    }

    private static void ensureTrader(class_3218 world, class_2338 markerPos, TraderSpot spot) {
        // If the chunk is unloaded, or the block at the marker is not the spot's carpet, nothing
        // is done, so no trader is spawned where the carpet is missing.
        if (!CasinoTraderManager.isChunkLoaded(world, markerPos)
                || !class_7923.field_41175.method_10221(world.method_8320(markerPos).method_26204()).equals(class_2960.method_60656(spot.markerBlockId()))) {
            return;
        }

        class_1646 trader = findTrader(world, markerPos, spot).orElse(null);
        if (trader == null) {
            // The new trader is configured, and so tagged, before it is added to the world, which
            // lets the next findTrader call match it.
            trader = new class_1646(class_1299.field_6077, world, spot.villagerType());
            configureTrader(world, trader, markerPos, spot);
            world.method_8649(trader);
        } else {
            configureTrader(world, trader, markerPos, spot);
        }
    }

    /**
     * Keeps the trader with the spot's tag closest to the carpet and discards the others.
     */
    private static Optional<class_1646> findTrader(class_3218 world, class_2338 markerPos, TraderSpot spot) {
        class_243 markerCenter = markerPos.method_46558();
        class_1646 closestTrader = null;
        double closestDistance = Double.MAX_VALUE;
        // The search covers the world's entities of this villager type that carry the spot tag and
        // are not already removed.
        for (class_1646 trader : world.method_18198(
                class_5575.method_31795(class_1646.class),
                entity -> entity.method_5752().contains(spot.tag()) && !entity.method_31481()
        )) {
            // Squared distances are compared. Because the test is strict, a trader at the same
            // distance as the current closest is discarded, not kept.
            double distance = trader.method_5707(markerCenter);
            if (distance < closestDistance) {
                // When a nearer trader turns up, the previous closest one is discarded, so at most
                // one trader per spot survives the loop.
                if (closestTrader != null) {
                    closestTrader.method_31472();
                }
                closestTrader = trader;
                closestDistance = distance;
            } else {
                trader.method_31472();
            }
        }

        return Optional.ofNullable(closestTrader);
    }

    private static void configureTrader(class_3218 world, class_1646 trader, class_2338 markerPos, TraderSpot spot) {
        trader.method_5780(TOWNHALL_TRADER_TAG);
        trader.method_5780(spot.tag());
        trader.method_5971();
        trader.method_18408(markerPos, TRADER_ROAM_RADIUS);
        trader.method_5684(true);
        trader.method_5952(false);
        trader.method_5665(class_2561.method_43470(spot.displayName()));
        trader.method_5880(true);
        // The profession is fixed and the level is 5; orElseThrow fails if the villager type or
        // profession is missing from its registry.
        trader.method_7195(new class_3850(
                world.method_30349().method_30530(class_7924.field_41235).method_46746(spot.villagerType()).orElseThrow(),
                world.method_30349().method_30530(class_7924.field_41234).method_46746(class_3852.field_17065).orElseThrow(),
                VILLAGER_LEVEL
        ));

        // Offers are replaced only when the current version tag is absent, so an existing trader
        // keeps its offers and their use counts between calls.
        if (!trader.method_5752().contains(TRADER_OFFER_VERSION_TAG)) {
            // Any open trade screen is closed before the offer list is replaced.
            CasinoTraderManager.closeOpenTradeScreen(trader);
            trader.method_16917(spot.offersFactory().get());
            // toList copies the matching tags before they are removed, so the tag set is not
            // changed while it is being streamed; this strips every older version tag.
            trader.method_5752().stream()
                    .filter(tag -> tag.startsWith(TRADER_OFFER_VERSION_TAG_PREFIX))
                    .toList()
                    .forEach(trader::method_5738);
            trader.method_5780(TRADER_OFFER_VERSION_TAG);
        }

        // Practice traders always snap back to their carpet and stand still there.
        class_243 traderPos = CasinoTraderManager.getTraderPosition(markerPos);
        // The trader is moved back to the position derived from the marker on every call, facing
        // yaw 180 with zero pitch.
        trader.method_5808(traderPos.field_1352, traderPos.field_1351, traderPos.field_1350, TRADER_YAW, 0.0f);
        // With AI off and velocity zeroed, the trader stays where it was placed until the next
        // call.
        trader.method_5977(true);
        trader.method_18799(class_243.field_1353);
    }

    private static class_1916 offers(class_1914... offers) {
        class_1916 list = new class_1916();
        list.addAll(List.of(offers));
        return list;
    }

    private static class_1799 mysterySanctuaryStack() {
        // The placeholder shows the first listed item; it becomes a random one only when
        // resolveMysterySanctuaryTradeOutput sees the flag.
        class_1799 stack = new class_1799(item(MYSTERY_SANCTUARY_ITEMS.getFirst()));
        class_2487 customData = new class_2487();
        customData.method_10556(MYSTERY_SANCTUARY_KEY, true);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(customData));
        return stack;
    }

    private static class_1792 item(String id) {
        return class_7923.field_41178.method_63535(class_2960.method_60656(id));
    }

    /**
     * Holds one spot's identity, look and offer source; its tag is what ties a spawned villager
     * back to the spot.
     */
    private record TraderSpot(
            String tag,
            String displayName,
            String markerBlockId,
            class_5321<class_3854> villagerType,
            Supplier<class_1916> offersFactory
    ) {
    }
}
