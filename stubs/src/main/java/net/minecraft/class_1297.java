// Stand-in for Minecraft's Entity (class_1297): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();
	private static final com.mojang.serialization.Codec<List<Double>> DOUBLES = com.mojang.serialization.Codec.DOUBLE.listOf();
	private static final com.mojang.serialization.Codec<List<Float>> FLOATS = com.mojang.serialization.Codec.FLOAT.listOf();

	private final class_1299<?> type;
	private class_1937 world;
	private final int id = NEXT_ID.incrementAndGet();
	private UUID uuid = UUID.randomUUID();
	private double x;
	private double y;
	private double z;
	private class_243 velocity = class_243.field_1353;
	private float yaw;
	private float pitch;
	private float headYaw;
	private float bodyYaw;
	private boolean onGround;
	private boolean noGravity;
	private boolean invulnerable;
	private boolean silent;
	private boolean sneaking;
	private boolean customNameVisible;
	private boolean glowing;
	private boolean invisible;
	private int fireTicks;
	private int frozenTicks;
	public double field_6017;
	public int age;
	private class_2561 customName;
	private class_5529 removalReason;
	private final List<class_1297> passengers = new ArrayList<>();
	private class_1297 vehicle;
	private final Set<String> commandTags = new HashSet<>();
	protected final class_2945 field_6011;
	private class_238 boundingBox;

	public class_1297(class_1299<?> type, class_1937 world) {
		this.type = type;
		this.world = world;
		class_2945.class_9222 builder = new class_2945.class_9222(this);
		method_5693(builder);
		this.field_6011 = builder.method_56914();
		method_5814(0.0, 0.0, 0.0);
	}

	// ---- identity ----

	public class_1299<?> method_5864() {
		return this.type;
	}

	public int method_5628() {
		return this.id;
	}

	public UUID method_5667() {
		return this.uuid;
	}

	public void method_5826(UUID uuid) {
		this.uuid = uuid;
	}

	public String method_5845() {
		return this.uuid.toString();
	}

	public class_1937 method_73183() {
		return this.world;
	}

	// Moves the entity into another world (teleports across dimensions).
	public void standinSetWorld(class_1937 world) {
		this.world = world;
	}

	public MinecraftServer method_5682() {
		return this.world == null ? null : this.world.method_8503();
	}

	public class_2945 method_5841() {
		return this.field_6011;
	}

	protected void method_5693(class_2945.class_9222 builder) {
	}

	// ---- names ----

	public class_2561 method_5477() {
		return this.customName != null ? this.customName : method_23315();
	}

	protected class_2561 method_23315() {
		return this.type == null ? class_2561.method_43470("entity") : this.type.method_5897();
	}

	public class_2561 method_5476() {
		class_2561 name = method_5477();
		class_268 team = method_5781();
		return team == null ? name : team.method_1198(name);
	}

	public class_2561 method_5797() {
		return this.customName;
	}

	public boolean method_16914() {
		return this.customName != null;
	}

	public void method_5665(class_2561 name) {
		this.customName = name;
	}

	public void method_5880(boolean visible) {
		this.customNameVisible = visible;
	}

	public boolean method_5807() {
		return this.customNameVisible;
	}

	public String method_5820() {
		// Gives the display name's text. Minecraft's base entity returns its UUID string here, and
		// only players use their name, so teams of non-player entities are looked up by a
		// different key in this stub.
		return method_5477().getString();
	}

	// The team of this entity's scoreboard holder name, if the world has a scoreboard.
	public class_268 method_5781() {
		class_269 scoreboard = this.world == null ? null : this.world.method_8428();
		return scoreboard == null ? null : scoreboard.method_1164(method_5820());
	}

	// ---- position ----

	public double method_23317() {
		return this.x;
	}

	public double method_23318() {
		return this.y;
	}

	public double method_23321() {
		return this.z;
	}

	public int method_31477() {
		return class_3532.method_15357(this.x);
	}

	public int method_31478() {
		return class_3532.method_15357(this.y);
	}

	public int method_31479() {
		return class_3532.method_15357(this.z);
	}

	public class_2338 method_24515() {
		return new class_2338(method_31477(), method_31478(), method_31479());
	}

	public class_243 method_73189() {
		return new class_243(this.x, this.y, this.z);
	}

	public class_243 method_43390() {
		return method_73189();
	}

	public void method_5814(double x, double y, double z) {
		method_23327(x, y, z);
		this.boundingBox = method_33332();
	}

	// Sets the coordinates only (no bounding box or attachment update).
	public final void method_23327(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void method_33574(class_243 pos) {
		method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
	}

	public void method_5808(double x, double y, double z, float yaw, float pitch) {
		method_36456(yaw);
		method_36457(pitch);
		method_5814(x, y, z);
	}

	public void method_30634(double x, double y, double z) {
		method_5814(x, y, z);
	}

	public double method_5707(class_243 pos) {
		double dx = this.x - pos.field_1352;
		double dy = this.y - pos.field_1351;
		double dz = this.z - pos.field_1350;
		return dx * dx + dy * dy + dz * dz;
	}

	public double method_5858(class_1297 other) {
		return method_5707(other.method_73189());
	}

	public float method_5739(class_1297 other) {
		return (float) Math.sqrt(method_5858(other));
	}

	public double method_5649(double x, double y, double z) {
		return method_5707(new class_243(x, y, z));
	}

	// Eye height: the type's eye height (85% of its height unless set).
	public float method_5751() {
		return this.type == null ? 0.0F : this.type.standinEyeHeight();
	}

	public double method_23320() {
		return this.y + method_5751();
	}

	public class_243 method_33571() {
		return new class_243(this.x, this.y + method_5751(), this.z);
	}

	public class_243 method_5836(float tickProgress) {
		// Ignores tickProgress and gives the current eye position. Minecraft interpolates between
		// the last and current tick, and does the same for the rotation vector.
		return method_33571();
	}

	// ---- bounding box ----

	protected class_238 method_33332() {
		float width = this.type == null ? 0.6F : this.type.standinWidth();
		float height = this.type == null ? 1.8F : this.type.standinHeight();
		double half = width / 2.0;
		return new class_238(this.x - half, this.y, this.z - half, this.x + half, this.y + height, this.z + half);
	}

	public class_238 method_5829() {
		if (this.boundingBox == null) {
			this.boundingBox = method_33332();
		}
		return this.boundingBox;
	}

	public void method_5857(class_238 box) {
		this.boundingBox = box;
	}

	public float method_17681() {
		// Reads the width from the current box, so a box set through method_5857 changes it.
		// Minecraft's getWidth returns the entity's stored dimensions instead.
		return (float) method_5829().method_17939();
	}

	public float method_17682() {
		return (float) method_5829().method_17940();
	}

	public float method_5871() {
		return 0.0F;
	}

	// ---- rotation ----

	public float method_36454() {
		return this.yaw;
	}

	public void method_36456(float yaw) {
		// Also copies the yaw into the body yaw and accepts non-finite values. Minecraft's setYaw
		// sets only the yaw and refuses non-finite input.
		this.yaw = yaw;
		this.bodyYaw = yaw;
	}

	public float method_36455() {
		return this.pitch;
	}

	public void method_36457(float pitch) {
		// Clamps without first reducing the angle modulo 360, and NaN passes through unclamped.
		// Minecraft reduces modulo 360, then clamps, and refuses non-finite values.
		this.pitch = Math.max(-90.0F, Math.min(90.0F, pitch));
	}

	public float method_5791() {
		return this.headYaw;
	}

	public void method_5847(float headYaw) {
		this.headYaw = headYaw;
	}

	// The body yaw (the yaw for entities without a separate body rotation).
	public float method_73188() {
		return this.bodyYaw;
	}

	public void method_5636(float bodyYaw) {
		this.bodyYaw = bodyYaw;
	}

	public class_2350 method_5735() {
		return class_2350.method_10150(this.yaw);
	}

	protected static class_243 standinRotationVector(float pitch, float yaw) {
		double pitchRadians = Math.toRadians(pitch);
		double yawRadians = Math.toRadians(-yaw);
		double cosYaw = Math.cos(yawRadians);
		double sinYaw = Math.sin(yawRadians);
		double cosPitch = Math.cos(pitchRadians);
		double sinPitch = Math.sin(pitchRadians);
		return new class_243(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
	}

	public class_243 method_5720() {
		return standinRotationVector(this.pitch, this.yaw);
	}

	public class_243 method_5828(float tickProgress) {
		return method_5720();
	}

	public void method_5872(double cursorDeltaX, double cursorDeltaY) {
		method_36457(this.pitch + (float) cursorDeltaY * 0.15F);
		method_36456(this.yaw + (float) cursorDeltaX * 0.15F);
	}

	public void method_5702(class_2183.class_2184 anchor, class_243 target) {
		class_243 from = anchor == class_2183.class_2184.field_9851 ? method_33571() : method_73189();
		double dx = target.field_1352 - from.field_1352;
		double dy = target.field_1351 - from.field_1351;
		double dz = target.field_1350 - from.field_1350;
		double horizontal = Math.sqrt(dx * dx + dz * dz);
		method_36457(class_3532.method_15393((float) (-(Math.atan2(dy, horizontal) * 180.0 / Math.PI))));
		method_36456(class_3532.method_15393((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F));
		method_5847(this.yaw);
	}

	public float method_5832(class_2470 rotation) {
		float wrappedYaw = class_3532.method_15393(this.yaw);
		switch (rotation) {
			case field_11464:
				return wrappedYaw + 180.0F;
			case field_11465:
				return wrappedYaw + 270.0F;
			case field_11463:
				return wrappedYaw + 90.0F;
			default:
				return wrappedYaw;
		}
	}

	public float method_5763(class_2415 mirror) {
		float wrappedYaw = class_3532.method_15393(this.yaw);
		switch (mirror) {
			case field_11300:
				return 180.0F - wrappedYaw;
			case field_11301:
				return -wrappedYaw;
			default:
				return wrappedYaw;
		}
	}

	// ---- movement ----

	public class_243 method_18798() {
		return this.velocity;
	}

	public void method_18799(class_243 velocity) {
		this.velocity = velocity;
	}

	public void method_18800(double x, double y, double z) {
		this.velocity = new class_243(x, y, z);
	}

	public void method_5762(double x, double y, double z) {
		this.velocity = this.velocity.method_1031(x, y, z);
	}

	// Moves by the given offset; there is no collision engine, so the move is applied as is.
	public void method_5784(class_1313 movementType, class_243 movement) {
		method_5814(this.x + movement.field_1352, this.y + movement.field_1351, this.z + movement.field_1350);
	}

	public boolean method_24828() {
		return this.onGround;
	}

	public void method_24830(boolean onGround) {
		this.onGround = onGround;
	}

	public void method_38785() {
		this.field_6017 = 0.0;
	}

	public boolean method_5740() {
		return this.noGravity;
	}

	public void method_5875(boolean noGravity) {
		this.noGravity = noGravity;
	}

	// ---- flags ----

	public boolean method_5655() {
		return this.invulnerable;
	}

	public void method_5684(boolean invulnerable) {
		this.invulnerable = invulnerable;
	}

	public boolean method_5701() {
		return this.silent;
	}

	public void method_5803(boolean silent) {
		this.silent = silent;
	}

	public boolean method_5715() {
		return this.sneaking;
	}

	public void method_5660(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public boolean method_5767() {
		return this.invisible;
	}

	public void method_5648(boolean invisible) {
		this.invisible = invisible;
	}

	public boolean method_5851() {
		return this.glowing;
	}

	public void method_5834(boolean glowing) {
		this.glowing = glowing;
	}

	public int method_20802() {
		return this.fireTicks;
	}

	public void method_20803(int fireTicks) {
		this.fireTicks = fireTicks;
	}

	public boolean method_5809() {
		return this.fireTicks > 0;
	}

	public void method_5646() {
		this.fireTicks = 0;
	}

	public int method_32312() {
		return this.frozenTicks;
	}

	public void method_32317(int frozenTicks) {
		this.frozenTicks = frozenTicks;
	}

	public boolean method_7325() {
		return false;
	}

	public boolean method_5732() {
		return true;
	}

	public boolean method_5810() {
		return false;
	}

	public boolean method_30948(class_1297 other) {
		return false;
	}

	public boolean method_5863() {
		return false;
	}

	public boolean method_5805() {
		return !method_31481();
	}

	// ---- tags ----

	public Set<String> method_5752() {
		return this.commandTags;
	}

	public boolean method_5780(String tag) {
		return this.commandTags.size() < 1024 && this.commandTags.add(tag);
	}

	public boolean method_5738(String tag) {
		return this.commandTags.remove(tag);
	}

	// ---- removal ----

	public boolean method_31481() {
		return this.removalReason != null;
	}

	public class_5529 method_35049() {
		return this.removalReason;
	}

	public void method_5650(class_5529 reason) {
		if (this.removalReason == null) {
			this.removalReason = reason;
		}
		// Only records the reason and unhooks riders. Nothing here takes the entity out of its
		// world, while Minecraft's removal also notifies the change listener that drops it from
		// the world's entity lists.
		if (reason.method_31486()) {
			method_5848();
		}
		for (class_1297 passenger : new ArrayList<>(this.passengers)) {
			passenger.method_5848();
		}
	}

	public void method_31472() {
		method_5650(class_5529.field_26999);
	}

	public void method_5768(class_3218 world) {
		method_5650(class_5529.field_26998);
	}

	// Brings a removed entity back (a player respawning in place).
	public void standinUnsetRemoved() {
		this.removalReason = null;
	}

	// ---- riding ----

	public List<class_1297> method_5685() {
		return Collections.unmodifiableList(this.passengers);
	}

	public boolean method_5782() {
		return !this.passengers.isEmpty();
	}

	public class_1297 method_31483() {
		return this.passengers.isEmpty() ? null : this.passengers.get(0);
	}

	public class_1297 method_5854() {
		return this.vehicle;
	}

	public boolean method_5765() {
		return this.vehicle != null;
	}

	public class_1297 method_5668() {
		class_1297 root = this;
		while (root.vehicle != null) {
			root = root.vehicle;
		}
		return root;
	}

	public boolean method_5873(class_1297 vehicle, boolean force) {
		if (vehicle == this || vehicle == null || this.vehicle == vehicle) {
			return false;
		}
		// The force flag is ignored and no rider or vehicle checks run, so any entity can mount
		// any other. Unless forced, Minecraft refuses when canStartRiding or canAddPassenger says
		// no.
		method_5848();
		this.vehicle = vehicle;
		vehicle.passengers.add(this);
		return true;
	}

	public boolean method_5804(class_1297 vehicle) {
		return method_5873(vehicle, false);
	}

	public void method_5848() {
		if (this.vehicle != null) {
			this.vehicle.passengers.remove(this);
			this.vehicle = null;
		}
	}

	public void method_5772() {
		for (class_1297 passenger : new ArrayList<>(this.passengers)) {
			passenger.method_5848();
		}
	}

	// ---- ticking ----

	public void method_5773() {
		method_5670();
	}

	public void method_5670() {
		// Only ages the entity, counts fire down and snaps a rider onto its vehicle's top.
		// Minecraft's base tick also deals fire damage and handles water, lava, portals and
		// freezing.
		this.age++;
		if (this.fireTicks > 0) {
			this.fireTicks--;
		}
		if (this.vehicle != null) {
			if (this.vehicle.method_31481()) {
				method_5848();
			} else {
				method_5814(this.vehicle.x, this.vehicle.y + this.vehicle.method_17682(), this.vehicle.z);
			}
		}
	}

	// ---- damage ----

	public boolean method_64397(class_3218 world, class_1282 source, float amount) {
		return !method_5679(world, source);
	}

	public boolean method_5679(class_3218 world, class_1282 source) {
		// Only the two type names in standinBypassesInvulnerability get past invulnerability, and
		// fire or fall immunity are not checked. Minecraft uses the bypasses-invulnerability tag,
		// also lets creative players' damage through, and counts fire and fall immunity.
		return method_31481() || (this.invulnerable && !source.standinBypassesInvulnerability());
	}

	// ---- interaction ----

	public class_1269 method_5688(class_1657 player, class_1268 hand) {
		return class_1269.field_5811;
	}

	public class_1269 method_5664(class_1657 player, class_243 hitPos, class_1268 hand) {
		return class_1269.field_5811;
	}

	public class_1799 method_31480() {
		return class_1799.field_8037;
	}

	public class_1542 method_5706(class_3218 world, class_1935 item) {
		return method_5699(world, new class_1799(item), 0.0F);
	}

	public class_1542 method_5775(class_3218 world, class_1799 stack) {
		return method_5699(world, stack, 0.0F);
	}

	public class_1542 method_5699(class_3218 world, class_1799 stack, float yOffset) {
		if (stack.method_7960()) {
			return null;
		}
		class_1542 item = new class_1542(world, this.x, this.y + yOffset, this.z, stack);
		item.method_6988();
		world.method_8649(item);
		return item;
	}

	public void method_5783(class_3414 sound, float volume, float pitch) {
		if (!this.silent && this.world != null) {
			this.world.method_43128(null, this.x, this.y, this.z, sound, method_5634(), volume, pitch);
		}
	}

	public class_3419 method_5634() {
		return class_3419.field_15254;
	}

	// ---- teleport ----

	public boolean method_48105(class_3218 world, double x, double y, double z, Set<?> flags, float yaw, float pitch, boolean resetCamera) {
		// A world change moves this same object. Minecraft's cross-world teleport of an ordinary
		// entity creates a copy in the new world.
		if (world != this.world) {
			method_5848();
			method_5772();
			this.world = world;
			method_5808(x, y, z, yaw, pitch);
			world.method_8649(this);
		} else {
			method_5808(x, y, z, yaw, pitch);
		}
		method_5847(yaw);
		return true;
	}

	public void method_5859(double x, double y, double z) {
		method_5814(x, y, z);
	}

	public class_5454 method_5731(class_5454 target) {
		if (target.comp_2820() != null) {
			method_48105(target.comp_2820(), target.comp_2821().field_1352, target.comp_2821().field_1351, target.comp_2821().field_1350,
				Set.of(), target.comp_2823(), target.comp_2824(), false);
		}
		// Always returns null, even after a move. Minecraft returns the entity in its new place
		// and gives null only when the teleport fails.
		return null;
	}

	public class_2338 method_14245(class_3218 world, class_2338 basePos) {
		return basePos;
	}

	// ---- raycast ----

	// Steps along the look ray until a non-air block is met; fluids are not treated separately.
	public class_239 method_5745(double maxDistance, float tickProgress, boolean includeFluids) {
		class_243 start = method_5836(tickProgress);
		class_243 dir = method_5828(tickProgress);
		class_243 end = start.method_1019(dir.method_1021(maxDistance));
		if (this.world != null) {
			class_2338 last = null;
			for (double d = 0.0; d <= maxDistance; d += 0.05) {
				class_243 point = start.method_1019(dir.method_1021(d));
				class_2338 pos = class_2338.method_49637(point.field_1352, point.field_1351, point.field_1350);
				if (pos.equals(last)) {
					continue;
				}
				last = pos;
				// A block counts as hit when its state is not air, without any look at its outline
				// shape. The hit point is the sample point, up to one 0.05 step past the face,
				// whereas Minecraft returns the exact face crossing.
				if (!this.world.method_8320(pos).method_26215()) {
					return new class_3965(point, standinFacing(-dir.field_1352, -dir.field_1351, -dir.field_1350), pos, false);
				}
			}
		}
		return class_3965.method_17778(end, standinFacing(dir.field_1352, dir.field_1351, dir.field_1350),
			class_2338.method_49637(end.field_1352, end.field_1351, end.field_1350));
	}

	// The direction closest to the given vector.
	protected static class_2350 standinFacing(double x, double y, double z) {
		class_2350 best = class_2350.field_11043;
		double bestDot = -Double.MAX_VALUE;
		for (class_2350 dir : class_2350.values()) {
			double dot = x * dir.method_10148() + y * dir.method_10164() + z * dir.method_10165();
			if (dot > bestDot) {
				bestDot = dot;
				best = dir;
			}
		}
		return best;
	}

	// ---- networking ----

	// Spawn packets are not sent between processes; the packet carries the entity itself.
	public class_2596<class_2602> method_18002(class_3231 entityTrackerEntry) {
		return new class_2604(this, 0);
	}

	public void method_31471(class_2604 packet) {
		method_5838(packet.method_11167());
		method_5826(packet.method_11164());
		method_5808(packet.method_11175(), packet.method_11174(), packet.method_11176(), packet.method_11168(), packet.method_11171());
	}

	public void method_5838(int id) {
		// Network ids are assigned once at construction in the stand-in.
	}

	// ---- saved data ----

	protected void method_5749(class_11368 view) {
	}

	protected void method_5652(class_11372 view) {
	}

	// Writes the id, position, rotation, motion, flags, tags and custom data (Minecraft's entity save layout).
	// The saved form of this entity as an NBT compound (id included).
	public class_2487 standinSaveNbt() {
		class_11372 view = new class_11372();
		method_5662(view);
		return view.standinNbt();
	}

	public boolean method_5662(class_11372 view) {
		class_2960 typeId = this.type == null ? null : this.type.standinId();
		if (typeId == null || (this.removalReason != null && !this.removalReason.method_31487())) {
			return false;
		}
		view.method_71469("id", typeId.toString());
		method_5647(view);
		return true;
	}

	public void method_5647(class_11372 view) {
		view.method_71468("Pos", DOUBLES, List.of(this.x, this.y, this.z));
		view.method_71468("Motion", DOUBLES, List.of(this.velocity.field_1352, this.velocity.field_1351, this.velocity.field_1350));
		view.method_71468("Rotation", FLOATS, List.of(this.yaw, this.pitch));
		view.method_71468("fall_distance", com.mojang.serialization.Codec.DOUBLE, this.field_6017);
		view.method_71465("Fire", this.fireTicks);
		view.method_71472("OnGround", this.onGround);
		view.method_71472("Invulnerable", this.invulnerable);
		view.method_71472("NoGravity", this.noGravity);
		view.method_71472("Silent", this.silent);
		view.method_71472("Glowing", this.glowing);
		view.method_71472("Invisible", this.invisible);
		view.method_71472("CustomNameVisible", this.customNameVisible);
		view.method_71465("TicksFrozen", this.frozenTicks);
		// The UUID is written as a string and the custom name as plain text. Minecraft stores the
		// UUID as four ints and the name as a text component, and also saves air, portal cooldown
		// and passengers, which are left out here.
		view.method_71469("UUID", this.uuid.toString());
		if (this.customName != null) {
			view.method_71469("CustomName", this.customName.getString());
		}
		if (!this.commandTags.isEmpty()) {
			view.method_71468("Tags", com.mojang.serialization.Codec.STRING.listOf(), new ArrayList<>(this.commandTags));
		}
		method_5652(view);
	}

	public void method_5651(class_11368 view) {
		view.method_71426("Pos", DOUBLES).filter(p -> p.size() == 3).ifPresent(p -> method_5814(p.get(0), p.get(1), p.get(2)));
		view.method_71426("Motion", DOUBLES).filter(m -> m.size() == 3).ifPresent(m -> method_18800(m.get(0), m.get(1), m.get(2)));
		view.method_71426("Rotation", FLOATS).filter(r -> r.size() == 2).ifPresent(r -> {
			method_36456(r.get(0));
			method_36457(r.get(1));
			method_5847(r.get(0));
		});
		this.field_6017 = view.method_71426("fall_distance", com.mojang.serialization.Codec.DOUBLE).orElse(0.0);
		this.fireTicks = view.method_71424("Fire", 0);
		this.onGround = view.method_71433("OnGround", false);
		this.invulnerable = view.method_71433("Invulnerable", false);
		this.noGravity = view.method_71433("NoGravity", false);
		this.silent = view.method_71433("Silent", false);
		this.glowing = view.method_71433("Glowing", false);
		this.invisible = view.method_71433("Invisible", false);
		this.customNameVisible = view.method_71433("CustomNameVisible", false);
		this.frozenTicks = view.method_71424("TicksFrozen", 0);
		view.method_71441("UUID").ifPresent(value -> {
			try {
				this.uuid = UUID.fromString(value);
			} catch (IllegalArgumentException ignored) {
				// A malformed id keeps the fresh one.
			}
		});
		// Minecraft's own files store the UUID as four ints.
		view.method_71442("UUID").filter(ints -> ints.length == 4).ifPresent(ints -> this.uuid = new UUID(
			(long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL));
		view.method_71441("CustomName").ifPresent(value -> this.customName = class_2561.method_43470(value));
		this.commandTags.clear();
		view.method_71426("Tags", com.mojang.serialization.Codec.STRING.listOf()).ifPresent(this.commandTags::addAll);
		method_5749(view);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + this.id + ", x=" + this.x + ", y=" + this.y + ", z=" + this.z + "]";
	}

	// Why an entity left its world.
	public enum class_5529 {
		field_26998(true, false),
		field_26999(true, false),
		field_27000(false, true),
		field_27001(false, false),
		field_27002(false, false);

		private final boolean destroy;
		private final boolean save;

		class_5529(boolean destroy, boolean save) {
			this.destroy = destroy;
			this.save = save;
		}

		public boolean method_31486() {
			return this.destroy;
		}

		public boolean method_31487() {
			return this.save;
		}
	}
}
