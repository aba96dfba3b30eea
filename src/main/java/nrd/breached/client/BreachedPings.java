/*
 * Keeps a client-side list of team pings that expire by wall-clock time, filled from server
 * TeamPingPayload messages and from map snapshots, and draws each live ping as a floating label in
 * the world. The end-of-tick handler first runs the one-time key binding migration, drops expired
 * entries, then turns each queued press of the ping key into a 128-block raycast and a
 * CreateTeamPingPayload. Rendering after the main world pass reads a copy through getActivePings,
 * keeping only pings in the current dimension within 512 blocks.
 */
package nrd.breached.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3675;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import nrd.breached.client.config.BreachedClientSettings;
import nrd.breached.mixin.client.KeyBindingAccessor;
import nrd.breached.network.CreateTeamPingPayload;
import nrd.breached.network.OpenBreachedMapPayload;
import nrd.breached.network.TeamPingPayload;

@Environment(EnvType.CLIENT)
public final class BreachedPings {
    public static final int PING_COLOR = 0xFF5AE6FF;
    private static final float WORLD_LABEL_SCALE = 0.025F;
    /**
     * Compared against squared distance, so no square root is taken per ping.
     */
    private static final double MAX_WORLD_RENDER_DISTANCE_SQUARED = 512.0D * 512.0D;
    private static final double WORLD_PING_RAYCAST_DISTANCE = 128.0D;
    /**
     * Shared by the network receiver, the tick handler and the renderer; add and replaceFromMap
     * write it, and cleanup prunes it by expiresAtMillis.
     */
    private static final List<ClientPing> PINGS = new ArrayList<>();

    private static class_304 pingKey;
    private static boolean legacyDefaultBindingsChecked;

    private BreachedPings() {
    }

    public static void register(class_304.class_11900 category) {
        // Default is code 2 of class_3675.class_307.field_1672, the same pair
        // migrateLegacyDefaultBindings checks the pick-block binding against.
        pingKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.breached.team_ping",
                class_3675.class_307.field_1672,
                2,
                category
        ));
        ClientPlayNetworking.registerGlobalReceiver(TeamPingPayload.ID, (payload, context) -> add(payload));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            migrateLegacyDefaultBindings(client);
            cleanup();
            // Drains every queued press this tick; continue rather than break means presses made
            // with a screen open or no world are consumed and dropped, not replayed later.
            while (pingKey.method_1436()) {
                if (client.field_1724 == null || client.field_1687 == null || client.field_1755 != null) {
                    continue;
                }

                // Only a class_3965 result of type field_1332 sends a ping, at its method_17777
                // position; any other result is ignored.
                var hit = client.field_1724.method_5745(WORLD_PING_RAYCAST_DISTANCE, 1.0F, false);
                if (hit instanceof class_3965 blockHit && blockHit.method_17783() == class_239.class_240.field_1332) {
                    sendPing(blockHit.method_17777());
                }
            }
        });
        WorldRenderEvents.END_MAIN.register(context -> renderWorldPings(context.matrices(), context.consumers()));
    }

    public static void sendPing(class_2338 pos) {
        // Only the three coordinates go out; sender, id, dimension and expiry are not part of this
        // payload.
        ClientPlayNetworking.send(new CreateTeamPingPayload(pos.method_10263(), pos.method_10264(), pos.method_10260()));
    }

    public static void replaceFromMap(List<OpenBreachedMapPayload.Ping> mapPings) {
        // Replaces every current ping, including ones received for other dimensions, with the
        // snapshot; each map ping is assigned the class_1937.field_25179 dimension.
        PINGS.clear();
        class_2960 overworld = class_1937.field_25179.method_29177();
        long now = System.currentTimeMillis();
        for (var ping : mapPings) {
            PINGS.add(new ClientPing(
                    ping.id(),
                    ping.sender(),
                    overworld,
                    new class_2338(ping.x(), ping.y(), ping.z()),
                    now + ping.remainingTicks() * 50L
            ));
        }
    }

    public static List<ClientPing> getActivePings() {
        // Prunes first, then returns an unmodifiable copy, so the render loop is unaffected by
        // later additions or removals.
        cleanup();
        return List.copyOf(PINGS);
    }

    public static void clear() {
        PINGS.clear();
    }

    private static void add(TeamPingPayload payload) {
        // An entry with the same id is replaced, so a resent ping refreshes its position and
        // expiry instead of duplicating.
        PINGS.removeIf(ping -> ping.id().equals(payload.id()));
        PINGS.add(new ClientPing(
                payload.id(),
                payload.sender(),
                payload.dimension(),
                new class_2338(payload.x(), payload.y(), payload.z()),
                System.currentTimeMillis() + payload.remainingTicks() * 50L
        ));
    }

    private static void cleanup() {
        long now = System.currentTimeMillis();
        // Expiry is inclusive: a ping whose time equals now is removed.
        PINGS.removeIf(ping -> ping.expiresAtMillis() <= now);
    }

    private static void renderWorldPings(class_4587 matrices, class_4597 consumers) {
        var client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null || consumers == null || !BreachedClientSettings.get().showMapPings) {
            return;
        }

        class_2960 dimension = client.field_1687.method_27983().method_29177();
        class_243 cameraPos = client.field_1773.method_19418().method_71156();
        for (var ping : getActivePings()) {
            if (!ping.dimension().equals(dimension)) {
                continue;
            }

            // Squared distance from the player to the ping point, checked against 512².
            if (client.field_1724.method_5707(class_243.method_24953(ping.pos())) > MAX_WORLD_RENDER_DISTANCE_SQUARED) {
                continue;
            }

            renderWorldPing(matrices, consumers, cameraPos, client, ping);
        }
    }

    private static void renderWorldPing(
            class_4587 matrices,
            class_4597 consumers,
            class_243 cameraPos,
            class_310 client,
            ClientPing ping
    ) {
        // Label sits 1.25 above the method_24953 point of the ping; the shown distance is rounded
        // to a whole number.
        class_243 labelPos = class_243.method_24953(ping.pos()).method_1031(0.0D, 1.25D, 0.0D);
        int distance = (int) Math.round(client.field_1724.method_73189().method_1022(class_243.method_24953(ping.pos())));
        String label = ping.sender() + " (" + distance + "m)";
        class_327 renderer = client.field_1772;

        matrices.method_22903();
        // Translating by label position minus camera position places the label relative to the
        // camera.
        matrices.method_22904(
                labelPos.field_1352 - cameraPos.field_1352,
                labelPos.field_1351 - cameraPos.field_1351,
                labelPos.field_1350 - cameraPos.field_1350
        );
        matrices.method_22907(client.field_1773.method_19418().method_23767());
        // Negative x and y scale flips the text upright after the camera rotation and shrinks each
        // font pixel to 0.025 units.
        matrices.method_22905(-WORLD_LABEL_SCALE, -WORLD_LABEL_SCALE, WORLD_LABEL_SCALE);
        renderer.method_27521(
                label,
                -renderer.method_1727(label) / 2.0F,
                0.0F,
                PING_COLOR,
                false,
                matrices.method_23760().method_23761(),
                consumers,
                class_327.class_6415.field_33994,
                0x66000000,
                15728880
        );
        // Pop matches the push above; without it the transform would carry into later drawing.
        matrices.method_22909();
    }

    // Swaps the ping and pick-block bindings once if both are still on the old defaults.
    private static void migrateLegacyDefaultBindings(class_310 client) {
        // Runs at most once per game process, and only after options exist; the flag is set before
        // the comparison so a non-matching setup is never examined again.
        if (legacyDefaultBindingsChecked || client.field_1690 == null) {
            return;
        }
        legacyDefaultBindingsChecked = true;

        class_304 pickBlockKey = client.field_1690.field_1871;
        class_3675.class_306 legacyPingKey = class_3675.class_307.field_1668.method_1447(71);
        class_3675.class_306 legacyPickBlockKey = class_3675.class_307.field_1672.method_1447(2);
        // Swaps only when the ping key is still code 71 of field_1668 and field_1871 is still code
        // 2 of field_1672; if the user changed either, both are left alone.
        if (!((KeyBindingAccessor) pingKey).breached$getBoundKey().equals(legacyPingKey)
                || !((KeyBindingAccessor) pickBlockKey).breached$getBoundKey().equals(legacyPickBlockKey)) {
            return;
        }

        pingKey.method_1422(legacyPickBlockKey);
        pickBlockKey.method_1422(legacyPingKey);
        class_304.method_1426();
        client.field_1690.method_1640();
    }

    @Environment(EnvType.CLIENT)
    public record ClientPing(UUID id, String sender, class_2960 dimension, class_2338 pos, long expiresAtMillis) {
    }
}
