/*
 * Runs a trading screen for one player against a trader entity, using a per-session offer list
 * that CasinoTraderManager adjusts for that player before any screen opens. open validates the
 * trader and player, builds the session, opens the screen and only then records the session in a
 * static map keyed by trader UUID. Completed trades are forwarded to the trader with its customer
 * temporarily swapped to the player, then reported back to the manager. Sessions leave the map
 * when their customer is set to null or through closeOpenScreens, and the whole map is emptied
 * when the server stops.
 */
package nrd.breached.worldgen.structure.feature.trader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1728;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.minecraft.class_1916;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3988;
import net.minecraft.class_747;

import nrd.breached.mixin.MerchantEntityAccessor;
import nrd.breached.worldgen.structure.feature.casino.CasinoTraderManager;

public final class BreachedTraderSession implements class_1915 {
    private static final double INTERACTION_RANGE = 4.0;

    /**
     * Shared by every session; it holds only sessions whose screen actually opened, and a trader's
     * UUID key is dropped once its set empties.
     */
    private static final Map<UUID, Set<BreachedTraderSession>> ACTIVE_BY_TRADER = new HashMap<>();

    private final class_3988 source;
    private class_1657 customer;
    private class_1916 offers;

    private BreachedTraderSession(class_3988 source, class_3222 customer) {
        this.source = source;
        this.customer = customer;
        // The session keeps its own offer list, so the per-player changes below are made to this
        // list rather than through the trader's accessor.
        this.offers = source.method_8264().method_53882();
        CasinoTraderManager.preparePlayerLimitedOffers(source, this.offers, customer);
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> ACTIVE_BY_TRADER.clear());
    }

    public static boolean open(class_3988 source, class_3222 player) {
        // Refuses a trader that fails either entity check, or a player farther than
        // INTERACTION_RANGE (4.0) from it.
        if (!source.method_5805() || source.method_6109() || !player.method_56094(source, INTERACTION_RANGE)) {
            return false;
        }

        BreachedTraderSession session = new BreachedTraderSession(source, player);
        // The manager may leave nothing to offer this player, in which case no screen is opened.
        if (session.offers.isEmpty()) {
            return false;
        }

        OptionalInt syncId = player.method_17355(new class_747(
                (id, inventory, ignoredPlayer) -> new class_1728(id, inventory, session),
                source.method_5476()
        ));
        // An empty result means the screen could not be opened, so the session is discarded
        // without being registered.
        if (syncId.isEmpty()) {
            return false;
        }

        // Registered only after a successful open, so closeOpenScreens never meets a session that
        // has no screen.
        ACTIVE_BY_TRADER.computeIfAbsent(source.method_5667(), ignored -> new HashSet<>()).add(session);
        player.method_17354(
                syncId.getAsInt(),
                session.offers,
                source instanceof class_1646 villager ? villager.method_7231().comp_3522() : 1,
                session.method_19269(),
                session.method_19270(),
                session.method_20708()
        );
        return true;
    }

    public static void closeOpenScreens(class_3988 source) {
        Set<BreachedTraderSession> sessions = ACTIVE_BY_TRADER.get(source.method_5667());
        if (sessions == null || sessions.isEmpty()) {
            return;
        }

        // Iterates a copy because unregister removes entries from this same set during the loop.
        for (BreachedTraderSession session : List.copyOf(sessions)) {
            // Server players get their screen closed. Any other customer, including null, is
            // removed from the map directly.
            if (session.customer instanceof class_3222 player) {
                player.method_7346();
            } else {
                session.unregister();
            }
        }
    }

    public void playYesSound() {
        source.method_73183().method_8396(
                null,
                source.method_24515(),
                method_18010(),
                class_3419.field_15254,
                1.0F,
                1.0F
        );
    }

    @Override
    public void method_8259(class_1657 customer) {
        // A null customer ends the session, so it is unregistered before the field is cleared.
        if (customer == null) {
            unregister();
        }
        this.customer = customer;
    }

    @Override
    public class_1657 method_8257() {
        return customer;
    }

    @Override
    public class_1916 method_8264() {
        return offers;
    }

    @Override
    public void method_8261(class_1916 offers) {
        this.offers = offers;
    }

    @Override
    public void method_8262(class_1914 offer) {
        int offerIndex = offers.indexOf(offer);
        // Ignores offers that are not in this session's list and customers that are not server
        // players.
        if (offerIndex < 0 || !(customer instanceof class_3222 player)) {
            return;
        }

        MerchantEntityAccessor accessor = (MerchantEntityAccessor) source;
        // The trader's own trade logic reads its customer, so the player is set on it for the call
        // and the previous customer is restored in finally, even if the trade throws.
        class_1657 previousCustomer = source.method_8257();
        accessor.breached$setCustomerDirect(player);
        try {
            source.method_8262(offer);
        } finally {
            accessor.breached$setCustomerDirect(previousCustomer);
        }
        // offerIndex is the position in this session's list, so it lines up with the order that
        // preparePlayerLimitedOffers produced.
        CasinoTraderManager.recordPlayerLimitedTrade(source, player, offerIndex, offer);
    }

    @Override
    public void method_8258(class_1799 stack) {
        source.method_8258(stack);
    }

    @Override
    public int method_19269() {
        return source.method_19269();
    }

    @Override
    public void method_19271(int experience) {
        source.method_19271(experience);
    }

    @Override
    public boolean method_19270() {
        return source.method_19270();
    }

    @Override
    public class_3414 method_18010() {
        return source.method_18010();
    }

    @Override
    public boolean method_20708() {
        return source.method_20708();
    }

    @Override
    public boolean method_38069() {
        return source.method_38069();
    }

    @Override
    public boolean method_65125(class_1657 player) {
        // Only this session's customer can keep using it, and only while the trader passes its
        // entity check and stays within range.
        return player == customer && source.method_5805() && player.method_56094(source, INTERACTION_RANGE);
    }

    private void unregister() {
        Set<BreachedTraderSession> sessions = ACTIVE_BY_TRADER.get(source.method_5667());
        if (sessions == null) {
            return;
        }

        sessions.remove(this);
        if (sessions.isEmpty()) {
            ACTIVE_BY_TRADER.remove(source.method_5667());
        }
    }
}
