/*
 * Builds each Breached structure definition once, as a constant, through a private Builder whose
 * defaults a few chained calls override. The factories major, general and minor set the shared
 * starting points: general adds the square region, spacing and candidate count every general major
 * uses, and minor makes a structure optional and unprotected. The lists group the constants for
 * planning, for lookups over all structures and for protection, while key, isMinorPoi and
 * isForestTolerantGroundMinorPoi answer questions about one definition. applyPresetOverrides
 * copies a definition back into a Builder through from and rescales only its two radii.
 */
package nrd.breached.worldgen;

import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

import nrd.breached.worldgen.BreachedStructureDefinition.AirPlacementMode;
import nrd.breached.worldgen.BreachedStructureDefinition.HeightSelection;
import nrd.breached.worldgen.BreachedStructureDefinition.PlacementMode;
import nrd.breached.worldgen.BreachedStructureDefinition.PrePlacementCheck;
import nrd.breached.worldgen.BreachedStructureDefinition.SpacingGroup;
import nrd.breached.worldgen.BreachedStructureDefinition.SpacingPolicy;
import nrd.breached.worldgen.BreachedStructureDefinition.SpawnImportance;
import nrd.breached.worldgen.BreachedStructureDefinition.SupportMode;
import nrd.breached.worldgen.BreachedStructureDefinition.SurfaceRequirement;
import nrd.breached.worldgen.BreachedStructureDefinition.TerrainValidation;

/**
 * The structures Breached places. Radii are written for the MEDIUM preset (a 1500-block map) and
 * scaled to the world's preset by applyPresetOverrides.
 */
public final class BreachedStructureDefinitions {
	/**
	 * General majors share one square region, 450 blocks from the centre on either axis.
	 */
	private static final int GENERAL_SQUARE_EXTENT = 2 * 15 * 15;

	/**
	 * Radius 0 to 0 with one candidate fixes the Town Hall at the map centre; applyPresetOverrides
	 * keeps it there because 0 scales to 0.
	 */
	public static final BreachedStructureDefinition TOWNHALL = major("townhall", "Town Hall", 1000, 0x2D3A5F1BL)
		.radius(0, 0).candidates(1).support(SupportMode.TERRAIN_FOUNDATION).build();
	/**
	 * Shares its ring, opposed flag and 150/300 spacing with the Nether Dragon; only the portal
	 * carries the NO_ACTIVE_NETHER_PORTAL_NEARBY check. BreachedDimensionRules looks up this
	 * constant's key to find official portal sites.
	 */
	public static final BreachedStructureDefinition OFFICIAL_NETHER_PORTAL = major("portal", "Nether Portal", 900, 0x51F0A3C7L)
		.radius(250, 500).opposed().spacing(150, 300).prePlacementCheck(PrePlacementCheck.NO_ACTIVE_NETHER_PORTAL_NEARBY).build();
	public static final BreachedStructureDefinition NETHER_DRAGON = major("netherdragon", "Nether Dragon", 890, 0x6B1C4E2DL)
		.radius(250, 500).opposed().spacing(150, 300).build();
	/**
	 * The only definition here bound to the Nether; its 0 to 0 ring puts it at that dimension's 0,
	 * 0.
	 */
	public static final BreachedStructureDefinition NETHER_FIGHT = major("netherfight", "Nether Fight", 950, 0x1F4D9A33L)
		.dimension(class_1937.field_25180).radius(0, 0).candidates(1).flatGround(false, TerrainValidation.LENIENT)
		.support(SupportMode.NONE).build();
	public static final BreachedStructureDefinition END_PORTAL = major("endportal", "End Portal", 850, 0x7A2C3E91L)
		.radius(0, 700).flatGround(false, TerrainValidation.LENIENT).surface(SurfaceRequirement.ALLOW_WATER)
		.support(SupportMode.NONE).build();
	/**
	 * Same 0 to 700 ring as the End Portal, but planned from 8 candidates instead of the default
	 * 24.
	 */
	public static final BreachedStructureDefinition EYEBALL = major("eyeball", "Eyeball", 840, 0x3C8E1F57L)
		.radius(0, 700).candidates(8).flatGround(false, TerrainValidation.LENIENT).surface(SurfaceRequirement.ALLOW_WATER)
		.support(SupportMode.NONE).build();
	/**
	 * The only definition here that allows underground placement.
	 */
	public static final BreachedStructureDefinition SANCTUARY = major("sanctuary", "Sanctuary", 800, 0x4E7B2A19L)
		.radius(150, 600).underground().flatGround(false, TerrainValidation.LENIENT).surface(SurfaceRequirement.ALLOW_WATER)
		.support(SupportMode.NONE).build();
	/**
	 * Needs a mostly-water site with support under its solid footprint; its ring starts at 450,
	 * far from the centre.
	 */
	public static final BreachedStructureDefinition BIG_BOAT = major("bigboat", "Big Boat", 700, 0x2A6F8C4DL)
		.radius(450, 720).flatGround(false, TerrainValidation.LENIENT).surface(SurfaceRequirement.MOSTLY_WATER)
		.support(SupportMode.WATER_SOLID_FOOTPRINT).build();
	/**
	 * Takes general's defaults unchanged: square region 120 to 450, spacing 100/200, 24
	 * candidates, flat dry ground and the default foundation.
	 */
	public static final BreachedStructureDefinition CASINO = general("casino", "Casino", 600, 0x5D3B7E21L).build();
	/**
	 * Sits on the highest sampled surface and drops the flat-ground requirement, unlike the other
	 * generals.
	 */
	public static final BreachedStructureDefinition COLOSSEUM = general("colosseum", "Colosseum", 590, 0x6E4C8F32L)
		.height(HeightSelection.HIGHEST_SURFACE).flatGround(false, TerrainValidation.LENIENT).build();
	public static final BreachedStructureDefinition LABYRINTH = general("labyrinth", "Labyrinth", 580, 0x7F5D9043L).build();
	public static final BreachedStructureDefinition REFINERY = general("refinery", "Refinery", 570, 0x106EA154L).build();
	/**
	 * Only the support mode differs from the general defaults.
	 */
	public static final BreachedStructureDefinition HORACE = general("horace", "Horace", 560, 0x217FB265L)
		.support(SupportMode.HORACE_TERRAIN_FOUNDATION).build();
	public static final BreachedStructureDefinition PINK_TREE = general("pinktree", "Pink Tree", 550, 0x3290C376L).build();
	public static final BreachedStructureDefinition SWORD_STATUE = general("swordstatue", "Sword Statue", 540, 0x43A1D487L).build();
	public static final BreachedStructureDefinition PETER = general("peter", "Peter", 530, 0x54B2E598L).build();
	public static final BreachedStructureDefinition STABLE = general("stable", "Stable", 520, 0x65C3F6A9L).build();
	/**
	 * Passes every test in isForestTolerantGroundMinorPoi: minor, overworld, not a cave, and the
	 * default AVOID_WATER surface.
	 */
	public static final BreachedStructureDefinition HILLSIDE = minor("hillside", "Hillside", 0x76D407BAL)
		.flatGround(false, TerrainValidation.LENIENT).build();
	/**
	 * Fails forest tolerance twice, by its ALLOW_WATER surface and by id, and gets no support.
	 */
	public static final BreachedStructureDefinition SKY_HOME = minor("skyhome", "Sky Home", 0x87E518CBL)
		.flatGround(false, TerrainValidation.LENIENT).surface(SurfaceRequirement.ALLOW_WATER).support(SupportMode.NONE).build();

	/**
	 * Planned majors, reserved and placed by MajorStructurePlacementManager.
	 */
	public static final List<BreachedStructureDefinition> PLANNED_STRUCTURES = List.of(
		TOWNHALL, OFFICIAL_NETHER_PORTAL, NETHER_DRAGON, NETHER_FIGHT, END_PORTAL, EYEBALL, SANCTUARY, BIG_BOAT,
		CASINO, COLOSSEUM, LABYRINTH, REFINERY, HORACE, PINK_TREE, SWORD_STATUE, PETER, STABLE
	);
	/**
	 * The 17 planned majors plus the two minors, 19 in all.
	 */
	public static final List<BreachedStructureDefinition> ALL_STRUCTURES = List.of(
		TOWNHALL, OFFICIAL_NETHER_PORTAL, NETHER_DRAGON, NETHER_FIGHT, END_PORTAL, EYEBALL, SANCTUARY, BIG_BOAT,
		CASINO, COLOSSEUM, LABYRINTH, REFINERY, HORACE, PINK_TREE, SWORD_STATUE, PETER, STABLE, HILLSIDE, SKY_HOME
	);
	/**
	 * minor() switches protection off and no major does, so this holds exactly the 17 planned
	 * majors.
	 */
	public static final List<BreachedStructureDefinition> PROTECTED_STRUCTURES = ALL_STRUCTURES.stream()
		.filter(BreachedStructureDefinition::protectedStructure)
		.toList();

	private BreachedStructureDefinitions() {
	}

	/**
	 * "breached:townhall" for the Town Hall: the template id is also the structure key.
	 */
	public static String key(BreachedStructureDefinition definition) {
		return definition.structureId().toString();
	}

	public static boolean isMinorPoi(BreachedStructureDefinition definition) {
		return definition.spacingGroup() == SpacingGroup.MINOR;
	}

	/**
	 * Minor POIs on dry overworld ground, other than the sky home, may stand among trees.
	 */
	public static boolean isForestTolerantGroundMinorPoi(BreachedStructureDefinition definition) {
		// Of the constants here only HILLSIDE passes; SKY_HOME fails both the surface test and the
		// id test.
		return isMinorPoi(definition)
			&& definition.requiredDimension().equals(class_1937.field_25179)
			&& definition.placementMode() != PlacementMode.CAVE
			&& definition.surfaceRequirement() == SurfaceRequirement.AVOID_WATER
			&& !definition.structureId().equals(SKY_HOME.structureId());
	}

	/**
	 * Radii and square extents scale with the map: SMALL is 1000 blocks across, MEDIUM 1500,
	 * LARGE 2000. Structures at the centre (radius 0) stay there.
	 */
	public static BreachedStructureDefinition applyPresetOverrides(BreachedStructureDefinition definition, BreachedDimensionRules.BreachedPreset preset) {
		// Scale is the ratio of map sizes: SMALL 1000/1500 (about 0.667), LARGE 2000/1500 (about
		// 1.333).
		double scale = switch (preset) {
			case SMALL -> 1000.0D / 1500.0D;
			case MEDIUM -> 1.0D;
			case LARGE -> 2000.0D / 1500.0D;
		};
		// MEDIUM returns the same instance, as the radii are already written for it.
		if (scale == 1.0D) {
			return definition;
		}
		// Only the two radii change; for SQUARE_REGION they are the square's extents. The portal's
		// 250 to 500 becomes 167 to 333 on SMALL (166.7 and 333.3 rounded) and 333 to 667 on
		// LARGE; the general 120 to 450 becomes 80 to 300 and 160 to 600. Spacing distances are
		// copied unscaled.
		return Builder.from(definition)
			.radius((int) Math.round(definition.minRadius() * scale), (int) Math.round(definition.maxRadius() * scale))
			.build();
	}

	/**
	 * A plain Builder with every default: a protected, required overworld major on a radius ring.
	 */
	private static Builder major(String path, String logName, int priority, long seedSalt) {
		return new Builder(path, logName, priority, seedSalt);
	}

	/**
	 * All nine general majors pass through here, so changing these calls moves them all at once.
	 */
	private static Builder general(String path, String logName, int priority, long seedSalt) {
		return major(path, logName, priority, seedSalt)
			.squareRegion(120, GENERAL_SQUARE_EXTENT)
			.spacing(100, 200)
			.candidates(24);
	}

	/**
	 * Minors get priority 0 and countPerWorld 0, are optional and unprotected, and use the
	 * ALL_BREACHED policy with the tighter 48/96 spacing.
	 */
	private static Builder minor(String path, String logName, long seedSalt) {
		Builder builder = new Builder(path, logName, 0, seedSalt);
		builder.spawnImportance = SpawnImportance.OPTIONAL;
		builder.spacingGroup = SpacingGroup.MINOR;
		builder.spacingPolicy = SpacingPolicy.ALL_BREACHED;
		builder.protectedStructure = false;
		builder.countPerWorld = 0;
		return builder.spacing(48, 96);
	}

	/**
	 * Defaults describe a protected, required overworld major on flat dry ground with a dirt
	 * foundation.
	 */
	private static final class Builder {
		private final class_2960 structureId;
		private final String logName;
		private final int priority;
		private final long seedSalt;
		private class_5321<class_1937> requiredDimension = class_1937.field_25179;
		private int countPerWorld = 1;
		private SpawnImportance spawnImportance = SpawnImportance.REQUIRED;
		private SpacingGroup spacingGroup = SpacingGroup.MAJOR;
		private SpacingPolicy spacingPolicy = SpacingPolicy.MAJOR_ONLY;
		private PlacementMode placementMode = PlacementMode.RADIUS;
		/**
		 * Both radii start at 0, so a definition that never calls radius or squareRegion keeps a 0
		 * to 0 ring.
		 */
		private int minRadius;
		private int maxRadius;
		private int plannedCandidateCount = 24;
		private boolean roughlyOpposed;
		private boolean protectedStructure = true;
		private boolean allowUnderground;
		private SurfaceRequirement surfaceRequirement = SurfaceRequirement.AVOID_WATER;
		private HeightSelection heightSelection = HeightSelection.MEDIAN_SURFACE;
		private boolean needsFlatGround = true;
		private TerrainValidation terrainValidation = TerrainValidation.MEDIUM;
		/**
		 * These feed the record's minimum and preferred spacing from Breached structures.
		 */
		private int minimumSpacing = 100;
		private int preferredSpacing = 200;
		private PrePlacementCheck prePlacementCheck = PrePlacementCheck.NONE;
		private SupportMode supportMode = SupportMode.TERRAIN_FOUNDATION;
		/**
		 * The default support block, which support() puts back for every mode other than NONE.
		 */
		private class_2248 supportBlock = class_2246.field_10566;

		private Builder(String path, String logName, int priority, long seedSalt) {
			// Every id gets the breached namespace, which is why key() yields strings such as
			// breached:casino.
			this.structureId = class_2960.method_60655("breached", path);
			this.logName = logName;
			this.priority = priority;
			this.seedSalt = seedSalt;
		}

		private static Builder from(BreachedStructureDefinition definition) {
			// Rebuilds the id from the old id's method_12832 value; the constructor adds the
			// breached namespace again.
			Builder builder = new Builder(definition.structureId().method_12832(), definition.logName(), definition.priority(), definition.seedSalt());
			builder.requiredDimension = definition.requiredDimension();
			builder.countPerWorld = definition.countPerWorld();
			builder.spawnImportance = definition.spawnImportance();
			builder.spacingGroup = definition.spacingGroup();
			builder.spacingPolicy = definition.spacingPolicy();
			builder.placementMode = definition.placementMode();
			builder.minRadius = definition.minRadius();
			builder.maxRadius = definition.maxRadius();
			builder.plannedCandidateCount = definition.plannedCandidateCount();
			builder.roughlyOpposed = definition.roughlyOpposed();
			builder.protectedStructure = definition.protectedStructure();
			builder.allowUnderground = definition.allowUnderground();
			builder.surfaceRequirement = definition.surfaceRequirement();
			builder.heightSelection = definition.heightSelection();
			builder.needsFlatGround = definition.needsFlatGround();
			builder.terrainValidation = definition.terrainValidation();
			builder.minimumSpacing = definition.minimumSpacingFromBreachedStructures();
			builder.preferredSpacing = definition.preferredSpacingFromBreachedStructures();
			builder.prePlacementCheck = definition.prePlacementCheck();
			builder.supportMode = definition.supportMode();
			// supportBlock is copied as is rather than recomputed through support(), so the
			// existing pairing of mode and block survives the copy.
			builder.supportBlock = definition.supportBlock();
			return builder;
		}

		private Builder dimension(class_5321<class_1937> dimension) {
			this.requiredDimension = dimension;
			return this;
		}

		private Builder radius(int minRadius, int maxRadius) {
			this.minRadius = minRadius;
			this.maxRadius = maxRadius;
			return this;
		}

		/**
		 * A square region reuses minRadius and maxRadius as its two extents.
		 */
		private Builder squareRegion(int minExtent, int maxExtent) {
			this.placementMode = PlacementMode.SQUARE_REGION;
			return radius(minExtent, maxExtent);
		}

		private Builder candidates(int plannedCandidateCount) {
			this.plannedCandidateCount = plannedCandidateCount;
			return this;
		}

		private Builder opposed() {
			this.roughlyOpposed = true;
			return this;
		}

		private Builder spacing(int minimumSpacing, int preferredSpacing) {
			this.minimumSpacing = minimumSpacing;
			this.preferredSpacing = preferredSpacing;
			return this;
		}

		private Builder underground() {
			this.allowUnderground = true;
			return this;
		}

		private Builder surface(SurfaceRequirement surfaceRequirement) {
			this.surfaceRequirement = surfaceRequirement;
			return this;
		}

		private Builder height(HeightSelection heightSelection) {
			this.heightSelection = heightSelection;
			return this;
		}

		private Builder flatGround(boolean needsFlatGround, TerrainValidation terrainValidation) {
			this.needsFlatGround = needsFlatGround;
			this.terrainValidation = terrainValidation;
			return this;
		}

		private Builder prePlacementCheck(PrePlacementCheck prePlacementCheck) {
			this.prePlacementCheck = prePlacementCheck;
			return this;
		}

		private Builder support(SupportMode supportMode) {
			this.supportMode = supportMode;
			// Mode and block are set together: NONE gets the other block and every other mode the
			// default; surface() or flatGround() called later leave both alone.
			this.supportBlock = supportMode == SupportMode.NONE ? class_2246.field_10124 : class_2246.field_10566;
			return this;
		}

		private BreachedStructureDefinition build() {
			// Centre 0, 0, zero offsets, one mirror and rotation, sample step 4, both obstruction
			// limits -1, PLACE_AIR and support depth 16 are the same for every definition built
			// here.
			return new BreachedStructureDefinition(
				structureId, logName, requiredDimension, countPerWorld, priority, spawnImportance, spacingGroup,
				spacingPolicy, placementMode, 0, 0, minRadius, maxRadius, plannedCandidateCount, roughlyOpposed,
				seedSalt, 0, 0, 0, class_2415.field_11302, class_2470.field_11467, protectedStructure, allowUnderground,
				surfaceRequirement, heightSelection, needsFlatGround, terrainValidation, 4, -1, -1, minimumSpacing,
				preferredSpacing, prePlacementCheck,
				AirPlacementMode.PLACE_AIR, supportMode, supportBlock, 16
			);
		}
	}
}
