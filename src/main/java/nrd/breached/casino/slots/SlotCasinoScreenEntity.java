/*
 * Runs a slot machine on a 3 by 3 block wall screen. A click on its face becomes 150 by 150 panel
 * coordinates, SlotCasinoLayout turns them into an action, and only a class_3222 player can change
 * the wager or start a round. Starting a round withdraws diamonds through CasinoCurrency, rolls a
 * SlotRound and hands its payout to CasinoPayoutManager with the spin duration as delay. It then
 * writes the symbols, owner name and countdown into the class_2945 entries held in field_6011.
 * Each server tick lowers the countdown, and at zero finishRound reveals the payout and result.
 * activeRound and activeOwnerUuid are kept only in fields, and loading resets everything except
 * facing and wager index.
 */
package nrd.breached.casino.slots;

import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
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
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2604;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3231;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import nrd.breached.Breached;
import nrd.breached.casino.CasinoCurrency;
import nrd.breached.casino.CasinoPayoutManager;
import nrd.breached.casino.CasinoScreenInteractionRules;

public class SlotCasinoScreenEntity extends class_1530 {
	public static final int BLOCK_WIDTH = 3;
	public static final int BLOCK_HEIGHT = 3;
	public static final double MAX_INTERACTION_DISTANCE = 6.0;
	/**
	 * Used both as the starting countdown and as the delay passed to CasinoPayoutManager.schedule.
	 */
	public static final int SPIN_DURATION_TICKS = 70;

	private static final String FACING_KEY = "facing";
	private static final String WAGER_INDEX_KEY = "wager_index";
	/**
	 * The entity stores and saves an index into this array. The largest option, 50, equals
	 * SlotRound.MAX_WAGER, so every option passes the SlotRound constructor check.
	 */
	private static final int[] WAGER_OPTIONS = new int[] {1, 2, 5, 10, 25, 50};

	/**
	 * Holds a Status id, and getStatus decodes it with a READY fallback.
	 */
	private static final class_2940<Integer> STATUS = class_2945.method_12791(
		SlotCasinoScreenEntity.class,
		class_2943.field_13327
	);
	private static final class_2940<Integer> WAGER_INDEX = class_2945.method_12791(
		SlotCasinoScreenEntity.class,
		class_2943.field_13327
	);
	/**
	 * The three symbol entries hold SlotSymbol ids, and -1 means no result is shown.
	 */
	private static final class_2940<Integer> FIRST_SYMBOL = class_2945.method_12791(
		SlotCasinoScreenEntity.class,
		class_2943.field_13327
	);
	private static final class_2940<Integer> SECOND_SYMBOL = class_2945.method_12791(
		SlotCasinoScreenEntity.class,
		class_2943.field_13327
	);
	private static final class_2940<Integer> THIRD_SYMBOL = class_2945.method_12791(
		SlotCasinoScreenEntity.class,
		class_2943.field_13327
	);
	private static final class_2940<Integer> PAYOUT = class_2945.method_12791(
		SlotCasinoScreenEntity.class,
		class_2943.field_13327
	);
	private static final class_2940<String> OWNER_NAME = class_2945.method_12791(
		SlotCasinoScreenEntity.class,
		class_2943.field_13326
	);
	/**
	 * Increases by one on every started round, so it changes even when the new symbols equal the
	 * previous ones.
	 */
	private static final class_2940<Integer> SPIN_SEQUENCE = class_2945.method_12791(
		SlotCasinoScreenEntity.class,
		class_2943.field_13327
	);
	private static final class_2940<Integer> SPIN_TICKS_REMAINING = class_2945.method_12791(
		SlotCasinoScreenEntity.class,
		class_2943.field_13327
	);

	/**
	 * A non-null activeRound means a spin is running. It is paired with activeOwnerUuid, both are
	 * cleared by finishRound and by loading, and neither is saved.
	 */
	private SlotRound activeRound;
	private UUID activeOwnerUuid;

	public SlotCasinoScreenEntity(class_1299<? extends SlotCasinoScreenEntity> entityType, class_1937 world) {
		super(entityType, world);
	}

	public SlotCasinoScreenEntity(class_1937 world, class_2338 attachmentPos, class_2350 facing) {
		super(Breached.SLOT_CASINO_SCREEN_ENTITY, world, attachmentPos);
		this.method_6892(facing);
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		super.method_5693(builder);
		builder.method_56912(STATUS, Status.READY.id);
		builder.method_56912(WAGER_INDEX, 0);
		builder.method_56912(FIRST_SYMBOL, -1);
		builder.method_56912(SECOND_SYMBOL, -1);
		builder.method_56912(THIRD_SYMBOL, -1);
		builder.method_56912(PAYOUT, 0);
		builder.method_56912(OWNER_NAME, "");
		builder.method_56912(SPIN_SEQUENCE, 0);
		builder.method_56912(SPIN_TICKS_REMAINING, 0);
	}

	/**
	 * Moves the center 0.46875 back from the block center toward the attachment block. The box is
	 * 0.0625 thick along the facing axis, 3 wide on the other horizontal axis and 3 tall, so an
	 * X-axis facing gives widthX 0.0625 and widthZ 3.
	 */
	protected class_238 method_59943(class_2338 attachmentPos, class_2350 facing) {
		class_243 center = class_243.method_24953(attachmentPos).method_43206(facing, -0.5 + 0.03125);
		class_2350.class_2351 axis = facing.method_10166();
		double widthX = axis == class_2350.class_2351.field_11048 ? 0.0625 : BLOCK_WIDTH;
		double widthZ = axis == class_2350.class_2351.field_11051 ? 0.0625 : BLOCK_WIDTH;
		return class_238.method_30048(center, widthX, BLOCK_HEIGHT, widthZ);
	}

	@Override
	public class_1269 method_5664(class_1657 player, class_243 hitPos, class_1268 hand) {
		double panelX = toPanelX(hitPos);
		double panelY = toPanelY(hitPos);
		// The dot product with the facing vector gives the hit's distance from the screen plane,
		// and hits more than 0.25 away are ignored.
		double planeDepth = hitPos.method_1026(class_243.method_24954(this.method_5735().method_62675()));

		if (panelX < 0 || panelX >= SlotCasinoLayout.WIDTH || panelY < 0 || panelY >= SlotCasinoLayout.HEIGHT || Math.abs(planeDepth) > 0.25) {
			return class_1269.field_5811;
		}

		if (this.method_73183().method_8608()) {
			return class_1269.field_5812;
		}

		if (!(player instanceof class_3222 serverPlayer)) {
			return class_1269.field_5814;
		}

		if (!CasinoScreenInteractionRules.isWithinDistance(serverPlayer.method_33571(), this.method_5829(), MAX_INTERACTION_DISTANCE)) {
			return class_1269.field_5814;
		}

		// A click elsewhere on the panel still returns field_5812 but triggers nothing.
		int action = SlotCasinoLayout.actionAt(panelX, panelY);
		if (action >= 0) {
			this.handleAction(serverPlayer, action);
		}

		return class_1269.field_5812;
	}

	@Override
	public void method_5773() {
		super.method_5773();

		if (!(this.method_73183() instanceof class_3218 serverWorld)) {
			return;
		}

		if (this.activeRound == null || this.activeOwnerUuid == null) {
			return;
		}

		int remainingTicks = Math.max(0, this.getSpinTicksRemaining() - 1);
		field_6011.method_12778(SPIN_TICKS_REMAINING, remainingTicks);

		if (remainingTicks == 0) {
			this.finishRound();
		}
	}

	/**
	 * While a round runs, anyone but the owner is refused with a message, and the message falls
	 * back to generic text when the name is empty. The owner's own wager and spin clicks are also
	 * ignored until the round ends.
	 */
	private void handleAction(class_3222 player, int action) {
		if (this.activeOwnerUuid != null && !player.method_5667().equals(this.activeOwnerUuid)) {
			String ownerName = this.getOwnerName();
			player.method_7353(class_2561.method_43470(
				ownerName.isEmpty() ? "This Slot Machine is already in use." : "This Slot Machine is in use by " + ownerName + "."
			), true);
			return;
		}

		if (action == SlotCasinoLayout.WAGER_PREVIOUS) {
			this.changeWager(-1);
		} else if (action == SlotCasinoLayout.WAGER_NEXT) {
			this.changeWager(1);
		} else if (action == SlotCasinoLayout.SPIN) {
			this.startRound(player);
		}
	}

	/**
	 * The index is clamped, so pressing previous at index 0 stays at 0. Only an
	 * INSUFFICIENT_DIAMONDS status is reset to READY, and WON or LOST stay shown.
	 */
	private void changeWager(int direction) {
		if (this.activeRound != null) {
			return;
		}

		field_6011.method_12778(
			WAGER_INDEX,
			Math.clamp(this.getSelectedWagerIndex() + direction, 0, WAGER_OPTIONS.length - 1)
		);

		if (this.getStatus() == Status.INSUFFICIENT_DIAMONDS) {
			this.setStatus(Status.READY);
		}
	}

	private void startRound(class_3222 player) {
		if (this.activeRound != null) {
			return;
		}

		int wager = this.getSelectedWager();
		// The round starts only when the count check and the withdrawal both succeed. Otherwise
		// the status is set and the method returns before any round state is written.
		if (CasinoCurrency.countDiamonds(player) < wager || !CasinoCurrency.tryWithdrawDiamonds(player, wager)) {
			this.setStatus(Status.INSUFFICIENT_DIAMONDS);
			player.method_7353(class_2561.method_43470("You need " + wager + " diamonds to spin the Slot Machine."), true);
			return;
		}

		// The whole outcome is rolled here, so the final symbols are written at once while the
		// status is still SPINNING. PAYOUT stays 0 until finishRound.
		this.activeRound = SlotRound.create(wager);
		this.activeOwnerUuid = player.method_5667();
		CasinoPayoutManager.schedule(
			player.method_51469().method_8503(),
			this.activeOwnerUuid,
			SPIN_DURATION_TICKS,
			this.activeRound.payout()
		);
		field_6011.method_12778(OWNER_NAME, player.method_5477().getString());
		field_6011.method_12778(FIRST_SYMBOL, this.activeRound.first().id());
		field_6011.method_12778(SECOND_SYMBOL, this.activeRound.second().id());
		field_6011.method_12778(THIRD_SYMBOL, this.activeRound.third().id());
		field_6011.method_12778(PAYOUT, 0);
		field_6011.method_12778(SPIN_TICKS_REMAINING, SPIN_DURATION_TICKS);
		field_6011.method_12778(SPIN_SEQUENCE, this.field_6011.method_12789(SPIN_SEQUENCE) + 1);
		this.setStatus(Status.SPINNING);
		this.playActionSound(class_3417.field_48791, 0.45F, 1.15F);
	}

	private void finishRound() {
		// The round is captured before activeRound is cleared, because clearing it is what stops
		// the tick countdown.
		SlotRound completedRound = this.activeRound;

		this.activeRound = null;
		// The owner is released so other players can play, and the symbols stay displayed until
		// the next round or a load.
		this.clearOwner();
		field_6011.method_12778(SPIN_TICKS_REMAINING, 0);
		field_6011.method_12778(PAYOUT, completedRound.payout());

		if (completedRound.won()) {
			this.setStatus(Status.WON);
			this.playActionSound(class_3417.field_15197, 0.45F, 1.05F);
			this.playActionSound(class_3417.field_14725.comp_349(), 0.38F, 1.25F);
		} else {
			this.setStatus(Status.LOST);
			this.playActionSound(class_3417.field_23117.comp_349(), 0.32F, 1.05F);
		}
	}

	/**
	 * Called only from loading, and it blanks the reels and the payout.
	 */
	private void clearResult() {
		field_6011.method_12778(FIRST_SYMBOL, -1);
		field_6011.method_12778(SECOND_SYMBOL, -1);
		field_6011.method_12778(THIRD_SYMBOL, -1);
		field_6011.method_12778(PAYOUT, 0);
		field_6011.method_12778(SPIN_TICKS_REMAINING, 0);
	}

	private void clearOwner() {
		this.activeOwnerUuid = null;
		field_6011.method_12778(OWNER_NAME, "");
	}

	private void playActionSound(class_3414 sound, float volume, float pitch) {
		this.method_73183().method_8396(null, this.method_24515(), sound, class_3419.field_15245, volume, pitch);
	}

	/**
	 * Projects the hit offset onto the screen's right direction, shifts it by 1.5 blocks and
	 * scales by 50 units per block. A localX of -1.5 gives 0, 0 gives 75, and 1.5 gives 150, which
	 * the panel range excludes.
	 */
	private double toPanelX(class_243 hitPos) {
		class_2350 screenRight = this.method_5735().method_10160();
		double localX = hitPos.method_1026(class_243.method_24954(screenRight.method_62675()));
		return (localX + BLOCK_WIDTH / 2.0) * (SlotCasinoLayout.WIDTH / (double) BLOCK_WIDTH);
	}

	/**
	 * The vertical axis points down from the top edge: a hit y of 1.5 gives 0, 0 gives 75, and
	 * -1.5 gives 150.
	 */
	private static double toPanelY(class_243 hitPos) {
		return (BLOCK_HEIGHT / 2.0 - hitPos.field_1351) * (SlotCasinoLayout.HEIGHT / (double) BLOCK_HEIGHT);
	}

	public int getSelectedWagerIndex() {
		// Clamps stored values, so an out-of-range index maps to the nearest option.
		return Math.clamp(field_6011.method_12789(WAGER_INDEX), 0, WAGER_OPTIONS.length - 1);
	}

	public int getSelectedWager() {
		return WAGER_OPTIONS[this.getSelectedWagerIndex()];
	}

	public int getSymbolId(int reel) {
		return switch (reel) {
			case 0 -> field_6011.method_12789(FIRST_SYMBOL);
			case 1 -> field_6011.method_12789(SECOND_SYMBOL);
			case 2 -> field_6011.method_12789(THIRD_SYMBOL);
			default -> throw new IllegalArgumentException("Unsupported slot reel: " + reel);
		};
	}

	public int getPayout() {
		// The upper bound is SlotRound.MAX_PAYOUT, which is 50 times 400, or 20000.
		return Math.clamp(field_6011.method_12789(PAYOUT), 0, SlotRound.MAX_PAYOUT);
	}

	/**
	 * Reads only the first reel, which is enough because WON is set only when all three symbols
	 * match.
	 */
	public int getPayoutMultiplier() {
		int symbolId = this.getSymbolId(0);
		return this.getStatus() == Status.WON && symbolId >= 0
			? SlotSymbol.fromId(symbolId).payoutMultiplier()
			: 0;
	}

	public String getOwnerName() {
		return field_6011.method_12789(OWNER_NAME);
	}

	public int getSpinSequence() {
		return field_6011.method_12789(SPIN_SEQUENCE);
	}

	public int getSpinTicksRemaining() {
		return Math.clamp(field_6011.method_12789(SPIN_TICKS_REMAINING), 0, SPIN_DURATION_TICKS);
	}

	public Status getStatus() {
		return Status.fromId(field_6011.method_12789(STATUS));
	}

	private void setStatus(Status status) {
		field_6011.method_12778(STATUS, status.id);
	}

	@Override
	protected void method_5652(class_11372 view) {
		view.method_71468(FACING_KEY, class_2350.field_57038, this.method_5735());
		super.method_5652(view);
		view.method_71465(WAGER_INDEX_KEY, this.getSelectedWagerIndex());
	}

	@Override
	protected void method_5749(class_11368 view) {
		class_2350 facing = view.method_71426(FACING_KEY, class_2350.field_57038).orElse(class_2350.field_11035);

		super.method_5749(view);
		this.method_6892(facing);
		field_6011.method_12778(WAGER_INDEX, Math.clamp(view.method_71424(WAGER_INDEX_KEY, 0), 0, WAGER_OPTIONS.length - 1));
		this.activeRound = null;
		this.activeOwnerUuid = null;
		field_6011.method_12778(OWNER_NAME, "");
		this.clearResult();
		this.setStatus(Status.READY);
	}

	@Override
	public void method_6889(class_3218 world, class_1297 breaker) {
		if (!world.method_64395().method_76185(class_1928.field_19393)) {
			return;
		}

		this.method_5783(class_3417.field_14809, 1.0F, 1.0F);
		if (breaker instanceof class_1657 player && player.method_56992()) {
			return;
		}

		this.method_5706(world, Breached.SLOT_CASINO_SCREEN);
	}

	@Override
	public void method_6894() {
		this.method_5783(class_3417.field_14875, 1.0F, 1.0F);
	}

	@Override
	public class_2596<class_2602> method_18002(class_3231 entityTrackerEntry) {
		return new class_2604(this, this.method_5735().method_10146(), this.method_59940());
	}

	@Override
	public class_243 method_43390() {
		return class_243.method_24954(this.method_59940());
	}

	@Override
	public void method_31471(class_2604 packet) {
		super.method_31471(packet);
		this.method_6892(class_2350.method_10143(packet.method_11166()));
	}

	@Override
	public class_1799 method_31480() {
		return new class_1799(Breached.SLOT_CASINO_SCREEN);
	}

	/**
	 * The ids are what STATUS stores, and an unknown id decodes to READY.
	 */
	public enum Status {
		READY(0),
		SPINNING(1),
		WON(2),
		LOST(3),
		INSUFFICIENT_DIAMONDS(4);

		private final int id;

		Status(int id) {
			this.id = id;
		}

		private static Status fromId(int id) {
			for (Status status : Status.values()) {
				if (status.id == id) {
					return status;
				}
			}

			return READY;
		}
	}
}
