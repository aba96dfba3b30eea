/*
 * Network payload bundling a map snapshot: border size, terrain revision, the player's x and z, a
 * terrain color byte array with its resolution, and six lists of markers, teammates, claims, beds,
 * death markers and pings. The compact constructor normalizes the two sizes and copies the array
 * and the lists. write emits the header fields, then the byte array, then each list as a count
 * followed by its entries. read consumes exactly that sequence and passes everything back through
 * the constructor, so decoded values get the same clamps.
 */
package nrd.breached.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenBreachedMapPayload(
		int borderSize,
		long terrainRevision,
		int playerX,
		int playerZ,
		int terrainResolution,
		byte[] terrainColors,
		List<OpenBreachedMapPayload.Marker> markers,
		List<OpenBreachedMapPayload.Teammate> teammates,
		List<OpenBreachedMapPayload.Landlock> landlocks,
		List<OpenBreachedMapPayload.Bed> beds,
		List<OpenBreachedMapPayload.DeathMarker> deathMarkers,
		List<OpenBreachedMapPayload.Ping> pings
) implements class_8710 {
	public static final class_9154<OpenBreachedMapPayload> ID = new class_9154<>(class_2960.method_60655("breached", "open_breached_map"));
	public static final class_9139<class_9129, OpenBreachedMapPayload> CODEC = class_9139.method_56437(OpenBreachedMapPayload::write, OpenBreachedMapPayload::read);

	public OpenBreachedMapPayload {
		// borderSize is at least 1 and terrainResolution is at least 0: a borderSize of 0 or -5
		// becomes 1, and a terrainResolution of -3 becomes 0.
		borderSize = Math.max(1, borderSize);
		terrainResolution = Math.max(0, terrainResolution);
		// The array is cloned and each list is copied with List.copyOf, so later changes to the
		// caller's array or lists leave the payload as built; a null argument or a null list
		// element throws NullPointerException.
		terrainColors = terrainColors.clone();
		markers = List.copyOf(markers);
		teammates = List.copyOf(teammates);
		landlocks = List.copyOf(landlocks);
		beds = List.copyOf(beds);
		deathMarkers = List.copyOf(deathMarkers);
		pings = List.copyOf(pings);
	}

	@Override
	public class_9154<? extends class_8710> method_56479() {
		return ID;
	}

	private static void write(class_9129 buf, OpenBreachedMapPayload payload) {
		buf.method_10804(payload.borderSize());
		buf.method_52974(payload.terrainRevision());
		buf.method_53002(payload.playerX());
		buf.method_53002(payload.playerZ());
		buf.method_10804(payload.terrainResolution());
		buf.method_10813(payload.terrainColors());

		// The sections follow in a fixed order: markers, teammates, landlocks, beds, death
		// markers, pings, each prefixed by its count. read depends on that same order, so adding a
		// field or a section means changing both methods together.
		buf.method_10804(payload.markers().size());
		for (Marker marker : payload.markers()) {
			buf.method_10814(marker.label());
			buf.method_53002(marker.x());
			buf.method_53002(marker.z());
			buf.method_53002(marker.color());
		}

		buf.method_10804(payload.teammates().size());
		for (Teammate teammate : payload.teammates()) {
			buf.method_10814(teammate.name());
			buf.method_53002(teammate.x());
			buf.method_53002(teammate.z());
			buf.method_53002(teammate.color());
		}

		buf.method_10804(payload.landlocks().size());
		for (Landlock landlock : payload.landlocks()) {
			buf.method_10814(landlock.label());
			buf.method_53002(landlock.x());
			buf.method_53002(landlock.z());
			buf.method_53002(landlock.color());
		}

		buf.method_10804(payload.beds().size());
		// Each bed is written as label, bedIndex, x, z, color, available, cooldownRemainingTicks,
		// which matches the Bed constructor order in read.
		for (Bed bed : payload.beds()) {
			buf.method_10814(bed.label());
			buf.method_10804(bed.bedIndex());
			buf.method_53002(bed.x());
			buf.method_53002(bed.z());
			buf.method_53002(bed.color());
			buf.method_52964(bed.available());
			buf.method_10804(bed.cooldownRemainingTicks());
		}

		buf.method_10804(payload.deathMarkers().size());
		for (DeathMarker deathMarker : payload.deathMarkers()) {
			buf.method_10814(deathMarker.label());
			buf.method_53002(deathMarker.x());
			buf.method_53002(deathMarker.z());
			buf.method_53002(deathMarker.color());
			buf.method_10804(deathMarker.remainingTicks());
		}

		buf.method_10804(payload.pings().size());
		for (Ping ping : payload.pings()) {
			buf.method_10797(ping.id());
			// The 64 passed with the sender here pairs with the method_10800(64) that read uses
			// for that string.
			buf.method_10788(ping.sender(), 64);
			buf.method_53002(ping.x());
			buf.method_53002(ping.y());
			buf.method_53002(ping.z());
			buf.method_10804(ping.remainingTicks());
		}
	}

	private static OpenBreachedMapPayload read(class_9129 buf) {
		int borderSize = buf.method_10816();
		long terrainRevision = buf.readLong();
		int playerX = buf.readInt();
		int playerZ = buf.readInt();
		int terrainResolution = buf.method_10816();
		byte[] terrainColors = buf.method_10803(1048576);

		int markerCount = buf.method_10816();
		List<Marker> markers = new ArrayList<>(markerCount);
		for (int index = 0; index < markerCount; index++) {
			markers.add(new Marker(buf.method_10800(64), buf.readInt(), buf.readInt(), buf.readInt()));
		}

		int teammateCount = buf.method_10816();
		List<Teammate> teammates = new ArrayList<>(teammateCount);
		for (int index = 0; index < teammateCount; index++) {
			teammates.add(new Teammate(buf.method_10800(64), buf.readInt(), buf.readInt(), buf.readInt()));
		}

		int landlockCount = buf.method_10816();
		List<Landlock> landlocks = new ArrayList<>(landlockCount);
		for (int index = 0; index < landlockCount; index++) {
			landlocks.add(new Landlock(buf.method_10800(64), buf.readInt(), buf.readInt(), buf.readInt()));
		}

		int bedCount = buf.method_10816();
		List<Bed> beds = new ArrayList<>(bedCount);
		for (int index = 0; index < bedCount; index++) {
			beds.add(new Bed(
					buf.method_10800(64),
					buf.method_10816(),
					buf.readInt(),
					buf.readInt(),
					buf.readInt(),
					buf.readBoolean(),
					buf.method_10816()
			));
		}

		int deathMarkerCount = buf.method_10816();
		List<DeathMarker> deathMarkers = new ArrayList<>(deathMarkerCount);
		for (int index = 0; index < deathMarkerCount; index++) {
			deathMarkers.add(new DeathMarker(
					buf.method_10800(64),
					buf.readInt(),
					buf.readInt(),
					buf.readInt(),
					buf.method_10816()
			));
		}

		int pingCount = buf.method_10816();
		List<Ping> pings = new ArrayList<>(pingCount);
		// Each ping is read as id, sender, x, y, z, remainingTicks, the order that write uses.
		for (int index = 0; index < pingCount; index++) {
			pings.add(new Ping(
					buf.method_10790(),
					buf.method_10800(64),
					buf.readInt(),
					buf.readInt(),
					buf.readInt(),
					buf.method_10816()
			));
		}

		// Routing the decoded values through the constructor clamps borderSize and
		// terrainResolution and copies the freshly read collections once more.
		return new OpenBreachedMapPayload(borderSize, terrainRevision, playerX, playerZ, terrainResolution, terrainColors, markers, teammates, landlocks, beds, deathMarkers, pings);
	}

	/**
	 * Marker, Teammate and Landlock have the same shape on the wire: a string, then x, z and color
	 * as ints.
	 */
	public record Marker(String label, int x, int z, int color) {
	}

	public record Teammate(String name, int x, int z, int color) {
	}

	public record Landlock(String label, int x, int z, int color) {
	}

	public record Bed(String label, int bedIndex, int x, int z, int color, boolean available, int cooldownRemainingTicks) {
	}

	public record DeathMarker(String label, int x, int z, int color, int remainingTicks) {
	}

	/**
	 * Ping is the only entry type with a y coordinate and the only one that carries a UUID.
	 */
	public record Ping(UUID id, String sender, int x, int y, int z, int remainingTicks) {
	}
}
