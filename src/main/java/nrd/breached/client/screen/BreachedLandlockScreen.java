/*
 * Client screen built from one Landlock claim entry sent by the server: it shows the claim's size,
 * authorisation, state and per-tier reinforcement counts, and its buttons send upgrade,
 * bulk-reinforce and preview-request payloads. The chosen tier, scope and preview toggle are
 * static, so they survive the screen being replaced by a fresh one after each server answer. The
 * server's preview answer arrives through setPreview, and clearPreview drops both the toggle and
 * the positions. renderOutlines is static and runs during world rendering: it draws the claim cube
 * only while a BreachedLandlockScreen is the current screen, and it draws preview positions
 * whenever any are held.
 */
package nrd.breached.client.screen;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import nrd.breached.landlock.LandlockClaimManager;
import nrd.breached.network.BulkReinforceLandlockPayload;
import nrd.breached.network.BulkReinforcementPreviewPayload;
import nrd.breached.network.BulkReinforcementPreviewRequestPayload;
import nrd.breached.network.LandlockClaimOutlinePayload;
import nrd.breached.network.UpgradeLandlockSizePayload;
import nrd.breached.reinforcement.BulkReinforcementManager;
import nrd.breached.reinforcement.ReinforcementTier;

/**
 * The Landlock the player opened: its claim and reinforcement counts, the size upgrade and bulk
 * reinforcement. The server checks every request and answers in chat.
 */
@Environment(EnvType.CLIENT)
public final class BreachedLandlockScreen extends class_437 {
	/**
	 * Colours are ARGB: the claim cube is opaque, while preview outlines use alpha 0xC0, so they
	 * are partly see-through.
	 */
	private static final int CLAIM_COLOR = 0xFFFFD24A;
	private static final int PREVIEW_COLOR = 0xC055B6E7;
	/**
	 * Half the width of an outline edge, in blocks.
	 */
	private static final float EDGE = 0.02F;
	/**
	 * The choice outlives the screen, which reopens with fresh counts after each upgrade or
	 * reinforcement.
	 */
	private static int tierIndex;
	/**
	 * Starts at the whole-claim scope and cycles through SCOPE_COUNT values from the scope button.
	 */
	private static int scope = BulkReinforcementManager.WHOLE_CLAIM_SCOPE;
	/**
	 * Whether the player switched the preview on; previewPositions holds the last positions the
	 * server sent for it.
	 */
	private static boolean previewRequested;
	private static List<class_2338> previewPositions = List.of();

	/**
	 * A snapshot from the payload; the counts shown only change when a new payload opens a new
	 * screen.
	 */
	private final LandlockClaimOutlinePayload.Entry claim;

	public BreachedLandlockScreen(LandlockClaimOutlinePayload.Entry claim) {
		super(class_2561.method_43471("block.breached.landlock"));
		this.claim = claim;
	}

	@Override
	protected void method_25426() {
		// A 200-pixel column centred on the screen, with button rows 24 pixels apart from y 84,
		// below the text lines drawn at 30, 48 and 60.
		int left = field_22789 / 2 - 100;
		int y = 84;
		addButton(left, y, 200, () -> class_2561.method_43470("Upgrade"), () -> ClientPlayNetworking.send(UpgradeLandlockSizePayload.INSTANCE));
		// The tier wraps with modulo, so the last index goes back to 0. Changing it does not ask
		// for a new preview, because the preview request carries only the scope and the toggle.
		addButton(left, y + 24, 98, () -> class_2561.method_43470("Tier: " + BulkReinforcementManager.getBulkTier(tierIndex).displayName()),
				() -> tierIndex = (tierIndex + 1) % BulkReinforcementManager.BULK_TIER_COUNT);
		addButton(left + 102, y + 24, 98, () -> class_2561.method_43470("Scope: " + BulkReinforcementManager.scopeDisplayName(scope)), () -> {
			scope = (scope + 1) % BulkReinforcementManager.SCOPE_COUNT;
			if (previewRequested) {
				requestPreview();
			}
		});
		// Sends the current tier index and scope. Nothing is changed on the client; the reopened
		// screen shows the result.
		addButton(left, y + 48, 98, () -> class_2561.method_43470("Reinforce"),
				() -> ClientPlayNetworking.send(new BulkReinforceLandlockPayload(tierIndex, scope)));
		// The request is sent on both presses, so switching the preview off sends the flag as
		// false.
		addButton(left + 102, y + 48, 98, () -> BreachedSettingsScreen.toggleText("Preview", previewRequested), () -> {
			previewRequested = !previewRequested;
			requestPreview();
		});
		addButton(left, y + 72, 200, () -> class_2561.method_43470("Done"), this::method_25419);
		// A reopened screen asks again, so the preview follows this Landlock and its new tiers.
		if (previewRequested) {
			requestPreview();
		}
	}

	/**
	 * The label supplier is read once for the first text and again after each press, so a label
	 * such as the tier or scope shows the static value the action just changed.
	 */
	private void addButton(int x, int y, int width, Supplier<class_2561> label, Runnable action) {
		method_37063(class_4185.method_46430(label.get(), pressed -> {
			action.run();
			pressed.method_25355(label.get());
		}).method_46434(x, y, width, 20).method_46431());
	}

	/**
	 * Carries the current scope and toggle; the positions come back later through setPreview.
	 */
	private static void requestPreview() {
		ClientPlayNetworking.send(new BulkReinforcementPreviewRequestPayload(scope, previewRequested));
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_25294(0, 0, field_22789, field_22790, 0x88071320);
		context.method_27534(field_22793, field_22785, field_22789 / 2, 12, 0xFFFFFFFF);
		// Decayed takes precedence over lockdown, and lockdown over active.
		String state = claim.decayed() ? "Decayed" : claim.lockdown() ? "Lockdown" : "Active";
		drawLine(context, "Claim " + LandlockClaimManager.describeSize(claim.claimSize()) + " - "
				+ (claim.authorized() ? "authorised" : "not authorised") + " - " + state, 30);
		// The counts are listed in ReinforcementTier ordinal order, weakest first, because the
		// loop puts each tier's label at its own ordinal.
		int[] counts = {claim.woodReinforcements(), claim.copperReinforcements(), claim.ironReinforcements(),
				claim.goldReinforcements(), claim.diamondReinforcements(), claim.netheriteReinforcements()};
		String[] tiers = new String[counts.length];
		for (ReinforcementTier tier : ReinforcementTier.values()) {
			tiers[tier.ordinal()] = tier.displayName() + ": " + counts[tier.ordinal()];
		}
		// Three tiers a line, weakest first.
		drawLine(context, String.join("   ", Arrays.copyOfRange(tiers, 0, 3)), 48);
		drawLine(context, String.join("   ", Arrays.copyOfRange(tiers, 3, 6)), 60);
		// The buttons are drawn last, so they appear over the background and text.
		super.method_25394(context, mouseX, mouseY, delta);
	}

	private void drawLine(class_332 context, String text, int y) {
		context.method_27534(field_22793, class_2561.method_43470(text), field_22789 / 2, y, 0xFF9EDCF5);
	}

	/**
	 * A disabled or empty preview clears the outlined positions.
	 */
	public static void setPreview(BulkReinforcementPreviewPayload payload) {
		// Replaces the whole list instead of merging, so positions from an earlier scope do not
		// linger.
		previewPositions = payload.enabled() ? payload.positions() : List.of();
	}

	public static void clearPreview() {
		// Resetting the toggle as well stops a later screen from asking for a preview again.
		previewRequested = false;
		previewPositions = List.of();
	}

	/**
	 * Outlines the previewed blocks and, while this screen is open, its claim's cube.
	 */
	public static void renderOutlines(class_4587 matrices, class_11659 queue) {
		class_310 client = class_310.method_1551();
		// A claim exists only while the current screen is a BreachedLandlockScreen, so the cube
		// disappears as soon as that screen closes.
		LandlockClaimOutlinePayload.Entry claim = client.field_1755 instanceof BreachedLandlockScreen screen ? screen.claim : null;
		// Returns before the matrix push when there is no world or nothing to draw, so the push
		// and pop always stay paired.
		if (client.field_1687 == null || (claim == null && previewPositions.isEmpty())) {
			return;
		}
		// The list is read once, so the drawing lambda sees one consistent list even if setPreview
		// replaces the field.
		List<class_2338> positions = previewPositions;
		class_243 cameraPos = client.field_1773.method_19418().method_71156();
		matrices.method_22903();
		// World rendering is camera-relative.
		matrices.method_22904(-cameraPos.field_1352, -cameraPos.field_1351, -cameraPos.field_1350);
		queue.method_73483(matrices, class_12249.method_75999(), (entry, vertices) -> {
			if (claim != null) {
				// Example: a normalised size of 15 gives a range of 7. The cube then starts 7
				// blocks back on each axis from the centre block and spans 15 blocks, ending at
				// the far face of centre + 7.
				int range = LandlockClaimManager.normalizeClaimSize(claim.claimSize()) / 2;
				outline(entry, vertices, claim.claimCenter().method_10069(-range, -range, -range), 2 * range + 1, CLAIM_COLOR);
			}
			for (class_2338 pos : positions) {
				outline(entry, vertices, pos, 1, PREVIEW_COLOR);
			}
		});
		matrices.method_22909();
	}

	/**
	 * Each of the cube's 12 edges is two thin crossed quads, so it shows from every side.
	 */
	private static void outline(class_4587.class_4665 entry, class_4588 vertices, class_2338 origin, int size, int color) {
		// The outline's lowest corner in world coordinates; the camera translation above makes
		// these coordinates camera-relative.
		float[] min = {origin.method_10263(), origin.method_10264(), origin.method_10260()};
		// Axis is the edge's direction. The four edges parallel to it are offset by 0 or size on
		// the other two axes: bit 0 of edge picks the first of those axes and bit 1 the second.
		// Example: axis 0 with edge 3 starts at y + size, z + size.
		for (int axis = 0; axis < 3; axis++) {
			for (int edge = 0; edge < 4; edge++) {
				float[] from = min.clone();
				from[(axis + 1) % 3] += (edge & 1) * size;
				from[(axis + 2) % 3] += (edge >> 1) * size;
				// Each of the two axes across the edge gives one quad, 2 × EDGE wide, and the two
				// quads cross.
				for (int across = 1; across <= 2; across++) {
					int side = (axis + across) % 3;
					// The quad's corners: both sides of the edge at its start, then at its end.
					for (int corner = 0; corner < 4; corner++) {
						float[] point = from.clone();
						// Corners go −, +, +, − across the edge, so the four vertices run round
						// the quad rather than crossing over it.
						point[side] += corner == 0 || corner == 3 ? -EDGE : EDGE;
						point[axis] += corner >= 2 ? size : 0;
						vertices.method_56824(entry, point[0], point[1], point[2]).method_39415(color);
					}
				}
			}
		}
	}
}
