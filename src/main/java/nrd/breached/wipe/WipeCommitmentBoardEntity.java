/*
 * Each server tick, this entity copies WipeSignupManager's current Snapshot into five data
 * entries, which the getters read back, with negative numbers clamped to zero. The entity hangs
 * from an attachment position with a facing. Its box is 7 wide, 4 tall and 1/16 thick. The facing
 * is saved under the "facing" key and also travels in the spawn packet. The commit button sits
 * three blocks from the attachment position, and WipeSignupManager finds a board by matching that
 * position. Damage is always refused, while breaking plays a sound and can drop the board item.
 */
package nrd.breached.wipe;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1530;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2604;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3231;
import net.minecraft.class_3417;

import nrd.breached.Breached;

public final class WipeCommitmentBoardEntity extends class_1530 {
	/**
	 * Width and height in blocks, used by method_59943 to size the box; the button offset is the
	 * count passed to method_10087 from the attachment position.
	 */
	public static final int BLOCK_WIDTH = 7;
	public static final int BLOCK_HEIGHT = 4;
	private static final int COMMIT_BUTTON_VERTICAL_OFFSET = 3;

	private static final String FACING_KEY = "facing";
	/**
	 * Each of the five entries mirrors one Snapshot component, and the defaults registered in
	 * method_5693 must use the type each entry was created with.
	 */
	private static final class_2940<Integer> COMMITTED_COUNT = class_2945.method_12791(
		WipeCommitmentBoardEntity.class,
		class_2943.field_13327
	);
	private static final class_2940<String> WIPE_ID = class_2945.method_12791(
		WipeCommitmentBoardEntity.class,
		class_2943.field_13326
	);
	private static final class_2940<Long> STARTS_AT_MILLIS = class_2945.method_12791(
		WipeCommitmentBoardEntity.class,
		class_2943.field_39965
	);
	private static final class_2940<Boolean> HAS_DATA = class_2945.method_12791(
		WipeCommitmentBoardEntity.class,
		class_2943.field_13323
	);
	private static final class_2940<Boolean> ONLINE = class_2945.method_12791(
		WipeCommitmentBoardEntity.class,
		class_2943.field_13323
	);

	public WipeCommitmentBoardEntity(class_1299<? extends WipeCommitmentBoardEntity> entityType, class_1937 world) {
		super(entityType, world);
	}

	/**
	 * Sets the facing at once, so the box and the saved facing are valid before the first tick.
	 */
	public WipeCommitmentBoardEntity(class_1937 world, class_2338 attachmentPos, class_2350 facing) {
		super(Breached.WIPE_COMMITMENT_BOARD_ENTITY, world, attachmentPos);
		method_6892(facing);
	}

	/**
	 * The defaults (0, "", 0L, false, false) are the same values that Snapshot.empty() holds, so a
	 * board that has never been updated looks like an empty snapshot.
	 */
	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		super.method_5693(builder);
		builder.method_56912(COMMITTED_COUNT, 0);
		builder.method_56912(WIPE_ID, "");
		builder.method_56912(STARTS_AT_MILLIS, 0L);
		builder.method_56912(HAS_DATA, false);
		builder.method_56912(ONLINE, false);
	}

	/**
	 * The centre is shifted -15/32 along the facing and half a block along field_11033, and only
	 * the facing axis gets the 1/16 thickness. For example, a facing on the X axis gives a box of
	 * 1/16 by 4 by 7.
	 */
	@Override
	protected class_238 method_59943(class_2338 attachmentPos, class_2350 facing) {
		class_243 center = class_243.method_24953(attachmentPos)
			.method_43206(facing, -15.0 / 32.0)
			.method_43206(class_2350.field_11033, 0.5);
		class_2350.class_2351 axis = facing.method_10166();
		double widthX = axis == class_2350.class_2351.field_11048 ? 1.0 / 16.0 : BLOCK_WIDTH;
		double widthZ = axis == class_2350.class_2351.field_11051 ? 1.0 / 16.0 : BLOCK_WIDTH;

		return class_238.method_30048(center, widthX, BLOCK_HEIGHT, widthZ);
	}

	@Override
	public void method_5773() {
		super.method_5773();
		// Only a class_3218 world refreshes the values, and any other world keeps what its entity
		// data already holds.
		if (!(method_73183() instanceof class_3218)) {
			return;
		}

		// Runs on every tick, and setIfChanged keeps the unchanged values from being written
		// again.
		applySnapshot(WipeSignupManager.getSnapshot());
	}

	public boolean isCommitButtonAt(class_2338 pos) {
		return getCommitButtonPos().equals(pos);
	}

	public class_2338 getCommitButtonPos() {
		return method_59940().method_10087(COMMIT_BUTTON_VERTICAL_OFFSET);
	}

	private void applySnapshot(WipeSignupManager.Snapshot snapshot) {
		setIfChanged(COMMITTED_COUNT, snapshot.committedCount());
		setIfChanged(WIPE_ID, snapshot.wipeId());
		setIfChanged(STARTS_AT_MILLIS, snapshot.startsAtMillis());
		setIfChanged(HAS_DATA, snapshot.hasData());
		setIfChanged(ONLINE, snapshot.online());
	}

	/**
	 * The stored value is never null, because every entry gets a default, so equals can be called
	 * on it directly.
	 */
	private <T> void setIfChanged(class_2940<T> trackedData, T value) {
		if (!field_6011.method_12789(trackedData).equals(value)) {
			field_6011.method_12778(trackedData, value);
		}
	}

	public int getCommittedCount() {
		// A negative count is shown as 0, for example -5 becomes 0. parseSnapshot already rejects
		// negative counts, so this only matters for values set elsewhere.
		return Math.max(0, (int)field_6011.method_12789(COMMITTED_COUNT));
	}

	public String getWipeId() {
		return field_6011.method_12789(WIPE_ID);
	}

	public long getStartsAtMillis() {
		// A start instant before the epoch gives negative millis, which are clamped to 0.
		return Math.max(0L, (long)field_6011.method_12789(STARTS_AT_MILLIS));
	}

	public boolean hasSignupData() {
		return field_6011.method_12789(HAS_DATA);
	}

	public boolean isSignupServiceOnline() {
		return field_6011.method_12789(ONLINE);
	}

	@Override
	protected void method_5652(class_11372 view) {
		// The facing is written before the superclass data, using the same key and codec that
		// method_5749 reads.
		view.method_71468(FACING_KEY, class_2350.field_57038, method_5735());
		super.method_5652(view);
	}

	@Override
	protected void method_5749(class_11368 view) {
		// A missing facing defaults to field_11035. It is applied after super.method_5749, so it
		// is the last facing set on load.
		class_2350 facing = view.method_71426(FACING_KEY, class_2350.field_57038).orElse(class_2350.field_11035);
		super.method_5749(view);
		method_6892(facing);
	}

	@Override
	public boolean method_64397(class_3218 world, class_1282 source, float amount) {
		// Returns false for every source and amount.
		return false;
	}

	@Override
	public void method_6889(class_3218 world, class_1297 breaker) {
		// The item drops only while game rule field_19393 is on, and only if the breaker is not a
		// player or is a player for whom method_68878 returns false.
		method_5783(class_3417.field_14809, 1.0F, 1.0F);
		if (world.method_64395().method_76185(class_1928.field_19393)
			&& (!(breaker instanceof class_1657 player) || !player.method_68878())) {
			method_5706(world, Breached.WIPE_COMMITMENT_BOARD);
		}
	}

	@Override
	public void method_6894() {
		method_5783(class_3417.field_14875, 1.0F, 1.0F);
	}

	@Override
	public class_2596<class_2602> method_18002(class_3231 entityTrackerEntry) {
		// The packet carries the facing id and the attachment position, and method_31471 decodes
		// that id back into the facing on arrival.
		return new class_2604(this, method_5735().method_10146(), method_59940());
	}

	@Override
	public class_243 method_43390() {
		// The reported position is built from the attachment block position, not from the box
		// centre.
		return class_243.method_24954(method_59940());
	}

	@Override
	public void method_31471(class_2604 packet) {
		super.method_31471(packet);
		method_6892(class_2350.method_10143(packet.method_11166()));
	}

	@Override
	public class_1799 method_31480() {
		// Gives the same item that method_6889 drops.
		return new class_1799(Breached.WIPE_COMMITMENT_BOARD);
	}
}
