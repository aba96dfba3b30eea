package nrd.breached.worldgen;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

/**
 * How and where one Breached structure is placed: the template id, the ring or square it is
 * planned in, the site rules it is checked against, and how it is supported and protected.
 */
public record BreachedStructureDefinition(
	class_2960 structureId,
	String logName,
	class_5321<class_1937> requiredDimension,
	int countPerWorld,
	int priority,
	SpawnImportance spawnImportance,
	SpacingGroup spacingGroup,
	SpacingPolicy spacingPolicy,
	PlacementMode placementMode,
	int centerX,
	int centerZ,
	int minRadius,
	int maxRadius,
	int plannedCandidateCount,
	boolean roughlyOpposed,
	long seedSalt,
	int placementOffsetX,
	int placementOffsetY,
	int placementOffsetZ,
	class_2415 mirror,
	class_2470 rotation,
	boolean protectedStructure,
	boolean allowUnderground,
	SurfaceRequirement surfaceRequirement,
	HeightSelection heightSelection,
	boolean needsFlatGround,
	TerrainValidation terrainValidation,
	int sampleStep,
	int maxVegetationObstruction,
	int maxSolidObstruction,
	int minimumSpacingFromBreachedStructures,
	int preferredSpacingFromBreachedStructures,
	PrePlacementCheck prePlacementCheck,
	AirPlacementMode airPlacementMode,
	SupportMode supportMode,
	class_2248 supportBlock,
	int supportMaxDepth) {

	/**
	 * The builder makes every major REQUIRED; minor() makes minors OPTIONAL.
	 */
	public enum SpawnImportance {
		REQUIRED,
		OPTIONAL
	}

	/**
	 * isMinorPoi tests for MINOR, and minor() is the only place that sets it.
	 */
	public enum SpacingGroup {
		MAJOR,
		MINOR
	}

	/**
	 * Majors default to MAJOR_ONLY and minors use ALL_BREACHED; the other values are not set by
	 * the builder.
	 */
	public enum SpacingPolicy {
		NONE,
		SAME_STRUCTURE,
		SAME_GROUP,
		MAJOR_ONLY,
		ALL_BREACHED
	}

	/**
	 * RADIUS picks seeded points on a ring around the centre, SQUARE_REGION inside a square ring,
	 * CAVE below the surface.
	 */
	public enum PlacementMode {
		RADIUS,
		SQUARE_REGION,
		CAVE
	}

	/**
	 * AVOID_WATER is the builder default and is required by isForestTolerantGroundMinorPoi.
	 */
	public enum SurfaceRequirement {
		ALLOW_WATER,
		AVOID_WATER,
		REQUIRE_WATER,
		MOSTLY_WATER
	}

	public enum HeightSelection {
		ORIGIN_SURFACE,
		MEDIAN_SURFACE,
		HIGHEST_SURFACE
	}

	public enum TerrainValidation {
		LENIENT,
		MEDIUM,
		STRICT
	}

	/**
	 * Only OFFICIAL_NETHER_PORTAL asks for NO_ACTIVE_NETHER_PORTAL_NEARBY.
	 */
	public enum PrePlacementCheck {
		NONE,
		NO_ACTIVE_NETHER_PORTAL_NEARBY
	}

	/**
	 * PLACE_AIR lets the template's air clear the site; IGNORE_AIR keeps the world's blocks where
	 * the template has air.
	 */
	public enum AirPlacementMode {
		PLACE_AIR,
		IGNORE_AIR
	}

	/**
	 * What fills the gap under a placed footprint: nothing, a foundation down to the terrain, or
	 * columns under solid footprint blocks through water and air.
	 */
	public enum SupportMode {
		NONE,
		TERRAIN_FOUNDATION,
		/**
		 * Used by HORACE alone.
		 */
		HORACE_TERRAIN_FOUNDATION,
		WATER_SOLID_FOOTPRINT
	}
}
