/*
 * Keeps shop villagers standing at marker blocks inside the active casino placement, and keeps one
 * practice trim trader at a separate marker, all in the dimension whose key is
 * class_1937.field_25179. The hooks in register drive the world tick and entity load/unload. Every
 * 5 ticks, tracked traders look toward the nearest player within 3 blocks. Every 100 ticks, marker
 * positions are derived from the casino layout templates, and each spot's trader is found, spawned
 * or reconfigured. Rotating spots offer a chosen subset of catalog indices, which is saved in a
 * string tag on the trader so a later restock can pick a new subset. The bartender's trades are
 * capped per player through CasinoTraderPurchaseState.
 */
package nrd.breached.worldgen.structure.feature.casino;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_10710;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.minecraft.class_1916;
import net.minecraft.class_1935;
import net.minecraft.class_1937;
import net.minecraft.class_2183;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3850;
import net.minecraft.class_3852;
import net.minecraft.class_3854;
import net.minecraft.class_5321;
import net.minecraft.class_5575;
import net.minecraft.class_6880;
import net.minecraft.class_7444;
import net.minecraft.class_7445;
import net.minecraft.class_7924;
import net.minecraft.class_9279;
import net.minecraft.class_9298;
import net.minecraft.class_9306;
import net.minecraft.class_9334;

import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacementState;
import nrd.breached.worldgen.BreachedStructureSpawnManager;
import nrd.breached.worldgen.structure.feature.trader.BreachedTraderSession;
import nrd.breached.worldgen.structure.placement.StructureTemplateRepository;

/**
 * All members are static; the only state is the three per-world maps below and the string tags
 * written onto each trader.
 */
public final class CasinoTraderManager {
    private static final String CASINO_TRADER_TAG = "breached_casino_trader";
    private static final String DRINK_TRADER_TAG = "breached_casino_drink_trader";
    private static final String PRACTICE_TRIM_TRADER_TAG = "breached_practice_trim_trader";
    private static final String TRADER_OFFER_VERSION_TAG_PREFIX = "breached_casino_trader_offers_v";
    /**
     * Any trader without this exact tag gets its offers rebuilt in configureCasinoTrader, and
     * writeOfferState removes any other tag with this prefix. Raising the number therefore makes
     * every existing trader regenerate its offers on its next ensure pass.
     */
    private static final String TRADER_OFFER_VERSION_TAG = TRADER_OFFER_VERSION_TAG_PREFIX + 4;
    /**
     * The stock tag is this prefix followed by the chosen catalog indices joined with underscores.
     * For example, indices 2, 5 and 7 give "breached_casino_stock_2_5_7".
     */
    private static final String TRADER_STOCK_TAG_PREFIX = "breached_casino_stock_";
    /**
     * A boolean under this key in the stack's custom data marks the placeholder stew that
     * resolveMysteryTradeOutput replaces when it is sold.
     */
    private static final String MYSTERY_STEW_KEY = "BreachedCasinoMysteryStew";

    /**
     * Both intervals are tested as remainders of the world tick counter. Because 100 is a multiple
     * of 5, a tick that runs the ensure pass also runs the look update, and the look update runs
     * first.
     */
    private static final int ENSURE_INTERVAL_TICKS = 100;
    private static final int LOOK_INTERVAL_TICKS = 5;
    /**
     * Non-drink offers get this many uses, so in practice they do not lock.
     */
    private static final int MAX_TRADE_USES = 1_000_000;
    /**
     * This value is both each drink offer's maximum uses and the per-player cap passed to
     * recordPurchase, so an offer shows as used up once that player reaches 8 purchases.
     */
    private static final int DRINK_TRADE_USES_PER_PLAYER = 8;
    private static final int VILLAGER_LEVEL = 5;
    private static final int TRADER_ROAM_RADIUS = 2;
    private static final double LOOK_RANGE = 3.0;
    private static final double TRADER_SEARCH_MARGIN = 8.0;
    /**
     * This is the squared distance, so 16 means 4 blocks. An existing trader farther than that
     * from its stand point is moved back; a closer one is left where it is.
     */
    private static final double TRADER_REPOSITION_DISTANCE_SQUARED = 16.0;
    /**
     * This offset is added to the marker's y, so the trader stands at marker y + 0.0625.
     */
    private static final double CARPET_HEIGHT = 0.0625;
    private static final float TRADER_YAW = 180.0f;

    /**
     * Only the bartender uses this list. Because it has more than one entry, a type is drawn at
     * random when the trader spawns, and configureCasinoTrader keeps whatever type the trader
     * already has.
     */
    private static final List<class_5321<class_3854>> RANDOM_VILLAGER_TYPES = List.of(
            class_3854.field_17073, class_3854.field_17071, class_3854.field_17072, class_3854.field_17074,
            class_3854.field_17075, class_3854.field_17076, class_3854.field_17077
    );
    /**
     * The bartender's stock indices point into this list. Its size is the catalog size used when
     * choosing 2 potions.
     */
    private static final List<class_6880<class_1842>> DRINKABLE_POTIONS = List.of(
            class_1847.field_8968, class_1847.field_8981, class_1847.field_8997, class_1847.field_9000,
            class_1847.field_8979, class_1847.field_8971, class_1847.field_8998,
            class_1847.field_8987, class_1847.field_8969, class_1847.field_9005, class_1847.field_8983,
            class_1847.field_8966, class_1847.field_8996, class_1847.field_8989, class_1847.field_8976,
            class_1847.field_8990, class_1847.field_8988, class_1847.field_8977, class_1847.field_8994,
            class_1847.field_9001, class_1847.field_8963, class_1847.field_8980,
            class_1847.field_9004, class_1847.field_8973, class_1847.field_8982,
            class_1847.field_9002, class_1847.field_8972, class_1847.field_8986,
            class_1847.field_9003, class_1847.field_8992, class_1847.field_8978,
            class_1847.field_8965, class_1847.field_8993, class_1847.field_8975,
            class_1847.field_8970, class_1847.field_8995, class_1847.field_8974,
            class_1847.field_8964, class_1847.field_50153, class_1847.field_50154,
            class_1847.field_50155, class_1847.field_50156
    );
    /**
     * The horn trader's stock indices point into this list. Each chosen key is written onto the
     * sold horn.
     */
    private static final List<class_5321<class_7444>> GOAT_HORN_INSTRUMENTS = List.of(
            class_7445.field_39126, class_7445.field_39127,
            class_7445.field_39128, class_7445.field_39129,
            class_7445.field_39130, class_7445.field_39131,
            class_7445.field_39132, class_7445.field_39133
    );
    /**
     * The disc trader's stock indices point into this list, and each chosen entry becomes a
     * 6-diamond offer.
     */
    private static final List<class_1935> MUSIC_DISCS = List.of(
            class_1802.field_8144, class_1802.field_8075, class_1802.field_8425,
            class_1802.field_8623, class_1802.field_51628, class_1802.field_51629,
            class_1802.field_8502, class_1802.field_61066, class_1802.field_8534,
            class_1802.field_8344, class_1802.field_8834, class_1802.field_8065,
            class_1802.field_8355, class_1802.field_8731, class_1802.field_8806,
            class_1802.field_35358, class_1802.field_44705, class_1802.field_38973,
            class_1802.field_23984, class_1802.field_51630, class_1802.field_60667
    );
    /**
     * This catalog is shared by the casino trim spot and the practice trim spot. Each holds 3
     * indices into it.
     */
    private static final List<class_1935> ARMOR_TRIM_TEMPLATES = List.of(
            class_1802.field_41947, class_1802.field_41948,
            class_1802.field_41949, class_1802.field_41950,
            class_1802.field_41951, class_1802.field_41952,
            class_1802.field_41953, class_1802.field_41954,
            class_1802.field_41955, class_1802.field_41956,
            class_1802.field_41957, class_1802.field_43196,
            class_1802.field_43197, class_1802.field_43198,
            class_1802.field_43199, class_1802.field_43200,
            class_1802.field_49817, class_1802.field_49818
    );
    /**
     * Each mystery stew sale picks one entry uniformly at random and puts that single effect, with
     * its paired duration value, on the sold stew.
     */
    private static final List<class_9298.class_8751> MYSTERY_STEW_EFFECTS = List.of(
            new class_9298.class_8751(class_1294.field_5925, 100),
            new class_9298.class_8751(class_1294.field_5913, 100),
            new class_9298.class_8751(class_1294.field_5911, 140),
            new class_9298.class_8751(class_1294.field_5919, 120),
            new class_9298.class_8751(class_1294.field_5899, 240),
            new class_9298.class_8751(class_1294.field_5922, 7),
            new class_9298.class_8751(class_1294.field_5918, 80),
            new class_9298.class_8751(class_1294.field_5924, 160),
            new class_9298.class_8751(class_1294.field_5920, 160)
    );
    /**
     * Order matters: spot i is placed at marker i of the sorted marker list, so reordering these
     * entries moves traders between positions. The stew spot has a catalog and stock size of 0, so
     * it never rotates, and its factory ignores the stock list.
     */
    private static final List<TraderSpot> TRADER_SPOTS = List.of(
            new TraderSpot(
                    "breached_casino_stew_trader",
                    "Stew Sommelier",
                    class_2246.field_10512,
                    List.of(class_3854.field_17076),
                    class_3852.field_17065,
                    0,
                    0,
                    (world, stock) -> createStewOffers()
            ),
            new TraderSpot(
                    "breached_casino_horn_trader",
                    "Horn Collector",
                    class_2246.field_10512,
                    List.of(class_3854.field_17075),
                    class_3852.field_17065,
                    GOAT_HORN_INSTRUMENTS.size(),
                    3,
                    CasinoTraderManager::createGoatHornOffers
            ),
            new TraderSpot(
                    "breached_casino_disc_trader",
                    "Casino DJ",
                    class_2246.field_10512,
                    List.of(class_3854.field_17074),
                    class_3852.field_17065,
                    MUSIC_DISCS.size(),
                    3,
                    CasinoTraderManager::createMusicDiscOffers
            ),
            new TraderSpot(
                    "breached_casino_trim_trader",
                    "Trim Broker",
                    class_2246.field_10512,
                    List.of(class_3854.field_17071),
                    class_3852.field_17065,
                    ARMOR_TRIM_TEMPLATES.size(),
                    3,
                    CasinoTraderManager::createArmorTrimOffers
            )
    );
    /**
     * This spot has its own marker block and tag. Its trader is looked up across the whole world,
     * not inside a casino placement box.
     */
    private static final TraderSpot PRACTICE_TRIM_TRADER_SPOT = new TraderSpot(
            "breached_practice_trim_trader",
            "Trim Broker",
            class_2246.field_10473,
            List.of(class_3854.field_17071),
            class_3852.field_17065,
            ARMOR_TRIM_TEMPLATES.size(),
            3,
            CasinoTraderManager::createArmorTrimOffers
    );
    /**
     * The bartender holds 2 potions from the catalog plus one fixed offer, so each rotation yields
     * 3 offers.
     */
    private static final TraderSpot DRINK_TRADER_SPOT = new TraderSpot(
            DRINK_TRADER_TAG,
            "Casino Bartender",
            class_2246.field_9977,
            RANDOM_VILLAGER_TYPES,
            class_3852.field_17053,
            DRINKABLE_POTIONS.size(),
            2,
            CasinoTraderManager::createDrinkOffers
    );

    /**
     * Each marker cache holds one origin and its sorted markers per world. Weak keys let a world
     * object be collected, and the caches are also cleared when the server stops.
     */
    private static final Map<class_3218, CachedTraderMarkers> TRADER_MARKERS = new WeakHashMap<>();
    private static final Map<class_3218, CachedTraderMarkers> DRINK_TRADER_MARKERS = new WeakHashMap<>();
    /**
     * These are the UUIDs that the look update walks through. Entries are added on entity load and
     * on every configure, and removed on unload or when an entry turns out stale.
     */
    private static final Map<class_3218, Set<UUID>> TRACKED_TRADERS = new WeakHashMap<>();

    private CasinoTraderManager() {
    }

    /**
     * The load and unload hooks keep TRACKED_TRADERS in step with the casino traders that are in
     * memory, so the look loop visits only those traders. The stop hook drops all cached state so
     * a later server start rebuilds it.
     */
    public static void register() {
        ServerTickEvents.END_WORLD_TICK.register(CasinoTraderManager::tick);
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof class_1646 trader && isCasinoTrader(trader)) {
                trackTrader(world, trader);
            }
        });
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            if (entity instanceof class_1646 trader && isCasinoTrader(trader)) {
                untrackTrader(world, trader);
            }
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            TRADER_MARKERS.clear();
            DRINK_TRADER_MARKERS.clear();
            TRACKED_TRADERS.clear();
        });
    }

    /**
     * configureCasinoTrader gives every spot's trader this shared tag, so this matches every
     * casino trader, the practice trader included.
     */
    public static boolean isCasinoTrader(class_1297 entity) {
        return entity.method_5752().contains(CASINO_TRADER_TAG);
    }

    /**
     * Does nothing unless the world is the field_25179 dimension, the marker's chunk is loaded and
     * the marker block is in place. Otherwise it reuses or spawns the trader, configures it with
     * reposition on and rotation off, then applies method_5977(true), overriding the false that
     * configuration sets, and the method_18799 call. Both run on every call.
     */
    public static void ensurePracticeTrimTrader(class_3218 world, class_2338 markerPos) {
        if (!world.method_27983().equals(class_1937.field_25179)
                || !isChunkLoaded(world, markerPos)
                || !world.method_8320(markerPos).method_27852(PRACTICE_TRIM_TRADER_SPOT.markerBlock())) {
            return;
        }

        class_1646 trader = findPracticeTrimTrader(world, markerPos).orElse(null);
        if (trader == null) {
            trader = spawnCasinoTrader(world, markerPos, PRACTICE_TRIM_TRADER_SPOT);
        }
        configureCasinoTrader(world, trader, markerPos, PRACTICE_TRIM_TRADER_SPOT, true, false);
        trader.method_5977(true);
        trader.method_18799(class_243.field_1353);
    }

    /**
     * This overload filters to drink-tagged entity merchants and server-side players, then passes
     * the merchant's current offer list to the overload below.
     */
    public static void preparePlayerLimitedOffers(class_1915 merchant, class_1657 customer) {
        if (!(customer instanceof class_3222)
                || !(merchant instanceof class_1297 trader)
                || !trader.method_5752().contains(DRINK_TRADER_TAG)) {
            return;
        }

        preparePlayerLimitedOffers(trader, merchant.method_8264(), customer);
    }

    /**
     * Sets each offer's used count from this player's saved purchases, keyed by offer position, so
     * one shared offer list shows each player their own remaining uses. For example, if the player
     * has bought offer 1 three times, offer 1 shows 3 of 8 uses.
     */
    public static void preparePlayerLimitedOffers(class_1297 trader, class_1916 offers, class_1657 customer) {
        if (!trader.method_5752().contains(DRINK_TRADER_TAG)
                || !(customer instanceof class_3222 serverPlayer)) {
            return;
        }

        CasinoTraderPurchaseState purchaseState = CasinoTraderPurchaseState.get(serverPlayer.method_51469().method_8503());
        // The keys are positions in the list, so they stay meaningful only while
        // createDrinkOffers' order is unchanged. rotateOffersOnRestock calls resetAll whenever it
        // rebuilds the bartender.
        for (int offerIndex = 0; offerIndex < offers.size(); offerIndex++) {
            setOfferUses(offers.get(offerIndex), purchaseState.getUses(serverPlayer.method_5667(), offerIndex));
        }
    }

    public static void recordPlayerLimitedTrade(class_1915 merchant, class_1914 offer) {
        if (!(merchant instanceof class_1297 trader)
                || !trader.method_5752().contains(DRINK_TRADER_TAG)
                || !(merchant.method_8257() instanceof class_3222 serverPlayer)) {
            return;
        }

        // indexOf returns -1 when the offer is not in the merchant's current list, and in that
        // case nothing is recorded.
        int offerIndex = merchant.method_8264().indexOf(offer);
        if (offerIndex < 0) {
            return;
        }

        recordPlayerLimitedTrade(trader, serverPlayer, offerIndex, offer);
    }

    public static void recordPlayerLimitedTrade(
            class_1297 trader,
            class_3222 player,
            int offerIndex,
            class_1914 offer
    ) {
        if (!trader.method_5752().contains(DRINK_TRADER_TAG) || offerIndex < 0) {
            return;
        }

        // recordPurchase receives the per-player cap and returns the count that is then shown on
        // the offer. Once that count reaches the offer's maximum uses, the trade appears used up
        // for this player.
        int uses = CasinoTraderPurchaseState.get(player.method_51469().method_8503())
                .recordPurchase(player.method_5667(), offerIndex, DRINK_TRADE_USES_PER_PLAYER);
        setOfferUses(offer, uses);
    }

    /**
     * Casino spot markers use block field_10512; the drink marker below uses field_9977 and its
     * own cache.
     */
    public static List<class_2338> resolveTraderMarkers(class_3218 world, class_2338 casinoOrigin) {
        return resolveMarkers(world, casinoOrigin, class_2246.field_10512, TRADER_MARKERS);
    }

    public static List<class_2338> resolveDrinkTraderMarkers(class_3218 world, class_2338 casinoOrigin) {
        return resolveMarkers(world, casinoOrigin, class_2246.field_9977, DRINK_TRADER_MARKERS);
    }

    /**
     * Each world caches a single origin, so asking for a different origin rebuilds the list and
     * replaces the cache entry. A missing layout returns an empty list without caching it, so the
     * next call tries again.
     */
    private static List<class_2338> resolveMarkers(
            class_3218 world,
            class_2338 casinoOrigin,
            class_2248 markerBlock,
            Map<class_3218, CachedTraderMarkers> markerCache
    ) {
        class_2338 immutableOrigin = casinoOrigin.method_10062();
        CachedTraderMarkers cachedMarkers = markerCache.get(world);
        if (cachedMarkers != null && cachedMarkers.origin().equals(immutableOrigin)) {
            return cachedMarkers.markers();
        }

        Optional<StructureTemplateRepository.CasinoLayout> layout = StructureTemplateRepository.loadCasinoLayout(world);
        if (layout.isEmpty()) {
            return List.of();
        }

        List<class_2338> markers = new ArrayList<>();
        for (StructureTemplateRepository.CasinoPiece piece : layout.get().pieces()) {
            // Each piece sits at the casino origin plus its offset. Its template blocks are
            // computed with the casino's mirror and rotation, so the marker positions match the
            // placed world blocks.
            class_2338 pieceOrigin = casinoOrigin.method_10069(piece.offsetX(), piece.offsetY(), piece.offsetZ());
            for (BreachedStructureSpawnManager.TemplatePlacedBlock block : BreachedStructureSpawnManager.getTemplatePlacedBlocks(
                    world,
                    BreachedStructureDefinitions.CASINO,
                    piece.template(),
                    pieceOrigin,
                    BreachedStructureDefinitions.CASINO.mirror(),
                    BreachedStructureDefinitions.CASINO.rotation()
            )) {
                if (block.state().method_27852(markerBlock)) {
                    markers.add(block.pos());
                }
            }
        }

        // Duplicates are dropped, then positions are sorted by y, then z, then x, which gives a
        // fixed index for each spot. For example, (5,64,2), (1,64,2) and (0,63,9) sort to
        // (0,63,9), (1,64,2), (5,64,2).
        List<class_2338> resolvedMarkers = markers.stream()
                .distinct()
                .sorted(Comparator.comparingInt(class_2382::method_10264)
                        .thenComparingInt(class_2382::method_10260)
                        .thenComparingInt(class_2382::method_10263))
                .toList();
        markerCache.put(world, new CachedTraderMarkers(immutableOrigin, resolvedMarkers));
        return resolvedMarkers;
    }

    /**
     * Stacks without the stew marker are returned unchanged. A server world is needed for its
     * random source, so without one the placeholder is returned unchanged. The replacement is a
     * fresh stack of the same item with the same count, which carries the chosen effect but not
     * the custom-data marker.
     */
    public static class_1799 resolveMysteryTradeOutput(class_1915 merchant, class_1799 stack) {
        if (!isMysteryStew(stack)) {
            return stack;
        }

        Optional<class_3218> world = getServerWorld(merchant);
        if (world.isEmpty()) {
            return stack;
        }

        class_9298.class_8751 effect = MYSTERY_STEW_EFFECTS.get(world.get().method_8409().method_43048(MYSTERY_STEW_EFFECTS.size()));
        class_1799 resolvedStew = new class_1799(class_1802.field_8766, stack.method_7947());
        resolvedStew.method_57379(class_9334.field_49652, new class_9298(List.of(effect)));
        return resolvedStew;
    }

    /**
     * Runs ensureCasinoTrader with rotation forced on. Only rotating spots whose trader was found
     * or spawned are counted, so the stew spot never adds to the count. Rebuilding the bartender
     * also clears all players' drink counts, because its offer positions now refer to different
     * potions.
     */
    public static void rotateOffersOnRestock(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement) {
        if (!world.method_27983().equals(class_1937.field_25179) || !placement.active()) {
            return;
        }

        class_2338 origin = new class_2338(placement.originX(), placement.originY(), placement.originZ());
        List<class_2338> markers = resolveTraderMarkers(world, origin);
        // At least as many markers as there are spots (4) are required; any extra markers are
        // ignored.
        if (markers.size() < TRADER_SPOTS.size()) {
            return;
        }

        int rotatedTraders = 0;
        for (int i = 0; i < TRADER_SPOTS.size(); i++) {
            TraderSpot spot = TRADER_SPOTS.get(i);
            if (ensureCasinoTrader(world, placement, markers.get(i), spot, true) && spot.rotatesStock()) {
                rotatedTraders++;
            }
        }

        List<class_2338> drinkMarkers = resolveDrinkTraderMarkers(world, origin);
        if (!drinkMarkers.isEmpty() && ensureCasinoTrader(world, placement, drinkMarkers.getFirst(), DRINK_TRADER_SPOT, true)) {
            CasinoTraderPurchaseState.get(world.method_8503()).resetAll();
            rotatedTraders++;
        }

        if (rotatedTraders > 0) {
            System.out.println("[Breached] Rotated " + rotatedTraders + " Casino trader inventories after restock.");
        }
    }

    /**
     * Work happens only in the field_25179 dimension.
     */
    private static void tick(class_3218 world) {
        if (!world.method_27983().equals(class_1937.field_25179)) {
            return;
        }

        if (world.method_75260() % LOOK_INTERVAL_TICKS == 0) {
            updateCasinoTraderLook(world);
        }

        if (world.method_75260() % ENSURE_INTERVAL_TICKS == 0) {
            ensureCasinoTraders(world);
        }
    }

    /**
     * An UUID that the world cannot resolve stays in the set, since that trader may simply be out
     * of reach. An entry is removed only when the entity is not a class_1646, is flagged by
     * method_31481, or no longer carries the casino tag.
     */
    private static void updateCasinoTraderLook(class_3218 world) {
        Set<UUID> trackedTraders = TRACKED_TRADERS.get(world);
        if (trackedTraders == null || trackedTraders.isEmpty()) {
            return;
        }

        Iterator<UUID> iterator = trackedTraders.iterator();
        while (iterator.hasNext()) {
            class_1297 entity = world.method_66347(iterator.next());
            if (entity == null) {
                continue;
            }

            if (!(entity instanceof class_1646 trader) || trader.method_31481() || !isCasinoTrader(trader)) {
                iterator.remove();
                continue;
            }

            Optional<class_3222> lookTarget = findNearestLookTarget(world, trader);
            if (lookTarget.isPresent()) {
                // The trader looks at the chosen player's method_33571 position. When no player is
                // near, method_5847 receives method_73188's value and method_36457 receives 0.
                trader.method_5702(class_2183.class_2184.field_9851, lookTarget.get().method_33571());
            } else {
                trader.method_5847(trader.method_73188());
                trader.method_36457(0.0f);
            }
        }
    }

    /**
     * The set for a world is created on first use.
     */
    private static void trackTrader(class_3218 world, class_1646 trader) {
        TRACKED_TRADERS.computeIfAbsent(world, ignored -> new HashSet<>()).add(trader.method_5667());
    }

    private static void untrackTrader(class_3218 world, class_1646 trader) {
        Set<UUID> trackedTraders = TRACKED_TRADERS.get(world);
        if (trackedTraders == null) {
            return;
        }

        trackedTraders.remove(trader.method_5667());
        // Dropping the empty set lets updateCasinoTraderLook return early for that world.
        if (trackedTraders.isEmpty()) {
            TRACKED_TRADERS.remove(world);
        }
    }

    /**
     * Distances are compared squared against a starting limit of 9 (3 blocks). Because the test is
     * <=, a player at the same distance as the current best replaces it. Players failing
     * method_5805 or matching method_7325 are skipped.
     */
    private static Optional<class_3222> findNearestLookTarget(class_3218 world, class_1646 trader) {
        class_3222 nearestPlayer = null;
        double nearestDistance = LOOK_RANGE * LOOK_RANGE;
        for (class_3222 player : world.method_18456()) {
            if (!player.method_5805() || player.method_7325()) {
                continue;
            }

            double distance = player.method_5858(trader);
            if (distance <= nearestDistance) {
                nearestPlayer = player;
                nearestDistance = distance;
            }
        }

        return Optional.ofNullable(nearestPlayer);
    }

    /**
     * Only the first active casino placement found is maintained. Without at least 4 spot markers
     * nothing is spawned, but the bartender is handled whenever a drink marker exists.
     */
    private static void ensureCasinoTraders(class_3218 world) {
        Optional<BreachedStructurePlacementState.SavedPlacement> placement = getActiveCasinoPlacement(world);
        if (placement.isEmpty()) {
            return;
        }

        class_2338 origin = new class_2338(placement.get().originX(), placement.get().originY(), placement.get().originZ());
        List<class_2338> markers = resolveTraderMarkers(world, origin);
        if (markers.size() < TRADER_SPOTS.size()) {
            return;
        }

        for (int i = 0; i < TRADER_SPOTS.size(); i++) {
            ensureCasinoTrader(world, placement.get(), markers.get(i), TRADER_SPOTS.get(i), false);
        }

        List<class_2338> drinkMarkers = resolveDrinkTraderMarkers(world, origin);
        if (!drinkMarkers.isEmpty()) {
            ensureCasinoTrader(world, placement.get(), drinkMarkers.getFirst(), DRINK_TRADER_SPOT, false);
        }
    }

    /**
     * Returns false only when the marker's chunk is not loaded or the marker block is gone;
     * spawning or configuring returns true. An existing trader is moved back only when it is more
     * than 4 blocks from getTraderPosition.
     */
    private static boolean ensureCasinoTrader(
            class_3218 world,
            BreachedStructurePlacementState.SavedPlacement placement,
            class_2338 markerPos,
            TraderSpot spot,
            boolean rotateStock
    ) {
        if (!isChunkLoaded(world, markerPos) || !world.method_8320(markerPos).method_27852(spot.markerBlock())) {
            return false;
        }

        class_1646 trader = findCasinoTrader(world, placement, markerPos, spot).orElse(null);

        if (trader == null) {
            spawnCasinoTrader(world, markerPos, spot);
            return true;
        }

        configureCasinoTrader(world, trader, markerPos, spot, trader.method_5707(getTraderPosition(markerPos)) > TRADER_REPOSITION_DISTANCE_SQUARED, rotateStock);
        return true;
    }

    private static Optional<BreachedStructurePlacementState.SavedPlacement> getActiveCasinoPlacement(class_3218 world) {
        // Placement keys are compared after structureKey strips any '#' suffix. When several
        // casinos are active, the stream order decides which one is returned.
        String casinoStructureKey = BreachedStructureDefinitions.key(BreachedStructureDefinitions.CASINO);
        return BreachedStructurePlacementState.get(world.method_8503()).placements().stream()
                .filter(entry -> entry.getValue().active())
                .filter(entry -> structureKey(entry.getKey()).equals(casinoStructureKey))
                .map(Map.Entry::getValue)
                .findFirst();
    }

    // Keeps the trader closest to the marker and discards any duplicates.
    private static Optional<class_1646> findCasinoTrader(
            class_3218 world,
            BreachedStructurePlacementState.SavedPlacement placement,
            class_2338 markerPos,
            TraderSpot spot
    ) {
        // The search covers the placement's box, with each size at least 1, grown by 8 blocks on
        // every side, so a trader that has wandered slightly outside is still found. Ties keep the
        // first trader seen, because the comparison is strict.
        class_238 searchBox = new class_238(
                placement.originX(), placement.originY(), placement.originZ(),
                placement.originX() + Math.max(1, placement.sizeX()),
                placement.originY() + Math.max(1, placement.sizeY()),
                placement.originZ() + Math.max(1, placement.sizeZ())
        ).method_1014(TRADER_SEARCH_MARGIN);

        class_243 markerCenter = markerPos.method_46558();
        class_1646 closestTrader = null;
        double closestDistance = Double.MAX_VALUE;
        for (class_1646 trader : world.method_18023(
                class_5575.method_31795(class_1646.class),
                searchBox,
                entity -> entity.method_5752().contains(spot.tag()) && !entity.method_31481()
        )) {
            double distance = trader.method_5707(markerCenter);
            if (distance < closestDistance) {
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

    /**
     * Unlike findCasinoTrader, this search has no bounding box and uses the same closest-wins rule
     * over every matching entity that the world returns.
     */
    private static Optional<class_1646> findPracticeTrimTrader(class_3218 world, class_2338 markerPos) {
        class_243 markerCenter = markerPos.method_46558();
        class_1646 closestTrader = null;
        double closestDistance = Double.MAX_VALUE;
        for (class_1646 trader : world.method_18198(
                class_5575.method_31795(class_1646.class),
                entity -> entity.method_5752().contains(PRACTICE_TRIM_TRADER_TAG) && !entity.method_31481()
        )) {
            double distance = trader.method_5707(markerCenter);
            if (distance < closestDistance) {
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

    /**
     * A type is drawn uniformly from the spot's list. The trader is fully configured, with tags,
     * offers and position, before it is added to the world.
     */
    private static class_1646 spawnCasinoTrader(class_3218 world, class_2338 markerPos, TraderSpot spot) {
        class_5321<class_3854> villagerType = spot.villagerTypes().get(world.method_8409().method_43048(spot.villagerTypes().size()));
        class_1646 trader = new class_1646(class_1299.field_6077, world, villagerType);
        configureCasinoTrader(world, trader, markerPos, spot, true, false);
        world.method_8649(trader);
        return trader;
    }

    /**
     * This runs on every ensure pass, so tags, name, profession, level 5 and home radius are
     * reapplied each time, and any changes to them in between are overwritten.
     */
    private static void configureCasinoTrader(
            class_3218 world,
            class_1646 trader,
            class_2338 markerPos,
            TraderSpot spot,
            boolean reposition,
            boolean rotateStock
    ) {
        trader.method_5780(CASINO_TRADER_TAG);
        trader.method_5780(spot.tag());
        trader.method_5971();
        trader.method_5977(false);
        trader.method_18408(markerPos, TRADER_ROAM_RADIUS);
        trader.method_5684(true);
        trader.method_5952(false);
        trader.method_5665(class_2561.method_43470(spot.displayName()));
        trader.method_5880(true);

        // Spots with a single type force that type, looked up in the registry. Spots with several
        // types keep the trader's current type. orElseThrow fails if a key is not registered.
        class_6880<class_3854> villagerType = spot.villagerTypes().size() == 1
                ? world.method_30349().method_30530(class_7924.field_41235)
                .method_46746(spot.villagerTypes().getFirst())
                .orElseThrow()
                : trader.method_7231().comp_3520();
        class_3850 villagerData = new class_3850(
                villagerType,
                world.method_30349().method_30530(class_7924.field_41234)
                        .method_46746(spot.profession())
                        .orElseThrow(),
                VILLAGER_LEVEL
        );
        trader.method_7195(villagerData);

        // Offers are rebuilt when the version tag is missing, when a rotating spot's stored stock
        // does not have stockSize entries, or when rotation is requested for a rotating spot (&&
        // binds tighter than ||). For example, a horn trader tagged with stock 1_4_6 keeps its
        // offers on normal passes, but on restock chooseStock draws 3 of 8 indices with the
        // previous stock as input.
        List<Integer> previousStock = readStock(trader, spot.catalogSize());
        boolean missingValidStock = spot.rotatesStock() && previousStock.size() != spot.stockSize();
        if (!trader.method_5752().contains(TRADER_OFFER_VERSION_TAG) || missingValidStock || rotateStock && spot.rotatesStock()) {
            // Any open trade screen is closed before the offer list is replaced.
            closeOpenTradeScreen(trader);
            List<Integer> stock = spot.rotatesStock()
                    ? CasinoTraderStockRules.chooseStock(
                            spot.catalogSize(),
                            previousStock,
                            spot.stockSize(),
                            world.method_8409()::method_43048
                    )
                    : List.of();
            trader.method_16917(spot.offersFactory().apply(world, stock));
            // The version and stock tags are written in the same step as the offers, so the next
            // pass sees a matching state and does not rebuild.
            writeOfferState(trader, spot, stock);
        }

        // Position is applied with the fixed yaw of 180 and pitch 0.
        if (reposition) {
            class_243 traderPos = getTraderPosition(markerPos);
            trader.method_5808(traderPos.field_1352, traderPos.field_1351, traderPos.field_1350, TRADER_YAW, 0.0f);
            trader.method_18799(class_243.field_1353);
        }
        // Tracking here means a freshly spawned trader is in the look set without waiting for a
        // load event.
        trackTrader(world, trader);
    }

    /**
     * The first offer is the placeholder stew, which resolveMysteryTradeOutput swaps for a stew
     * with a random effect; the other two are fixed items. All three cost 1 diamond.
     */
    private static class_1916 createStewOffers() {
        class_1916 offers = new class_1916();
        offers.add(diamondOffer(1, mysteryStew()));
        offers.add(diamondOffer(1, class_1802.field_8208, 1));
        offers.add(diamondOffer(1, class_1802.field_8308, 1));
        return offers;
    }

    /**
     * Makes one 16-diamond horn offer per stock index, each with its chosen instrument set on the
     * stack.
     */
    private static class_1916 createGoatHornOffers(class_3218 world, List<Integer> stock) {
        class_1916 offers = new class_1916();
        for (int index : stock) {
            class_5321<class_7444> instrument = GOAT_HORN_INSTRUMENTS.get(index);
            class_1799 horn = new class_1799(class_1802.field_39057);
            horn.method_57379(class_9334.field_49612, new class_10710(instrument));
            offers.add(diamondOffer(16, horn));
        }

        return offers;
    }

    private static class_1916 createMusicDiscOffers(class_3218 world, List<Integer> stock) {
        class_1916 offers = new class_1916();
        for (int index : stock) {
            offers.add(diamondOffer(6, MUSIC_DISCS.get(index), 1));
        }

        return offers;
    }

    private static class_1916 createArmorTrimOffers(class_3218 world, List<Integer> stock) {
        class_1916 offers = new class_1916();
        for (int index : stock) {
            offers.add(diamondOffer(16, ARMOR_TRIM_TEMPLATES.get(index), 1));
        }

        return offers;
    }

    /**
     * Offer 0 is always the fixed item, and offers 1 onward follow the stock order, one potion per
     * index. Every offer is capped at 8 uses, which matches the per-player cap.
     */
    private static class_1916 createDrinkOffers(class_3218 world, List<Integer> stock) {
        class_1916 offers = new class_1916();
        offers.add(diamondOffer(1, new class_1799(class_1802.field_20417), DRINK_TRADE_USES_PER_PLAYER));
        for (int index : stock) {
            class_1799 potion = class_1844.method_57400(class_1802.field_8574, DRINKABLE_POTIONS.get(index));
            offers.add(diamondOffer(1, potion, DRINK_TRADE_USES_PER_PLAYER));
        }

        return offers;
    }

    /**
     * Only the first tag with the stock prefix is read. A non-numeric part yields an empty list,
     * which makes a rotating spot rebuild its offers. For example, "breached_casino_stock_3_x"
     * returns an empty list. Valid indices are passed through normalizeStock against the catalog
     * size.
     */
    private static List<Integer> readStock(class_1646 trader, int catalogSize) {
        if (catalogSize <= 0) {
            return List.of();
        }

        for (String tag : trader.method_5752()) {
            if (!tag.startsWith(TRADER_STOCK_TAG_PREFIX)) {
                continue;
            }

            List<Integer> stock = new ArrayList<>();
            String encodedStock = tag.substring(TRADER_STOCK_TAG_PREFIX.length());
            try {
                for (String encodedIndex : encodedStock.split("_")) {
                    stock.add(Integer.parseInt(encodedIndex));
                }
            } catch (NumberFormatException ignored) {
                return List.of();
            }

            return CasinoTraderStockRules.normalizeStock(stock, catalogSize);
        }

        return List.of();
    }

    private static void writeOfferState(class_1646 trader, TraderSpot spot, List<Integer> stock) {
        // The matching tags are collected into a list before removal, so the trader's tag set is
        // not changed while it is being streamed.
        trader.method_5752().stream()
                .filter(tag -> tag.startsWith(TRADER_OFFER_VERSION_TAG_PREFIX)
                        || tag.startsWith(TRADER_STOCK_TAG_PREFIX))
                .toList()
                .forEach(trader::method_5738);
        trader.method_5780(TRADER_OFFER_VERSION_TAG);
        // Non-rotating spots get only the version tag, so their readStock always returns an empty
        // list.
        if (spot.rotatesStock()) {
            trader.method_5780(TRADER_STOCK_TAG_PREFIX + stock.stream()
                    .map(String::valueOf)
                    .collect(Collectors.joining("_")));
        }
    }

    /**
     * The session's open screens are closed first, and then the trader's current customer, if it
     * is a server player, has its screen closed too.
     */
    public static void closeOpenTradeScreen(class_1646 trader) {
        BreachedTraderSession.closeOpenScreens(trader);
        if (trader.method_8257() instanceof class_3222 player) {
            player.method_7346();
        }
    }

    /**
     * Builds a stack of soldCount items and gives it the large default use limit.
     */
    private static class_1914 diamondOffer(int diamondCost, class_1935 soldItem, int soldCount) {
        return diamondOffer(diamondCost, new class_1799(soldItem, soldCount));
    }

    public static class_1914 diamondOffer(int diamondCost, class_1799 soldStack) {
        return diamondOffer(diamondCost, soldStack, MAX_TRADE_USES);
    }

    /**
     * Payment is field_8477 in a quantity of diamondCost; the last two constructor values are
     * fixed at 0 and 0.0f.
     */
    private static class_1914 diamondOffer(int diamondCost, class_1799 soldStack, int maximumUses) {
        return new class_1914(
                new class_9306(class_1802.field_8477, diamondCost),
                soldStack,
                maximumUses,
                0,
                0.0f
        );
    }

    /**
     * Resets the used count, then adds uses one at a time up to the offer's maximum. For example,
     * a stored count of 10 on an 8-use offer stops at 8, and a count of 0 leaves the offer reset.
     */
    private static void setOfferUses(class_1914 offer, int uses) {
        offer.method_19275();
        for (int index = 0; index < Math.min(uses, offer.method_8248()); index++) {
            offer.method_8244();
        }
    }

    /**
     * The marker is a boolean in the stack's custom data; isMysteryStew reads it with a default of
     * false.
     */
    private static class_1799 mysteryStew() {
        class_1799 stew = new class_1799(class_1802.field_8766);
        class_2487 customData = new class_2487();
        customData.method_10556(MYSTERY_STEW_KEY, true);
        stew.method_57379(class_9334.field_49628, class_9279.method_57456(customData));
        return stew;
    }

    private static boolean isMysteryStew(class_1799 stack) {
        class_9279 customData = stack.method_58694(class_9334.field_49628);
        return customData != null && customData.method_57461().method_68566(MYSTERY_STEW_KEY, false);
    }

    /**
     * The merchant entity's own world is tried first, then the customer's. The result is empty
     * when neither is a class_3218.
     */
    public static Optional<class_3218> getServerWorld(class_1915 merchant) {
        if (merchant instanceof class_1297 entity && entity.method_73183() instanceof class_3218 serverWorld) {
            return Optional.of(serverWorld);
        }

        class_1657 customer = merchant.method_8257();
        if (customer != null && customer.method_73183() instanceof class_3218 customerWorld) {
            return Optional.of(customerWorld);
        }

        return Optional.empty();
    }

    /**
     * Centers the trader on the marker block in x and z and raises it by the carpet offset. For
     * example, marker (10,64,-3) gives (10.5, 64.0625, -2.5).
     */
    public static class_243 getTraderPosition(class_2338 markerPos) {
        return new class_243(markerPos.method_10263() + 0.5, markerPos.method_10264() + CARPET_HEIGHT, markerPos.method_10260() + 0.5);
    }

    public static boolean isChunkLoaded(class_3218 world, class_2338 pos) {
        // floorDiv places negative coordinates in the correct chunk: x = -1 gives chunk -1, where
        // plain division would give 0.
        return world.method_14178().method_12123(Math.floorDiv(pos.method_10263(), 16), Math.floorDiv(pos.method_10260(), 16));
    }

    // Placement keys may carry a '#'-separated suffix after the structure key.
    private static String structureKey(String placementKey) {
        // For example, "casino#2" becomes "casino", and a key without '#' is returned as it is.
        int separator = placementKey.indexOf('#');
        return separator >= 0 ? placementKey.substring(0, separator) : placementKey;
    }

    private record TraderSpot(
            String tag,
            String displayName,
            class_2248 markerBlock,
            List<class_5321<class_3854>> villagerTypes,
            class_5321<class_3852> profession,
            int catalogSize,
            int stockSize,
            BiFunction<class_3218, List<Integer>, class_1916> offersFactory
    ) {
        /**
         * The list is copied, and an empty list is rejected, because spawning picks a random index
         * and configuration may read the first entry.
         */
        private TraderSpot {
            villagerTypes = List.copyOf(villagerTypes);
            if (villagerTypes.isEmpty()) {
                throw new IllegalArgumentException("Casino traders require at least one villager biome type");
            }
        }

        /**
         * A stock size of 0 marks a fixed-offer spot, whose offers are rebuilt only when the
         * version tag is missing.
         */
        private boolean rotatesStock() {
            return stockSize > 0;
        }
    }

    private record CachedTraderMarkers(class_2338 origin, List<class_2338> markers) {
        /**
         * The origin is stored as an immutable position and the list as a copy, so a later change
         * to the caller's objects cannot alter a cache hit.
         */
        private CachedTraderMarkers {
            origin = origin.method_10062();
            markers = List.copyOf(markers);
        }
    }
}
