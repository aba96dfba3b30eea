/*
 * Locates the casino bridge course inside the placed casino surface template and records its
 * geometry. resolve reads the template's placed blocks and requires exactly one start button, one
 * finish button carrying the class_2741.field_12481 property, and PAIR_COUNT * 2 bridge panes. It
 * groups the panes into side-by-side pairs ordered by distance from the start button, checks a 3
 * by 3 gate next to the finish button, and derives the progress direction and a padded course box.
 * The resulting record copies its lists and answers position queries: whether the needed chunks
 * are loaded, whether a point lies in the course or past the gate, and where the start-side
 * standing point is.
 */
package nrd.breached.worldgen.structure.event.casino;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;

import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacementState;
import nrd.breached.worldgen.structure.placement.StructureTemplateInspector;
import nrd.breached.worldgen.structure.placement.StructureTemplateRepository;

/**
 * pairs is ordered from nearest to farthest from startButton, and each pair's panes are sorted
 * along the sideways axis; rewardGateBlocks holds the 9 gate cells; courseBounds is the padded box
 * around all of them.
 */
public record CasinoBridgeLayout(
		class_2338 startButton,
		class_2338 finishButton,
		List<BridgePair> pairs,
		List<class_2338> rewardGateBlocks,
		class_2350 progressDirection,
		class_238 courseBounds
) {
	/**
	 * Padding added around the course box: 3 blocks on each horizontal side, 4 below and 6 above.
	 */
	private static final int COURSE_HORIZONTAL_MARGIN = 3;
	private static final int COURSE_BELOW_MARGIN = 4;
	private static final int COURSE_ABOVE_MARGIN = 6;

	/**
	 * Runs both buttons through method_10062 and copies both lists with List.copyOf, so later
	 * changes to the caller's lists do not reach the layout and null elements are rejected.
	 */
	public CasinoBridgeLayout {
		startButton = startButton.method_10062();
		finishButton = finishButton.method_10062();
		pairs = List.copyOf(pairs);
		rewardGateBlocks = List.copyOf(rewardGateBlocks);
	}

	public static Optional<CasinoBridgeLayout> resolve(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement) {
		// The saved placement's origin coordinates are used as the combined casino origin.
		return resolve(world, new class_2338(placement.originX(), placement.originY(), placement.originZ()));
	}

	public static Optional<CasinoBridgeLayout> resolve(class_3218 world, class_2338 combinedOrigin) {
		// When the casino layout cannot be loaded there is no bridge to describe, so the result is
		// empty.
		Optional<StructureTemplateRepository.CasinoLayout> casinoLayout = StructureTemplateRepository.loadCasinoLayout(world);
		if (casinoLayout.isEmpty()) {
			return Optional.empty();
		}

		StructureTemplateRepository.CasinoPiece surfacePiece = casinoLayout.get().surfacePiece();
		// The surface piece sits at its own offset from the combined origin, and its blocks are
		// laid out with the CASINO definition's mirror and rotation so positions match the world.
		class_2338 surfaceOrigin = combinedOrigin.method_10069(surfacePiece.offsetX(), surfacePiece.offsetY(), surfacePiece.offsetZ());
		List<StructureTemplateInspector.PlacedBlock> surfaceBlocks = StructureTemplateInspector.getPlacedBlocks(
				world,
				BreachedStructureDefinitions.CASINO,
				surfacePiece.template(),
				surfaceOrigin,
				BreachedStructureDefinitions.CASINO.mirror(),
				BreachedStructureDefinitions.CASINO.rotation(),
				false
		);

		// Every template position is kept in states so the gate check below can look up what the
		// template puts at a given cell.
		Map<class_2338, class_2680> states = new HashMap<>();
		List<class_2338> bridgePanes = new ArrayList<>();
		List<class_2338> startButtons = new ArrayList<>();
		List<class_2338> finishButtons = new ArrayList<>();
		class_2680 finishButtonState = null;
		for (StructureTemplateInspector.PlacedBlock block : surfaceBlocks) {
			states.put(block.pos(), block.state());
			if (block.state().method_27852(class_2246.field_9997)) {
				bridgePanes.add(block.pos());
			} else if (block.state().method_27852(class_2246.field_37559)) {
				startButtons.add(block.pos());
			} else if (block.state().method_27852(class_2246.field_54724)) {
				finishButtons.add(block.pos());
				finishButtonState = block.state();
			}
		}

		// Any deviation from the expected shape aborts rather than guessing: exactly one of each
		// button, 12 panes for 6 pairs, and a finish button whose facing property can be read.
		if (startButtons.size() != 1 || finishButtons.size() != 1 || bridgePanes.size() != CasinoBridgeRules.PAIR_COUNT * 2 || finishButtonState == null || !finishButtonState.method_28498(class_2741.field_12481)) {
			return Optional.empty();
		}

		class_2338 startButton = startButtons.getFirst();
		class_2338 finishButton = finishButtons.getFirst();
		Optional<List<BridgePair>> pairs = groupPairs(bridgePanes, startButton);
		if (pairs.isEmpty()) {
			return Optional.empty();
		}

		class_2350 finishFacing = finishButtonState.method_11654(class_2741.field_12481);
		class_2350 gateSideways = finishFacing.method_10170();
		// The gate is anchored one step from the finish button along finishFacing's method_10153,
		// then shifted by method_10084.
		class_2338 gateBottomCenter = finishButton.method_10093(finishFacing.method_10153()).method_10084();
		List<class_2338> gateBlocks = new ArrayList<>();
		// Builds a grid of 3 heights (0 to 2) by 3 side offsets (-1 to 1) along gateSideways,
		// giving 9 cells. Every cell must hold field_10033 in the template; a position absent from
		// the template counts as field_10124's default state, which fails the check.
		for (int height = 0; height < 3; height++) {
			for (int side = -1; side <= 1; side++) {
				class_2338 gatePos = gateBottomCenter.method_10086(height).method_10079(gateSideways, side);
				if (!states.getOrDefault(gatePos, class_2246.field_10124.method_9564()).method_27852(class_2246.field_10033)) {
					return Optional.empty();
				}
				gateBlocks.add(gatePos.method_10062());
			}
		}

		// A null direction means the first and last pairs share a center, so no course axis
		// exists.
		class_2350 progressDirection = getProgressDirection(pairs.get(), startButton, finishButton);
		if (progressDirection == null) {
			return Optional.empty();
		}

		// The course box spans the panes, gate cells and both buttons before the margins are
		// applied.
		List<class_2338> coursePositions = new ArrayList<>(bridgePanes);
		coursePositions.addAll(gateBlocks);
		coursePositions.add(startButton);
		coursePositions.add(finishButton);
		class_238 courseBounds = createCourseBounds(coursePositions);

		return Optional.of(new CasinoBridgeLayout(startButton, finishButton, pairs.get(), gateBlocks, progressDirection, courseBounds));
	}

	public List<class_2338> allBridgePanes() {
		return this.pairs.stream()
				.flatMap(pair -> pair.panes().stream())
				.toList();
	}

	/**
	 * Reading the first pane is enough because groupPairs accepts only panes that all share one y
	 * value.
	 */
	public int bridgeY() {
		return this.pairs.getFirst().panes().getFirst().method_10264();
	}

	/**
	 * Each position is turned into chunk coordinates with floorDiv by 16, so x = -1 maps to chunk
	 * -1 rather than 0. The check stops at the first chunk for which world.method_8393 is false.
	 */
	public boolean positionsLoaded(class_3218 world) {
		for (class_2338 pos : this.allBridgePanes()) {
			if (!world.method_8393(Math.floorDiv(pos.method_10263(), 16), Math.floorDiv(pos.method_10260(), 16))) {
				return false;
			}
		}

		for (class_2338 pos : this.rewardGateBlocks) {
			if (!world.method_8393(Math.floorDiv(pos.method_10263(), 16), Math.floorDiv(pos.method_10260(), 16))) {
				return false;
			}
		}

		return world.method_8393(Math.floorDiv(this.startButton.method_10263(), 16), Math.floorDiv(this.startButton.method_10260(), 16))
				&& world.method_8393(Math.floorDiv(this.finishButton.method_10263(), 16), Math.floorDiv(this.finishButton.method_10260(), 16));
	}

	public boolean containsCoursePosition(class_243 pos) {
		return this.courseBounds.method_1006(pos);
	}

	public boolean containsCoursePosition(class_2338 pos) {
		// A block position is tested through the class_243 that method_24953 builds from it.
		return this.courseBounds.method_1006(class_243.method_24953(pos));
	}

	/**
	 * A point counts as inside the reward room when it is within the course box, lies beyond the
	 * gate center along progressDirection, and is at most 3.5 blocks off the course line.
	 */
	public boolean isInsideRewardRoom(class_243 pos) {
		if (!this.courseBounds.method_1006(pos)) {
			return false;
		}

		class_243 gateCenter = this.gateCenter();
		// forward is the signed distance past the gate center, projected on the direction's x and
		// z step components. For example, 1.5 blocks past the gate and 2 to the side gives forward
		// 1.5 and lateral 2, which is inside; a lateral of 4 is outside.
		double forward = (pos.field_1352 - gateCenter.field_1352) * this.progressDirection.method_10148()
				+ (pos.field_1350 - gateCenter.field_1350) * this.progressDirection.method_10165();
		// lateral measures only the horizontal axis across the course: z when progress runs along
		// field_11048, x otherwise.
		double lateral = this.progressDirection.method_10166() == class_2350.class_2351.field_11048
				? Math.abs(pos.field_1350 - gateCenter.field_1350)
				: Math.abs(pos.field_1352 - gateCenter.field_1352);
		return forward > 0.0 && lateral <= 3.5;
	}

	/**
	 * Two blocks from the first pair's center, stepping toward the start side, at 1.05 above the
	 * bridge's y value.
	 */
	public class_243 startSideSafePosition() {
		BridgePair firstPair = this.pairs.getFirst();
		class_243 pairCenter = midpoint(firstPair.panes().get(0), firstPair.panes().get(1));
		class_2350 towardStart = this.progressDirection.method_10153();
		return new class_243(
				pairCenter.field_1352 + towardStart.method_10148() * 2.0,
				this.bridgeY() + 1.05,
				pairCenter.field_1350 + towardStart.method_10165() * 2.0
		);
	}

	private class_243 gateCenter() {
		double x = 0.0;
		double y = 0.0;
		double z = 0.0;
		for (class_2338 pos : this.rewardGateBlocks) {
			x += pos.method_10263() + 0.5;
			y += pos.method_10264() + 0.5;
			z += pos.method_10260() + 0.5;
		}

		// After resolve the divisor is 9, so the result is the center of the 3 by 3 gate.
		double divisor = this.rewardGateBlocks.size();
		return new class_243(x / divisor, y / divisor, z / divisor);
	}

	/**
	 * Sorts the panes into pairs that lie across the progress axis. For example, 12 panes at x =
	 * 10..15 and z in {4, 6} have 6 x values and 2 z values, so the axis is field_11048 and the
	 * panes are grouped by x.
	 */
	private static Optional<List<BridgePair>> groupPairs(List<class_2338> panes, class_2338 startButton) {
		Set<Integer> xValues = new HashSet<>();
		Set<Integer> zValues = new HashSet<>();
		Set<Integer> yValues = new HashSet<>();
		for (class_2338 pane : panes) {
			xValues.add(pane.method_10263());
			yValues.add(pane.method_10264());
			zValues.add(pane.method_10260());
		}

		// Every pane must sit at the same height; bridgeY relies on this.
		if (yValues.size() != 1) {
			return Optional.empty();
		}

		class_2350.class_2351 progressAxis;
		if (xValues.size() == CasinoBridgeRules.PAIR_COUNT && zValues.size() == 2) {
			progressAxis = class_2350.class_2351.field_11048;
		} else if (zValues.size() == CasinoBridgeRules.PAIR_COUNT && xValues.size() == 2) {
			progressAxis = class_2350.class_2351.field_11051;
		} else {
			return Optional.empty();
		}

		Map<Integer, List<class_2338>> grouped = new HashMap<>();
		for (class_2338 pane : panes) {
			int key = progressAxis == class_2350.class_2351.field_11048 ? pane.method_10263() : pane.method_10260();
			grouped.computeIfAbsent(key, ignored -> new ArrayList<>()).add(pane.method_10062());
		}

		// This catches uneven groups such as three panes at one key and one at another, which the
		// distinct-value counts alone would let through.
		if (grouped.size() != CasinoBridgeRules.PAIR_COUNT || grouped.values().stream().anyMatch(group -> group.size() != 2)) {
			return Optional.empty();
		}

		// Within a pair the panes are sorted by the sideways coordinate, so index 0 is always the
		// lower one, e.g. z = 4 before z = 6.
		Comparator<class_2338> sideComparator = progressAxis == class_2350.class_2351.field_11048
				? Comparator.comparingInt(class_2382::method_10260)
				: Comparator.comparingInt(class_2382::method_10263);
		// The pairs are ordered by the horizontal distance from their midpoint to the start
		// button, so index 0 is the pair nearest the start.
		List<BridgePair> pairs = grouped.values().stream()
				.peek(group -> group.sort(sideComparator))
				.map(BridgePair::new)
				.sorted(Comparator.comparingDouble(pair -> horizontalSquaredDistance(midpoint(pair.panes().get(0), pair.panes().get(1)), startButton)))
				.toList();
		return Optional.of(pairs);
	}

	/**
	 * Takes the larger horizontal offset between the first and last pair centers and picks a
	 * direction by its sign. A tie with a nonzero offset falls to the z branch, and zero offsets
	 * return null.
	 */
	private static class_2350 getProgressDirection(List<BridgePair> pairs, class_2338 startButton, class_2338 finishButton) {
		class_243 firstCenter = midpoint(pairs.getFirst().panes().get(0), pairs.getFirst().panes().get(1));
		class_243 lastCenter = midpoint(pairs.getLast().panes().get(0), pairs.getLast().panes().get(1));
		double dx = lastCenter.field_1352 - firstCenter.field_1352;
		double dz = lastCenter.field_1350 - firstCenter.field_1350;
		class_2350 direction;
		if (Math.abs(dx) > Math.abs(dz)) {
			direction = dx < 0.0 ? class_2350.field_11039 : class_2350.field_11034;
		} else if (Math.abs(dz) > 0.0) {
			direction = dz < 0.0 ? class_2350.field_11043 : class_2350.field_11035;
		} else {
			return null;
		}

		// If the finish button is closer to the start than the last pair is, the direction is
		// flipped.
		double finishDistance = horizontalSquaredDistance(class_243.method_24953(finishButton), startButton);
		double lastDistance = horizontalSquaredDistance(lastCenter, startButton);
		return finishDistance >= lastDistance ? direction : direction.method_10153();
	}

	/**
	 * Maximum bounds get an extra +1 because a block occupies [n, n+1). For example, panes at x =
	 * 10..15 give a box from 7 to 19 on x.
	 */
	private static class_238 createCourseBounds(List<class_2338> positions) {
		int minX = positions.stream().mapToInt(class_2382::method_10263).min().orElse(0);
		int minY = positions.stream().mapToInt(class_2382::method_10264).min().orElse(0);
		int minZ = positions.stream().mapToInt(class_2382::method_10260).min().orElse(0);
		int maxX = positions.stream().mapToInt(class_2382::method_10263).max().orElse(0);
		int maxY = positions.stream().mapToInt(class_2382::method_10264).max().orElse(0);
		int maxZ = positions.stream().mapToInt(class_2382::method_10260).max().orElse(0);
		return new class_238(
				minX - COURSE_HORIZONTAL_MARGIN,
				minY - COURSE_BELOW_MARGIN,
				minZ - COURSE_HORIZONTAL_MARGIN,
				maxX + COURSE_HORIZONTAL_MARGIN + 1,
				maxY + COURSE_ABOVE_MARGIN + 1,
				maxZ + COURSE_HORIZONTAL_MARGIN + 1
		);
	}

	/**
	 * Adds 0.5 so the result is a block center: (10,64,4) and (10,64,6) give (10.5, 64.5, 5.5).
	 */
	private static class_243 midpoint(class_2338 first, class_2338 second) {
		return new class_243(
				(first.method_10263() + second.method_10263()) / 2.0 + 0.5,
				(first.method_10264() + second.method_10264()) / 2.0 + 0.5,
				(first.method_10260() + second.method_10260()) / 2.0 + 0.5
		);
	}

	/**
	 * Ignores y and measures to the center of pos.
	 */
	private static double horizontalSquaredDistance(class_243 point, class_2338 pos) {
		double dx = point.field_1352 - (pos.method_10263() + 0.5);
		double dz = point.field_1350 - (pos.method_10260() + 0.5);
		return dx * dx + dz * dz;
	}

	/**
	 * The pair keeps its own copy of the list of its two panes.
	 */
	public record BridgePair(List<class_2338> panes) {
		public BridgePair {
			panes = List.copyOf(panes);
		}
	}
}
