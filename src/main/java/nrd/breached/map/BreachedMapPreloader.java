/*
 * Preloads the overworld's map snapshot in the background by loading missing chunks one at a time
 * and passing each loaded chunk to BreachedMapSnapshotManager for sampling. register hooks world
 * load (which arms a delayed automatic start), every server tick, and server shutdown. Static
 * fields hold the control state shared by tick and the command methods startOrResume, pause and
 * getStatus. A PreloadSession holds the nearest-first chunk queue, retry counts and the single
 * in-flight ActiveLoad. Each tick either waits on that load, schedules the next unsampled chunk,
 * or refills the queue until progress reports completion.
 */
package nrd.breached.map;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2818;
import net.minecraft.class_3215;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.server.MinecraftServer;

import nrd.breached.worldgen.BreachedDimensionRules;
import nrd.breached.worldgen.BreachedStructurePlacementManager;

public final class BreachedMapPreloader {
    public enum PreloadState {
        WAITING_TO_START,
        RUNNING,
        PAUSED,
        IDLE,
        COMPLETE,
        UNAVAILABLE
    }

    public record PreloadStatus(
            PreloadState state,
            double completionPercent,
            int sampledPixels,
            int totalPixels,
            int totalChunks,
            int queuedChunks,
            class_1923 activeChunk,
            float averageTickTimeMs
    ) {
    }

    /**
     * Healthy-tick counting starts this many ticks after load and needs 100 consecutive healthy
     * ticks, so the earliest automatic start is 299 ticks after load.
     */
    private static final int AUTO_START_DELAY_TICKS = 200;
    private static final int AUTO_START_HEALTHY_TICKS = 100;
    /**
     * Maps with more chunks than this are never preloaded automatically; they need the explicit
     * command.
     */
    private static final int AUTO_START_MAX_CHUNKS = 5000;
    /**
     * After this many ticks the load is resolved anyway: the chunk is read without waiting, and if
     * it is absent this counts as a failed attempt.
     */
    private static final int LOAD_TIMEOUT_TICKS = 600;
    /**
     * Attempts are counted per chunk: counts 1 and 2 requeue the chunk, and count 3 stops retrying
     * it.
     */
    private static final int MAX_LOAD_ATTEMPTS = 3;
    /**
     * Only the target chunk itself is ticketed, without surrounding chunks.
     */
    private static final int TICKET_RADIUS = 0;
    /**
     * Average tick time in milliseconds, used both for counting healthy start ticks and for
     * skipping new loads on slow ticks.
     */
    private static final float MAX_SCHEDULING_TICK_TIME_MS = 42.0F;
    /**
     * Added when a load is scheduled and removed once the load resolves or is released.
     */
    private static final class_3230 MAP_PRELOAD_TICKET = new class_3230(1200L, 2);

    /**
     * Non-null while a preload is active; cleared on completion, on shutdown, or when the pixel
     * cache cannot be finished.
     */
    private static PreloadSession session;
    /**
     * tick ignores any server other than this one.
     */
    private static MinecraftServer activeServer;
    private static int autoStartAtTick = -1;
    /**
     * True from overworld load until the automatic start fires or a command overrides it.
     */
    private static boolean autoStartPending;
    private static int autoStartHealthyTicks;
    /**
     * Keeps the session and its queue, but stops tick from advancing them.
     */
    private static boolean manuallyPaused;

    private BreachedMapPreloader() {
    }

    public static void register() {
        // Auto-start is armed only for the overworld and only when a breached border size exists;
        // otherwise earlier state stays unchanged.
        ServerWorldEvents.LOAD.register((server, world) -> {
            if (!world.method_27983().equals(class_1937.field_25179)
                    || BreachedDimensionRules.getBreachedOverworldBorderSize(server).isEmpty()) {
                return;
            }

            activeServer = server;
            autoStartAtTick = server.method_3780() + AUTO_START_DELAY_TICKS;
            autoStartPending = true;
            autoStartHealthyTicks = 0;
            manuallyPaused = false;
        });

        ServerTickEvents.END_SERVER_TICK.register(BreachedMapPreloader::tick);
        // Removes the ticket of any in-flight load and drops the session.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> stopAndRelease(server, false));
        // Clears all static state, so a later server in the same process starts fresh.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> reset());
    }

    /**
     * Cancels any pending automatic start and clears a pause. A complete cache drops the session
     * and its ticket. An existing session is reused with its queue, so calling this after pause
     * resumes rather than restarts.
     */
    public static PreloadStatus startOrResume(MinecraftServer server) {
        activeServer = server;
        autoStartPending = false;
        autoStartHealthyTicks = 0;
        manuallyPaused = false;
        class_3218 world = server.method_30002();
        if (BreachedDimensionRules.getBreachedOverworldBorderSize(server).isEmpty()) {
            return status(server, PreloadState.UNAVAILABLE);
        }

        if (BreachedMapSnapshotManager.getProgress(world).complete()) {
            stopAndRelease(server, false);
            return status(server, PreloadState.COMPLETE);
        }

        if (session == null) {
            session = createSession(world);
            logStart(session, false);
        }
        return status(server, PreloadState.RUNNING);
    }

    /**
     * Releases the active load and puts its chunk at the front of the queue if it is not yet
     * sampled, so resuming continues with that chunk. Without a session this reports IDLE.
     */
    public static PreloadStatus pause(MinecraftServer server) {
        autoStartPending = false;
        autoStartHealthyTicks = 0;
        manuallyPaused = true;
        releaseActiveLoad(server.method_30002(), true);
        return status(server, session == null ? PreloadState.IDLE : PreloadState.PAUSED);
    }

    public static PreloadStatus getStatus(MinecraftServer server) {
        // States are checked in priority order: unavailable, complete, paused, running, waiting,
        // then idle.
        PreloadState state;
        if (BreachedDimensionRules.getBreachedOverworldBorderSize(server).isEmpty()) {
            state = PreloadState.UNAVAILABLE;
        } else if (BreachedMapSnapshotManager.getProgress(server.method_30002()).complete()) {
            state = PreloadState.COMPLETE;
        } else if (manuallyPaused && session != null) {
            state = PreloadState.PAUSED;
        } else if (session != null) {
            state = PreloadState.RUNNING;
        } else if (autoStartPending) {
            state = PreloadState.WAITING_TO_START;
        } else {
            state = PreloadState.IDLE;
        }

        return status(server, state);
    }

    private static void tick(MinecraftServer server) {
        // activeServer is null after reset, so nothing runs until an overworld load or a command
        // sets it.
        if (activeServer != server || !BreachedDimensionRules.isBreachedIslandWorld(server)) {
            return;
        }

        class_3218 world = server.method_30002();
        // One step of counting per tick from autoStartAtTick onward; a single slow tick or
        // unfinished placement resets the count to zero.
        if (autoStartPending && server.method_3780() >= autoStartAtTick) {
            autoStartHealthyTicks = BreachedMapPreloadRules.nextHealthyStartupTickCount(
                    BreachedStructurePlacementManager.isPlannedStructurePlacementComplete(world),
                    server.method_54832(),
                    MAX_SCHEDULING_TICK_TIME_MS,
                    autoStartHealthyTicks
            );
            if (!BreachedMapPreloadRules.canStartAutomatically(autoStartHealthyTicks, AUTO_START_HEALTHY_TICKS)) {
                return;
            }

            // The automatic start is consumed here, even if the cache turns out complete or the
            // map too large; it does not re-arm.
            autoStartPending = false;
            autoStartHealthyTicks = 0;

            BreachedMapSnapshotManager.ChunkBounds bounds = BreachedMapSnapshotManager.getChunkBounds(world);
            if (BreachedMapSnapshotManager.getProgress(world).complete()) {
                return;
            }

            if (bounds.totalChunks() > AUTO_START_MAX_CHUNKS) {
                System.out.println("[Breached] Automatic map preload skipped for " + bounds.totalChunks()
                        + " chunks. Run /breached map preload to start it explicitly.");
                return;
            }

            session = createSession(world);
            logStart(session, true);
        }

        if (session == null || manuallyPaused) {
            return;
        }

        // Only one load is in flight at a time; no new chunk is scheduled until it resolves.
        if (session.activeLoad != null) {
            tickActiveLoad(world);
            return;
        }

        // Throttle new loads to every other tick and back off when the server
        // is already struggling.
        if (server.method_3780() % 2 != 0 || server.method_54832() > MAX_SCHEDULING_TICK_TIME_MS) {
            return;
        }

        // Chunks that were sampled after queueing are dropped without a load. The first unsampled
        // chunk is scheduled and the method returns, so at most one load starts per tick.
        while (!session.queue.isEmpty()) {
            class_1923 chunkPos = session.queue.removeFirst();
            if (BreachedMapSnapshotManager.isChunkFullySampled(world, chunkPos)) {
                continue;
            }

            scheduleLoad(world, chunkPos);
            logProgress(world);
            return;
        }

        // An empty queue either ends the preload or is refilled below from the current missing
        // chunks.
        if (BreachedMapSnapshotManager.getProgress(world).complete()) {
            System.out.println("[Breached] Breached Map preload complete. All terrain pixels are cached for joining players.");
            session = null;
            return;
        }

        List<class_1923> missing = BreachedMapSnapshotManager.getMissingChunks(world);
        // Without this stop, an incomplete cache with no missing chunks would leave the session
        // checking an empty queue on every even tick.
        if (missing.isEmpty()) {
            System.out.println("[Breached] Breached Map preload stopped with no missing chunks but an incomplete pixel cache.");
            session = null;
            return;
        }

        // Refilled chunks are ordered nearest to chunk 0,0 first; the next load starts on a later
        // tick.
        missing.sort(CHUNK_DISTANCE_COMPARATOR);
        session.queue.addAll(missing);
    }

    /**
     * Resolves the load once its future is done or the timeout passes. An exceptional future, or a
     * chunk that is not loaded, yields null, and the chunk is then treated as a failed load.
     */
    private static void tickActiveLoad(class_3218 world) {
        ActiveLoad activeLoad = session.activeLoad;
        activeLoad.ticksWaiting++;
        if (!activeLoad.future.isDone() && activeLoad.ticksWaiting < LOAD_TIMEOUT_TICKS) {
            return;
        }

        class_3215 chunkManager = world.method_14178();
        class_2818 chunk = activeLoad.future.isCompletedExceptionally()
                ? null
                : chunkManager.method_21730(activeLoad.chunkPos.field_9181, activeLoad.chunkPos.field_9180);
        if (chunk != null) {
            BreachedMapSnapshotManager.sampleLoadedChunk(world, chunk, false);
        }

        // The ticket is removed in every outcome, so the chunk is no longer held by the preload.
        chunkManager.method_66010(MAP_PRELOAD_TICKET, activeLoad.chunkPos, TICKET_RADIUS);
        session.activeLoad = null;

        // A failure counts only if the chunk is still unsampled; retries go to the back of the
        // queue, behind chunks not yet tried.
        if (chunk == null && !BreachedMapSnapshotManager.isChunkFullySampled(world, activeLoad.chunkPos)) {
            int attempts = session.loadAttempts.merge(activeLoad.chunkPos.method_8324(), 1, Integer::sum);
            if (attempts < MAX_LOAD_ATTEMPTS) {
                session.queue.addLast(activeLoad.chunkPos);
            } else {
                System.out.println("[Breached] Map preload gave up loading chunk " + activeLoad.chunkPos.field_9181
                        + ", " + activeLoad.chunkPos.field_9180 + " after " + attempts + " attempts.");
            }
        }
    }

    /**
     * Adds the ticket and keeps the returned future as the active load. If scheduling throws, this
     * counts as an attempt, the chunk is requeued at the back while under the limit, and the error
     * is logged either way. No load is then active, so another chunk can be tried on the next even
     * tick.
     */
    private static void scheduleLoad(class_3218 world, class_1923 chunkPos) {
        try {
            CompletableFuture<?> future = world.method_14178().method_72267(MAP_PRELOAD_TICKET, chunkPos, TICKET_RADIUS);
            session.activeLoad = new ActiveLoad(chunkPos, future);
        } catch (RuntimeException exception) {
            int attempts = session.loadAttempts.merge(chunkPos.method_8324(), 1, Integer::sum);
            if (attempts < MAX_LOAD_ATTEMPTS) {
                session.queue.addLast(chunkPos);
            }
            System.out.println("[Breached] Could not schedule map preload chunk " + chunkPos.field_9181 + ", "
                    + chunkPos.field_9180 + ": " + exception.getMessage());
        }
    }

    /**
     * Snapshots the current missing chunks and orders them by distance from chunk 0,0.
     */
    private static PreloadSession createSession(class_3218 world) {
        List<class_1923> missing = BreachedMapSnapshotManager.getMissingChunks(world);
        missing.sort(CHUNK_DISTANCE_COMPARATOR);
        return new PreloadSession(new ArrayDeque<>(missing));
    }

    private static void logStart(PreloadSession preloadSession, boolean automatic) {
        System.out.println("[Breached] " + (automatic ? "Starting automatic" : "Starting")
                + " Breached Map preload for " + preloadSession.queue.size()
                + " missing chunk(s), one asynchronous chunk at a time. Use /breached map status or /breached map pause to manage it.");
    }

    /**
     * Logs only when progress enters a new 10% bucket; for example, 37.5% gives bucket 3 and
     * prints "30% complete" once.
     */
    private static void logProgress(class_3218 world) {
        int bucket = (int) (BreachedMapSnapshotManager.getProgress(world).completionPercent() / 10.0);
        if (bucket <= session.lastLoggedProgressBucket) {
            return;
        }

        session.lastLoggedProgressBucket = bucket;
        System.out.println("[Breached] Breached Map preload " + Math.min(100, bucket * 10) + "% complete.");
    }

    /**
     * With requeue false, any in-flight chunk is released without being requeued and the session
     * is dropped.
     */
    private static void stopAndRelease(MinecraftServer server, boolean requeue) {
        if (session != null) {
            releaseActiveLoad(server.method_30002(), requeue);
        }
        if (!requeue) {
            session = null;
        }
    }

    /**
     * Removing the ticket here ends the preload's hold on the chunk; the future is no longer
     * watched.
     */
    private static void releaseActiveLoad(class_3218 world, boolean requeue) {
        if (session == null || session.activeLoad == null) {
            return;
        }

        ActiveLoad activeLoad = session.activeLoad;
        world.method_14178().method_66010(MAP_PRELOAD_TICKET, activeLoad.chunkPos, TICKET_RADIUS);
        if (requeue && !BreachedMapSnapshotManager.isChunkFullySampled(world, activeLoad.chunkPos)) {
            session.queue.addFirst(activeLoad.chunkPos);
        }
        session.activeLoad = null;
    }

    private static PreloadStatus status(MinecraftServer server, PreloadState state) {
        class_3218 world = server.method_30002();
        BreachedMapSnapshotManager.MapProgress progress = BreachedMapSnapshotManager.getProgress(world);
        BreachedMapSnapshotManager.ChunkBounds bounds = BreachedMapSnapshotManager.getChunkBounds(world);
        // Without a session, the missing-chunk count stands in for the queue. With a session, the
        // queue size excludes the in-flight chunk.
        int queuedChunks = session == null
                ? BreachedMapSnapshotManager.getMissingChunks(world).size()
                : session.queue.size();
        class_1923 activeChunk = session != null && session.activeLoad != null
                ? session.activeLoad.chunkPos
                : null;

        return new PreloadStatus(
                state,
                progress.completionPercent(),
                progress.sampledPixels(),
                progress.totalPixels(),
                bounds.totalChunks(),
                queuedChunks,
                activeChunk,
                server.method_54832()
        );
    }

    /**
     * Returns every static field to its initial value, including the -1 auto-start tick.
     */
    private static void reset() {
        session = null;
        activeServer = null;
        autoStartAtTick = -1;
        autoStartPending = false;
        autoStartHealthyTicks = 0;
        manuallyPaused = false;
    }

    /**
     * Squared distance from chunk 0,0, computed in long so that large coordinates cannot overflow
     * int; chunk (3, -4) gives 25.
     */
    private static final Comparator<class_1923> CHUNK_DISTANCE_COMPARATOR = Comparator.comparingLong(pos -> (long) pos.field_9181 * pos.field_9181 + (long) pos.field_9180 * pos.field_9180);

    /**
     * State for one preload run, created by startOrResume or the automatic start and discarded
     * when the run stops or finishes.
     */
    private static final class PreloadSession {
        private final ArrayDeque<class_1923> queue;
        /**
         * Failed attempts per chunk, keyed by the position's long form.
         */
        private final Map<Long, Integer> loadAttempts = new HashMap<>();
        private ActiveLoad activeLoad;
        /**
         * Starting at -1 means the first progress check logs even 0%.
         */
        private int lastLoggedProgressBucket = -1;

        private PreloadSession(ArrayDeque<class_1923> queue) {
            this.queue = queue;
        }
    }

    /**
     * The one chunk currently being loaded, with the number of ticks spent waiting for it, counted
     * up by tickActiveLoad.
     */
    private static final class ActiveLoad {
        private final class_1923 chunkPos;
        private final CompletableFuture<?> future;
        private int ticksWaiting;

        private ActiveLoad(class_1923 chunkPos, CompletableFuture<?> future) {
            this.chunkPos = chunkPos;
            this.future = future;
        }
    }
}
