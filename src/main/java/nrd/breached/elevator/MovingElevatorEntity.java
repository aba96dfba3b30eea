/*
 * Defines a display entity that shows one part of an elevator movement, placed relative to a
 * source block position. configure assigns the movement UUID, part index and count, source and
 * target positions and appearance, and marks the part configured. On the server, each tick then
 * reports a configured part to ElevatorManager. The movement data is saved under named keys.
 * Loading recomputes the configured flag, so a part whose saved data is missing or inconsistent is
 * not tracked.
 */
package nrd.breached.elevator;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4590;
import net.minecraft.class_8113;

import nrd.breached.Breached;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class MovingElevatorEntity extends class_8113.class_8115 {
	private static final String MOVEMENT_ID_KEY = "breached_movement_id";
	private static final String PART_INDEX_KEY = "breached_part_index";
	private static final String PART_COUNT_KEY = "breached_part_count";
	private static final String SOURCE_X_KEY = "breached_source_x";
	private static final String SOURCE_Y_KEY = "breached_source_y";
	private static final String SOURCE_Z_KEY = "breached_source_z";
	private static final String TARGET_X_KEY = "breached_target_x";
	private static final String TARGET_Y_KEY = "breached_target_y";
	private static final String TARGET_Z_KEY = "breached_target_z";
	/**
	 * Shifts the shown block half a block back on X and Z, so a block drawn at the entity's
	 * position, which setMovingOffset puts at a block center, fills that block column; no rotation
	 * and unit scale.
	 */
	private static final class_4590 CENTERED_BLOCK_TRANSFORM = new class_4590(
		new Vector3f(-0.5F, 0.0F, -0.5F),
		new Quaternionf(),
		new Vector3f(1.0F, 1.0F, 1.0F),
		new Quaternionf()
	);
	/**
	 * Null until configure runs, or after loading saved data without a parseable UUID.
	 */
	private UUID movementId;
	/**
	 * Reads as -1 when loaded without a stored index.
	 */
	private int partIndex;
	private int partCount;
	/**
	 * Both positions stay at the origin until configure or a load sets them.
	 */
	private class_2338 sourcePos = class_2338.field_10980;
	private class_2338 targetPos = class_2338.field_10980;
	/**
	 * Set by configure and recomputed on load; only configured parts are tracked each tick and
	 * only they save their movement data.
	 */
	private boolean configured;

	public MovingElevatorEntity(class_1299<?> entityType, class_1937 world) {
		super(entityType, world);
		this.method_5875(true);
		this.method_5684(true);
		// Until configure sets another state, the part shows the elevator block's default state,
		// centered by CENTERED_BLOCK_TRANSFORM.
		this.method_48883(Breached.ELEVATOR_BLOCK.method_9564());
		this.method_48849(CENTERED_BLOCK_TRANSFORM);
		this.method_52526(2);
	}

	public void configure(UUID movementId, int partIndex, int partCount, class_2338 sourcePos, class_2338 targetPos, class_2680 appearanceState) {
		this.movementId = movementId;
		this.partIndex = partIndex;
		this.partCount = partCount;
		// Immutable copies are kept, so a mutable position passed in cannot later move the part.
		this.sourcePos = sourcePos.method_10062();
		this.targetPos = targetPos.method_10062();
		this.configured = true;
		this.method_48883(appearanceState);
		// Starts the part at the source block with no vertical offset.
		this.setMovingOffset(0);
	}

	@Override
	public void method_5773() {
		super.method_5773();
		// Tracking runs only in the server-side world and only after configure or a valid load.
		if (!method_73183().method_8608() && this.configured) {
			ElevatorManager.trackMovingPart(this);
		}
	}

	@Override
	public boolean method_5810() {
		return false;
	}

	@Override
	public boolean method_30948(class_1297 entity) {
		// Collidable for any entity while the part is not removed and its shown state is not air.
		return !this.method_31481() && !this.method_48884().method_26215();
	}

	@Override
	public boolean method_5863() {
		return false;
	}

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
		this.movementId = view.method_71441(MOVEMENT_ID_KEY).flatMap(MovingElevatorEntity::parseUuid).orElse(null);
		// A missing index reads as -1 and a missing count as 0, and both fail the check below, so
		// a part saved without movement data stays unconfigured.
		this.partIndex = view.method_71424(PART_INDEX_KEY, -1);
		this.partCount = view.method_71424(PART_COUNT_KEY, 0);
		this.sourcePos = new class_2338(
			view.method_71424(SOURCE_X_KEY, 0),
			view.method_71424(SOURCE_Y_KEY, 0),
			view.method_71424(SOURCE_Z_KEY, 0)
		);
		this.targetPos = new class_2338(
			view.method_71424(TARGET_X_KEY, 0),
			view.method_71424(TARGET_Y_KEY, 0),
			view.method_71424(TARGET_Z_KEY, 0)
		);
		// E.g. index 2 with count 3 is valid; index 3 with count 3, a negative index, or a missing
		// UUID leaves the part unconfigured.
		this.configured = this.movementId != null && this.partIndex >= 0 && this.partCount > 0 && this.partIndex < this.partCount;
	}

	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		// Unconfigured parts write no movement keys, so on reload their defaults fail the
		// configured check again.
		if (this.configured && this.movementId != null) {
			view.method_71469(MOVEMENT_ID_KEY, this.movementId.toString());
			view.method_71465(PART_INDEX_KEY, this.partIndex);
			view.method_71465(PART_COUNT_KEY, this.partCount);
			view.method_71465(SOURCE_X_KEY, this.sourcePos.method_10263());
			view.method_71465(SOURCE_Y_KEY, this.sourcePos.method_10264());
			view.method_71465(SOURCE_Z_KEY, this.sourcePos.method_10260());
			view.method_71465(TARGET_X_KEY, this.targetPos.method_10263());
			view.method_71465(TARGET_Y_KEY, this.targetPos.method_10264());
			view.method_71465(TARGET_Z_KEY, this.targetPos.method_10260());
		}
	}

	public UUID getMovementId() {
		return this.movementId;
	}

	public int getPartIndex() {
		return this.partIndex;
	}

	public int getPartCount() {
		return this.partCount;
	}

	public class_2338 getSourcePos() {
		return this.sourcePos;
	}

	public class_2338 getTargetPos() {
		return this.targetPos;
	}

	public boolean isConfigured() {
		return this.configured;
	}

	public void setMovingOffset(double verticalOffset) {
		// Centers the part horizontally on the source block and raises it by the offset; e.g.
		// source (4, 10, -3) with offset 2.5 gives (4.5, 12.5, -2.5).
		this.method_5814(this.sourcePos.method_10263() + 0.5, this.sourcePos.method_10264() + verticalOffset, this.sourcePos.method_10260() + 0.5);
	}

	/**
	 * Returns empty instead of throwing on a malformed string, so a bad saved UUID leaves
	 * movementId null and the part unconfigured.
	 */
	private static Optional<UUID> parseUuid(String value) {
		try {
			return Optional.of(UUID.fromString(value));
		} catch (IllegalArgumentException exception) {
			return Optional.empty();
		}
	}
}
