package nrd.breached.worldgen;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3499;

import nrd.breached.elevator.ElevatorManager;
import nrd.breached.worldgen.structure.placement.StructureSiteEvaluator;
import nrd.breached.worldgen.structure.placement.StructureTemplateInspector;
import nrd.breached.worldgen.structure.placement.StructureTemplatePlacer;
import nrd.breached.worldgen.structure.placement.StructureTemplateRepository;

/**
 * Entry point for template work on a structure definition: loading, sizes, site scoring,
 * candidate generation and placement, each handed to the placement classes that do it.
 */
public final class BreachedStructureSpawnManager {
	private BreachedStructureSpawnManager() {
	}

	public static Optional<class_3499> loadTemplate(class_3218 world, BreachedStructureDefinition definition) {
		return StructureTemplateRepository.load(world, definition);
	}

	public static class_2382 getPlacementFootprintSize(class_3218 world, BreachedStructureDefinition definition, class_3499 template) {
		return StructureTemplateRepository.getPlacementFootprintSize(world, definition, template);
	}

	public static class_2382 getRotatedSize(class_2382 size, class_2470 rotation) {
		return StructureTemplateInspector.getRotatedSize(size, rotation);
	}

	/**
	 * The footprint is the template's placed size, so composite layouts are scored over their
	 * whole area.
	 */
	public static BreachedStructureSite evaluateSite(
		class_3218 world,
		BreachedStructureDefinition definition,
		class_3499 template,
		int originX,
		int originZ,
		int distanceScore,
		boolean allowStableDesertFallback
	) {
		return StructureSiteEvaluator.evaluate(
			world,
			definition,
			getPlacementFootprintSize(world, definition, template),
			originX,
			originZ,
			distanceScore,
			allowStableDesertFallback
		);
	}

	public static List<RadiusCandidate> generateRadiusCandidates(
		long worldSeed,
		long seedSalt,
		int centerX,
		int centerZ,
		int minRadius,
		int maxRadius,
		int count,
		boolean roughlyOpposed
	) {
		// Each evaluator candidate is copied field for field into RadiusCandidate, in generation
		// order; the returned list is unmodifiable.
		return StructureSiteEvaluator.generateRadiusCandidates(worldSeed, seedSalt, centerX, centerZ, minRadius, maxRadius, count, roughlyOpposed)
			.stream()
			.map(candidate -> new RadiusCandidate(candidate.index(), candidate.x(), candidate.z(), candidate.radius(), candidate.angle()))
			.toList();
	}

	/**
	 * Elevator platforms inside the footprint are removed first, so none is left inside the
	 * structure.
	 */
	public static BreachedStructurePlacement place(
		class_3218 world,
		BreachedStructureDefinition definition,
		class_3499 template,
		int x,
		int y,
		int z,
		class_2415 mirror,
		class_2470 rotation,
		BreachedStructureSite site
	) {
		// Platforms are cleared before placement, so the template is written over a footprint
		// already free of them.
		ElevatorManager.removeElevatorPlatformsInside(world, new class_2338(x, y, z), getPlacementFootprintSize(world, definition, template));
		return StructureTemplatePlacer.place(world, definition, template, x, y, z, mirror, rotation, site);
	}

	/**
	 * The non-air blocks the template puts in the world at origin, with their placed states.
	 */
	public static List<TemplatePlacedBlock> getTemplatePlacedBlocks(
		class_3218 world,
		BreachedStructureDefinition definition,
		class_3499 template,
		class_2338 origin,
		class_2415 mirror,
		class_2470 rotation
	) {
		// Each inspected block is copied into TemplatePlacedBlock in the inspector's order; the
		// returned list is unmodifiable.
		return StructureTemplateInspector.getPlacedBlocks(world, definition, template, origin, mirror, rotation, false)
			.stream()
			.map(block -> new TemplatePlacedBlock(block.pos(), block.state()))
			.toList();
	}

	/**
	 * A planned candidate: its 1-based index in the seeded list, the block it names and where it
	 * lies on the ring.
	 */
	public record RadiusCandidate(int index, int x, int z, int radius, double angle) {
	}

	public record TemplatePlacedBlock(class_2338 pos, class_2680 state) {
	}
}
