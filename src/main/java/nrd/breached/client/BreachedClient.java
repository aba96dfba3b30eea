package nrd.breached.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_5616;

import org.lwjgl.glfw.GLFW;

import nrd.breached.Breached;
import nrd.breached.client.config.BreachedClientSettings;
import nrd.breached.client.elevator.ElevatorClientRiderController;
import nrd.breached.client.hud.BreachedHud;
import nrd.breached.client.render.BlackjackCasinoScreenEntityRenderer;
import nrd.breached.client.render.ElevatorBlockEntityRenderer;
import nrd.breached.client.render.HighLootChestBlockEntityRenderer;
import nrd.breached.client.render.MinesCasinoScreenEntityRenderer;
import nrd.breached.client.render.MovingElevatorEntityRenderer;
import nrd.breached.client.render.PlinkoCasinoScreenEntityRenderer;
import nrd.breached.client.render.RouletteCasinoScreenEntityRenderer;
import nrd.breached.client.render.SlotCasinoScreenEntityRenderer;
import nrd.breached.client.render.WipeCommitmentBoardEntityRenderer;
import nrd.breached.client.screen.BreachedLandlockScreen;
import nrd.breached.client.screen.BreachedMapScreen;
import nrd.breached.client.screen.BreachedSettingsScreen;
import nrd.breached.client.widget.BreachedArchiveButtonWidget;
import nrd.breached.client.widget.BreachedMapButtonWidget;
import nrd.breached.mixin.client.KeyBindingAccessor;
import nrd.breached.mixin.client.ScreenAccessor;
import nrd.breached.network.BulkReinforcementPreviewPayload;
import nrd.breached.network.LandlockClaimOutlinePayload;
import nrd.breached.network.OpenBreachedArchivePayload;
import nrd.breached.network.OpenBreachedMapPayload;
import nrd.breached.network.PracticeIslandStatePayload;
import nrd.breached.network.ReinforcementOutlinePayload;
import nrd.breached.network.RequestBreachedMapPayload;
import nrd.breached.network.ViewedArchivePayload;
import nrd.breached.network.ViewedBreachedMapPayload;
import nrd.breached.reinforcement.ReinforcementVisibilityCache;

/**
 * Client entrypoint: settings, key bindings, HUD elements, renderers and the client receivers.
 */
@Environment(EnvType.CLIENT)
public class BreachedClient implements ClientModInitializer {
    /**
     * Simple Voice Chat's mute binding; it is only touched when it shares the map key.
     */
    private static final String SIMPLE_VOICE_CHAT_MUTE_KEY = "key.mute_microphone";

    /**
     * Set in onInitializeClient and null before it, which suppressSimpleVoiceChatMuteForMapKey
     * checks.
     */
    private static class_304 mapKey;
    private static class_304 archiveKey;
    /**
     * The last map received, kept for its terrain so later answers can leave it out; cleared on
     * disconnect.
     */
    private static OpenBreachedMapPayload cachedBreachedMapPayload;
    /**
     * Never null: starts inactive and goes back to inactive on disconnect.
     */
    private static PracticeIslandStatePayload practiceIslandState = PracticeIslandStatePayload.inactive();
    /**
     * The screen that was open when the map was asked for; the map returns to it when closed.
     */
    private static class_437 mapParent;

    @Override
    public void onInitializeClient() {
        // Settings come first: the HUD, zoom and guide read them from their first tick.
        BreachedClientSettings.load();

        // One category for the zoom, ping, map and Archive keys, so they are listed together.
        class_304.class_11900 category = new class_304.class_11900(class_2960.method_60655("breached", "breached"));
        BreachedZoom.register(category);
        BreachedPings.register(category);
        mapKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.breached.map",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_M,
                category
        ));
        archiveKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.breached.archive",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_B,
                category
        ));

        // The guide anchors itself after the competitive HUD, so the HUD registers first.
        BreachedHud.register();
        BreachedGuide.register();
        BreachedBorderVignette.register();
        ElevatorClientRiderController.register();
        registerRenderers();
        registerReceivers();
        ClientTickEvents.END_CLIENT_TICK.register(BreachedClient::tick);
        // The 20x18 map and Archive buttons sit right of the inventory's recipe-book button, which
        // is at ((width - 176) / 2 + 104, height / 2 - 22).
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            // The recipe button's x is width / 2 + 16, e.g. 216 at width 400; each 20-wide button
            // sits 22 further right, at 238 and 260.
            if (screen instanceof class_490) {
                ((ScreenAccessor) screen).breached$addDrawableChild(new BreachedMapButtonWidget(width / 2 + 38, height / 2 - 22));
                ((ScreenAccessor) screen).breached$addDrawableChild(new BreachedArchiveButtonWidget(width / 2 + 60, height / 2 - 22));
            }
        });
    }

    private static void registerRenderers() {
        class_5616.method_32144(Breached.ELEVATOR_BLOCK_ENTITY, ElevatorBlockEntityRenderer::new);
        class_5616.method_32144(Breached.HIGH_LOOT_CHEST_BLOCK_ENTITY, HighLootChestBlockEntityRenderer::new);
        EntityRendererRegistry.register(Breached.MOVING_ELEVATOR_ENTITY, MovingElevatorEntityRenderer::new);
        EntityRendererRegistry.register(Breached.WIPE_COMMITMENT_BOARD_ENTITY, WipeCommitmentBoardEntityRenderer::new);
        EntityRendererRegistry.register(Breached.SLOT_CASINO_SCREEN_ENTITY, SlotCasinoScreenEntityRenderer::new);
        EntityRendererRegistry.register(Breached.MINES_CASINO_SCREEN_ENTITY, MinesCasinoScreenEntityRenderer::new);
        EntityRendererRegistry.register(Breached.PLINKO_CASINO_SCREEN_ENTITY, PlinkoCasinoScreenEntityRenderer::new);
        EntityRendererRegistry.register(Breached.ROULETTE_CASINO_SCREEN_ENTITY, RouletteCasinoScreenEntityRenderer::new);
        EntityRendererRegistry.register(Breached.BLACKJACK_CASINO_SCREEN_ENTITY, BlackjackCasinoScreenEntityRenderer::new);
    }

    private static void registerReceivers() {
        ClientPlayNetworking.registerGlobalReceiver(OpenBreachedArchivePayload.ID,
                (payload, context) -> openBreachedArchive(context.client().field_1755));
        // The merged payload is cached before the screen opens, so the screen and
        // getCachedBreachedMapPayload see the same terrain.
        ClientPlayNetworking.registerGlobalReceiver(OpenBreachedMapPayload.ID, (payload, context) -> {
            cachedBreachedMapPayload = withCachedTerrain(payload);
            BreachedPings.replaceFromMap(cachedBreachedMapPayload.pings());
            // The server only answers requests, so every map that arrives is shown.
            context.client().method_1507(new BreachedMapScreen(cachedBreachedMapPayload, mapParent));
            // Dropped once used, so the old screen is not kept after the map has taken it.
            mapParent = null;
            ClientPlayNetworking.send(ViewedBreachedMapPayload.INSTANCE);
        });
        ClientPlayNetworking.registerGlobalReceiver(PracticeIslandStatePayload.ID,
                (payload, context) -> practiceIslandState = payload);
        ClientPlayNetworking.registerGlobalReceiver(ReinforcementOutlinePayload.ID, (payload, context) -> {
            // A position sent twice keeps its last strength but stays authorised if any of its
            // entries was.
            Map<class_2338, Integer> strengths = new HashMap<>();
            Set<class_2338> authorized = new HashSet<>();
            for (ReinforcementOutlinePayload.Entry entry : payload.entries()) {
                strengths.put(entry.pos(), entry.strength());
                if (entry.damageEffect().authorized()) {
                    authorized.add(entry.pos());
                }
            }
            ReinforcementVisibilityCache.setVisibleStrengths(strengths, authorized);
        });
        // The server sends the Landlock the player opened, again after each change to it.
        ClientPlayNetworking.registerGlobalReceiver(LandlockClaimOutlinePayload.ID, (payload, context) -> {
            // An empty list opens nothing; when there are several entries only the first is shown.
            if (!payload.entries().isEmpty()) {
                context.client().method_1507(new BreachedLandlockScreen(payload.entries().getFirst()));
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(BulkReinforcementPreviewPayload.ID,
                (payload, context) -> BreachedLandlockScreen.setPreview(payload));
        // Registered once for every frame; renderOutlines returns early when there is nothing to
        // draw.
        WorldRenderEvents.END_MAIN.register(context -> BreachedLandlockScreen.renderOutlines(context.matrices(), context.commandQueue()));
        // Everything received is per connection and dropped when it ends.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            cachedBreachedMapPayload = null;
            practiceIslandState = PracticeIslandStatePayload.inactive();
            mapParent = null;
            ReinforcementVisibilityCache.clear();
            BreachedLandlockScreen.clearPreview();
            BreachedPings.clear();
        });
    }

    private static void tick(class_310 client) {
        // Presses are drained even when they cannot act, so none is replayed after a screen closes.
        while (mapKey.method_1436()) {
            // Acts only while field_1724 is set and no screen is open, so the key does nothing
            // behind a screen.
            if (client.field_1724 != null && client.field_1755 == null) {
                requestBreachedMap();
            }
        }
        while (archiveKey.method_1436()) {
            if (client.field_1724 != null && client.field_1755 == null) {
                // No parent, since no screen is open when the key acts.
                openBreachedArchive(null);
            }
        }
    }

    /**
     * A payload without terrain means the server saw that this client holds that revision already.
     */
    private static OpenBreachedMapPayload withCachedTerrain(OpenBreachedMapPayload payload) {
        OpenBreachedMapPayload cached = cachedBreachedMapPayload;
        // Terrain is reused only when the answer has none and the cached map has the same
        // revision; otherwise the answer is kept as it is, even with empty terrain.
        if (payload.terrainColors().length > 0 || cached == null || cached.terrainRevision() != payload.terrainRevision()) {
            return payload;
        }
        // Everything except the terrain comes from the new answer.
        return new OpenBreachedMapPayload(payload.borderSize(), payload.terrainRevision(), payload.playerX(), payload.playerZ(),
                cached.terrainResolution(), cached.terrainColors(), payload.markers(), payload.teammates(), payload.landlocks(),
                payload.beds(), payload.deathMarkers(), payload.pings());
    }

    public static OpenBreachedMapPayload getCachedBreachedMapPayload() {
        return cachedBreachedMapPayload;
    }

    public static PracticeIslandStatePayload getPracticeIslandState() {
        return practiceIslandState;
    }

    /**
     * Asks the server for the map; it opens when the answer arrives. Terrain is forced while this
     * client holds none.
     */
    public static void requestBreachedMap() {
        requestBreachedMap(class_310.method_1551().field_1755);
    }

    private static void requestBreachedMap(class_437 parent) {
        // With no server taking the request nothing is sent and mapParent keeps its old value.
        if (!ClientPlayNetworking.canSend(RequestBreachedMapPayload.ID)) {
            return;
        }
        mapParent = parent;
        OpenBreachedMapPayload cached = cachedBreachedMapPayload;
        // A cached map with empty terrain counts as none; revision -1 with the force flag then
        // asks for full terrain.
        boolean hasTerrain = cached != null && cached.terrainColors().length > 0;
        ClientPlayNetworking.send(new RequestBreachedMapPayload(hasTerrain ? cached.terrainRevision() : -1L, !hasTerrain));
    }

    /**
     * The map asked for from the death screen returns to that screen when closed.
     */
    public static void requestDeathRespawnMap(class_437 screen) {
        requestBreachedMap(screen);
    }

    /**
     * The Archive is this mod's settings screen: HUD editor, zoom, map and guide options.
     */
    public static void openBreachedArchive(class_437 parent) {
        class_310.method_1551().method_1507(new BreachedSettingsScreen(parent));
        // The screen opens either way; only the viewed notice depends on the server accepting it.
        if (ClientPlayNetworking.canSend(ViewedArchivePayload.ID)) {
            ClientPlayNetworking.send(ViewedArchivePayload.INSTANCE);
        }
    }

    /**
     * When the map key shares its key with Simple Voice Chat's mute binding, that press is taken
     * back from the mute binding so opening the map does not toggle the microphone.
     */
    public static void suppressSimpleVoiceChatMuteForMapKey(class_3675.class_306 key) {
        // Does nothing before the map key exists or when it is bound to a different key.
        if (mapKey == null || !((KeyBindingAccessor) mapKey).breached$getBoundKey().equals(key)) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1690 == null) {
            return;
        }
        for (class_304 binding : client.field_1690.field_1839) {
            // The mute binding is found by its translation key and bound key, as this mod holds no
            // reference to it.
            if (binding != mapKey && SIMPLE_VOICE_CHAT_MUTE_KEY.equals(binding.method_1431())
                    && ((KeyBindingAccessor) binding).breached$getBoundKey().equals(key)) {
                // Draining alone leaves its held state, so the call below clears that as well.
                while (binding.method_1436()) {
                    // Drains the presses counted for this key.
                }
                binding.method_23481(false);
            }
        }
    }
}
