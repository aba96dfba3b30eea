package nrd.breached.worldgen;

import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2424;
import net.minecraft.class_2794;
import net.minecraft.class_3218;
import net.minecraft.class_3754;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import nrd.breached.worldgen.structure.StructureGeometry;
import nrd.breached.worldgen.structure.protection.StructureProtectionManager;

/**
 * What makes a world a Breached island and where its playable area ends. A Breached world's
 * overworld uses the noise settings of a Breached world preset (same id, e.g.
 * breached:island_medium); the preset's size gives the square playable area centred on 0, 0.
 */
public final class BreachedDimensionRules {
	/**
	 * Static helpers only; never instantiated.
	 */
	private BreachedDimensionRules() {
	}

	public static boolean isBreachedIslandWorld(MinecraftServer server) {
		return getSelection(server).isPresent();
	}

	/**
	 * Worlds that are not Breached presets are treated as MEDIUM.
	 */
	public static BreachedPreset getBreachedPreset(MinecraftServer server) {
		// Every SMALL, MEDIUM and LARGE size has a case, so a size added to the selection must be
		// added here or the switch stops compiling.
		return getSelection(server)
			.map(selection -> switch (selection.worldSize()) {
				case SMALL -> BreachedPreset.SMALL;
				case MEDIUM -> BreachedPreset.MEDIUM;
				case LARGE -> BreachedPreset.LARGE;
			})
			.orElse(BreachedPreset.MEDIUM);
	}

	/**
	 * The overworld diameter of the world's preset, e.g. 1500 for a medium map; empty outside a
	 * Breached world.
	 */
	public static Optional<Double> getBreachedOverworldBorderSize(MinecraftServer server) {
		return getSelection(server).map(selection -> selection.worldSize().overworldDiameter());
	}

	/**
	 * Inside the square of the preset's diameter in the overworld (half of it in the Nether). The
	 * End and non-Breached worlds have no limit.
	 */
	public static boolean containsPlayableArea(class_1937 world, class_2338 pos) {
		MinecraftServer server = world.method_8503();
		// With no server there is nothing to read the preset from, so the position counts as
		// playable.
		if (server == null) {
			return true;
		}
		Optional<BreachedWorldPresetSelection.Selection> selection = getSelection(server);
		if (selection.isEmpty()) {
			return true;
		}
		double diameter;
		// Any dimension other than these two returns early as unlimited.
		if (world.method_27983().equals(class_1937.field_25179)) {
			diameter = selection.get().worldSize().overworldDiameter();
		} else if (world.method_27983().equals(class_1937.field_25180)) {
			diameter = selection.get().worldSize().netherDiameter();
		} else {
			return true;
		}
		// Block centres are compared, so with a 1500 diameter (half 750) x from -750 to 749 is
		// inside: 749.5 <= 750, but 750.5 is not.
		double halfSize = diameter / 2.0D;
		return Math.abs(pos.method_10263() + 0.5D) <= halfSize && Math.abs(pos.method_10260() + 0.5D) <= halfSize;
	}

	/**
	 * An obsidian frame that fire at pos would light, on either axis.
	 */
	public static boolean hasValidNetherPortalFrame(class_1937 world, class_2338 pos) {
		return class_2424.method_30485(world, pos, class_2350.class_2351.field_11048)
			.filter(class_2424::method_10362)
			.isPresent();
	}

	/**
	 * In a Breached world a portal may only be lit at an official Nether portal site in the
	 * overworld; anywhere else, and anywhere in the Nether, lighting a valid frame is refused.
	 */
	public static boolean shouldBlockNetherPortalCreation(class_1937 world, class_2338 pos) {
		// Client worlds and non-Breached worlds never block, so vanilla behaviour applies there.
		if (world.method_8608() || !(world instanceof class_3218 serverWorld) || !isBreachedIslandWorld(serverWorld.method_8503())) {
			return false;
		}
		// Fire that would not light a portal is never refused.
		if (!hasValidNetherPortalFrame(world, pos)) {
			return false;
		}
		// Outside the overworld this is true whenever the frame is valid, so Nether portals can
		// only come from the other side.
		return !world.method_27983().equals(class_1937.field_25179) || !isInsideOfficialNetherPortalSite(serverWorld, pos);
	}

	private static boolean isInsideOfficialNetherPortalSite(class_3218 world, class_2338 pos) {
		String portalKey = BreachedStructureDefinitions.key(BreachedStructureDefinitions.OFFICIAL_NETHER_PORTAL);
		int radius = StructureProtectionManager.getCenterOnlyExplosionProtectionRadius(BreachedStructureDefinitions.OFFICIAL_NETHER_PORTAL);
		// Planned and forced portal placements are keyed "breached:portal#n"; the bare key is also
		// accepted.
		for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : BreachedStructurePlacementState.get(world.method_8503()).placements()) {
			BreachedStructurePlacementState.SavedPlacement placement = entry.getValue();
			// The "#" keeps another id that merely begins with the portal's path from matching.
			// Inactive placements never allow lighting.
			if (!placement.active() || !entry.getKey().startsWith(portalKey + "#") && !entry.getKey().equals(portalKey)) {
				continue;
			}
			// Placements with a footprint are tested against their box. Without one, the position
			// is tested as a one-block column against a circle of the portal's centre-only
			// explosion radius.
			if (StructureGeometry.hasFootprint(placement)
				? StructureGeometry.contains(placement, pos)
				: StructureGeometry.boxOverlapsCenterRadius(placement.centerX(), placement.centerZ(), radius,
					pos.method_10263(), pos.method_10263(), pos.method_10260(), pos.method_10260())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The preset is read from the overworld generator's noise settings id.
	 */
	private static Optional<BreachedWorldPresetSelection.Selection> getSelection(MinecraftServer server) {
		class_3218 overworld = server.method_30002();
		// With no overworld loaded, the world is treated as non-Breached.
		if (overworld == null) {
			return Optional.empty();
		}
		class_2794 generator = overworld.method_14178().method_12129();
		// Only a noise generator carries a settings id, so any other generator means a
		// non-Breached world.
		if (!(generator instanceof class_3754 noiseGenerator)) {
			return Optional.empty();
		}
		// Only the settings id carries over: it is rewrapped as a key for
		// BreachedWorldPresetSelection. A settings entry without an id yields empty.
		return noiseGenerator.method_41541().method_40230()
			.flatMap(settingsKey -> BreachedWorldPresetSelection.getSelection(class_5321.method_29179(class_7924.field_41250, settingsKey.method_29177())));
	}

	public enum BreachedPreset {
		SMALL,
		MEDIUM,
		LARGE
	}
}
