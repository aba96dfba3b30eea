package nrd.breached.map;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_4284;

import nrd.breached.worldgen.BreachedDimensionRules;

/**
 * The Breached Map's terrain: one map colour byte per pixel over the overworld's square playable
 * area, sampled from loaded chunks and kept with the overworld's saved data, so a finished cache
 * survives restarts. The revision rises whenever a pixel changes, which lets clients that already
 * hold a revision skip the terrain.
 */
public final class BreachedMapSnapshotManager {
    /**
     * 1024 x 1024 one-byte pixels is the payload's terrain cap.
     */
    public static final int MAX_TERRAIN_RESOLUTION = 1024;

    public record MapProgress(int sampledPixels, int totalPixels) {
        public boolean complete() {
            // A map with no pixels never counts as complete.
            return totalPixels > 0 && sampledPixels >= totalPixels;
        }

        public double completionPercent() {
            // Example: 1000 of 4000 pixels gives 25.0.
            return totalPixels <= 0 ? 0.0D : sampledPixels * 100.0D / totalPixels;
        }
    }

    /**
     * Inclusive chunk coordinates of the chunks that hold at least one pixel's sample column.
     */
    public record ChunkBounds(int minChunkX, int minChunkZ, int maxChunkX, int maxChunkZ) {
        public int totalChunks() {
            // The bounds are inclusive, hence the +1. The empty bounds (0, 0, -1, -1) give 0.
            return (maxChunkX - minChunkX + 1) * (maxChunkZ - minChunkZ + 1);
        }
    }

    public record TerrainSnapshot(int borderSize, int resolution, long revision, byte[] colors) {
    }

    private BreachedMapSnapshotManager() {
    }

    public static MapProgress getProgress(class_3218 world) {
        Snapshot snapshot = snapshot(world);
        if (snapshot == null) {
            return new MapProgress(0, 0);
        }
        // Resolution squared equals the colour array length.
        return new MapProgress(snapshot.sampled.cardinality(), snapshot.resolution * snapshot.resolution);
    }

    public static ChunkBounds getChunkBounds(class_3218 world) {
        Snapshot snapshot = snapshot(world);
        if (snapshot == null) {
            // Max below min, so every loop over these bounds runs zero times.
            return new ChunkBounds(0, 0, -1, -1);
        }
        // The area is square and centred on 0, so one range serves both axes. floorDiv rounds
        // negatives down: block -1 lies in chunk -1.
        int min = Math.floorDiv(snapshot.sampleCoordinate(0), 16);
        int max = Math.floorDiv(snapshot.sampleCoordinate(snapshot.resolution - 1), 16);
        return new ChunkBounds(min, min, max, max);
    }

    public static boolean isChunkFullySampled(class_3218 world, class_1923 chunkPos) {
        Snapshot snapshot = snapshot(world);
        if (snapshot == null) {
            // Outside a Breached overworld there is nothing to sample, so every chunk counts as
            // done.
            return true;
        }
        // A chunk that holds no pixel gets an empty range and is reported as fully sampled.
        int[] xs = snapshot.pixelRange(chunkPos.field_9181);
        int[] zs = snapshot.pixelRange(chunkPos.field_9180);
        for (int pz = zs[0]; pz <= zs[1]; pz++) {
            for (int px = xs[0]; px <= xs[1]; px++) {
                if (!snapshot.sampled.get(snapshot.index(px, pz))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A new, modifiable list of every chunk that still holds an unsampled pixel.
     */
    public static List<class_1923> getMissingChunks(class_3218 world) {
        List<class_1923> missing = new ArrayList<>();
        Snapshot snapshot = snapshot(world);
        if (snapshot == null) {
            return missing;
        }
        ChunkBounds bounds = getChunkBounds(world);
        for (int chunkX = bounds.minChunkX(); chunkX <= bounds.maxChunkX(); chunkX++) {
            for (int chunkZ = bounds.minChunkZ(); chunkZ <= bounds.maxChunkZ(); chunkZ++) {
                class_1923 chunkPos = new class_1923(chunkX, chunkZ);
                if (!isChunkFullySampled(world, chunkPos)) {
                    missing.add(chunkPos);
                }
            }
        }
        return missing;
    }

    /**
     * Samples every pixel whose column lies in the chunk. Pixels already sampled are only taken
     * again when resampleSampledPixels is true.
     */
    public static void sampleLoadedChunk(class_3218 world, class_2818 chunk, boolean resampleSampledPixels) {
        Snapshot snapshot = snapshot(world);
        if (snapshot == null) {
            return;
        }
        class_1923 chunkPos = chunk.method_12004();
        int[] xs = snapshot.pixelRange(chunkPos.field_9181);
        int[] zs = snapshot.pixelRange(chunkPos.field_9180);
        boolean changed = false;
        for (int pz = zs[0]; pz <= zs[1]; pz++) {
            for (int px = xs[0]; px <= xs[1]; px++) {
                int index = snapshot.index(px, pz);
                if (snapshot.sampled.get(index) && !resampleSampledPixels) {
                    continue;
                }
                byte color = sampleColor(chunk, snapshot.sampleCoordinate(px), snapshot.sampleCoordinate(pz));
                // Only new pixels or changed colours count. Resampling unchanged terrain keeps the
                // revision, so clients keep their copy.
                if (!snapshot.sampled.get(index) || snapshot.colors[index] != color) {
                    snapshot.colors[index] = color;
                    snapshot.sampled.set(index);
                    changed = true;
                }
            }
        }
        if (changed) {
            // One revision step per call, however many pixels changed. The data is also marked for
            // saving.
            snapshot.revision++;
            snapshot.method_80();
        }
    }

    /**
     * Empty outside a Breached world. The colour array is the live cache; the payload copies it.
     */
    public static Optional<TerrainSnapshot> getTerrain(class_3218 world) {
        Snapshot snapshot = snapshot(world);
        if (snapshot == null) {
            return Optional.empty();
        }
        return Optional.of(new TerrainSnapshot(snapshot.borderSize, snapshot.resolution, snapshot.revision, snapshot.colors));
    }

    /**
     * A map colour byte as vanilla maps store it: colour id times four plus the shade, which is
     * brighter where the ground rises towards the south and darker where it falls.
     */
    private static byte sampleColor(class_2818 chunk, int x, int z) {
        // The mask also works for negative columns: -1 gives 15.
        int localX = x & 15;
        int localZ = z & 15;
        int y = chunk.method_12005(class_2902.class_2903.field_13197, localX, localZ);
        // A height below the chunk's bottom leaves the pixel at colour byte 0.
        if (y < chunk.method_31607()) {
            return 0;
        }
        class_2338 pos = new class_2338(x, y, z);
        class_2680 state = chunk.method_8320(pos);
        int colorId = state.method_26205(chunk, pos).field_16021;
        // Colour id 0 stays byte 0 whatever the shade, so empty pixels are always 0.
        if (colorId == 0) {
            return 0;
        }
        int shade = 1;
        // The neighbour to the north is only read inside the same chunk.
        if (localZ > 0) {
            int northY = chunk.method_12005(class_2902.class_2903.field_13197, localX, localZ - 1);
            shade = y > northY ? 2 : y < northY ? 0 : 1;
        }
        // Example: colour id 7 on ground higher than its northern neighbour gives 7 * 4 + 2 = 30.
        return (byte) (colorId * 4 + shade);
    }

    private static Snapshot snapshot(class_3218 world) {
        Optional<Double> borderSize = BreachedDimensionRules.getBreachedOverworldBorderSize(world.method_8503());
        // Only the overworld of a Breached world has a cache.
        if (borderSize.isEmpty() || world != world.method_8503().method_30002()) {
            return null;
        }
        Snapshot snapshot = world.method_17983().method_17924(Snapshot.TYPE);
        // A fractional border rounds up, and the minimum of 1 keeps the resolution above 0.
        // Example: 2000.4 gives 2001.
        int size = Math.max(1, (int) Math.ceil(borderSize.get()));
        // A world whose preset size changed starts a new cache.
        if (snapshot.borderSize != size) {
            // This also resets a freshly created cache and one that fromNbt rejected, since both
            // hold border size 0.
            snapshot.reset(size);
        }
        return snapshot;
    }

    private static final class Snapshot extends class_18 {
        private static final Codec<Snapshot> CODEC = class_2487.field_25128.xmap(Snapshot::fromNbt, Snapshot::toNbt);
        private static final class_10741<Snapshot> TYPE = new class_10741(
                "breached_map_snapshot",
                Snapshot::new,
                CODEC,
                class_4284.field_45077);

        private int borderSize;
        private int resolution;
        private long revision;
        private byte[] colors = new byte[0];
        private BitSet sampled = new BitSet();

        private void reset(int size) {
            this.borderSize = size;
            // Borders up to 1024 blocks get one pixel per block. Wider ones share pixels: a border
            // of 4096 gets 1024 pixels of 4 blocks each.
            this.resolution = Math.min(MAX_TERRAIN_RESOLUTION, size);
            this.colors = new byte[this.resolution * this.resolution];
            this.sampled = new BitSet(this.colors.length);
            // The revision keeps counting rather than restarting, so a revision a client held
            // before the reset never matches the new cache.
            this.revision++;
            method_80();
        }

        private int index(int px, int pz) {
            // Row-major, one row of resolution pixels per z.
            return pz * this.resolution + px;
        }

        /**
         * The block column at the centre of the pixel, on an area from -size/2 to size/2.
         */
        private int sampleCoordinate(int pixel) {
            // Example: a border of 4096 at resolution 1024 maps pixel 0 to block -2046 and pixel
            // 1023 to block 2046.
            return (int) Math.floor(-this.borderSize / 2.0D + (pixel + 0.5D) * this.borderSize / this.resolution);
        }

        /**
         * The inclusive pixel range whose sample columns lie in this chunk coordinate; empty when
         * the first value is greater than the second.
         */
        private int[] pixelRange(int chunkCoordinate) {
            int minBlock = chunkCoordinate * 16;
            int maxBlock = minBlock + 15;
            // The estimate only shortens the scans; the loops below settle the exact range.
            // Starting one pixel early covers rounding. Example: border 4096, resolution 1024,
            // chunk 0 gives an estimate of 512 and the range 512 to 515.
            int estimate = (int) Math.floor((minBlock + this.borderSize / 2.0D) * this.resolution / this.borderSize);
            int first = Math.max(0, estimate - 1);
            while (first < this.resolution && sampleCoordinate(first) < minBlock) {
                first++;
            }
            // If first ran past the last pixel, or no sample column falls in the chunk, last stays
            // below first.
            int last = first - 1;
            while (last + 1 < this.resolution && sampleCoordinate(last + 1) <= maxBlock) {
                last++;
            }
            return new int[] {first, last};
        }

        private class_2487 toNbt() {
            class_2487 root = new class_2487();
            root.method_10569("border_size", this.borderSize);
            root.method_10569("resolution", this.resolution);
            root.method_10544("revision", this.revision);
            root.method_10570("colors", this.colors);
            root.method_10564("sampled", this.sampled.toLongArray());
            return root;
        }

        /**
         * A stored cache whose arrays do not match its resolution is dropped and sampled again.
         */
        private static Snapshot fromNbt(class_2487 root) {
            Snapshot snapshot = new Snapshot();
            snapshot.borderSize = root.method_68083("border_size", 0);
            snapshot.resolution = root.method_68083("resolution", 0);
            snapshot.revision = root.method_68080("revision", 0L);
            snapshot.colors = root.method_10547("colors").orElse(new byte[0]);
            snapshot.sampled = BitSet.valueOf(root.method_10565("sampled").orElse(new long[0]));
            // Border size 0 never equals the size of at least 1 checked in snapshot(), so the
            // cache is reset on first use.
            if (snapshot.colors.length != snapshot.resolution * snapshot.resolution) {
                snapshot.borderSize = 0;
            }
            return snapshot;
        }
    }
}
