package nrd.breached.worldgen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;
import nrd.breached.worldgen.structure.event.portal.PortalEventManager.PortalEventType;
import nrd.breached.worldgen.structure.event.portal.PortalEventManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The rules of the fire, flint and steel and fire charge mixins: portals light only at official
// overworld sites, except while a fire charge lights one, which opens the Nether event.
class NetherPortalRulesTest {
	@TempDir
	Path dir;

	// A 2x3 obsidian frame in the x/y plane; returns a position inside it.
	private static class_2338 frame(class_3218 world, int x, int z) {
		// A 4x5 outline leaves a 2-wide, 3-high opening at x + 1 to x + 2 and y 71 to 73.
		for (int dx = 0; dx < 4; dx++) {
			for (int dy = 0; dy < 5; dy++) {
				if (dx == 0 || dx == 3 || dy == 0 || dy == 4) {
					world.method_8652(new class_2338(x + dx, 70 + dy, z), class_2246.field_10540.method_9564(), 3);
				}
			}
		}
		// The lowest inner block of the opening.
		return new class_2338(x + 1, 71, z);
	}

	@Test
	void framesOutsideOfficialSitesAreRefusedUnlessAFireChargeIsLightingThem() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		class_3218 overworld = server.method_30002();
		class_2338 wild = frame(overworld, 100, 0);
		assertTrue(BreachedDimensionRules.shouldBlockNetherPortalCreation(overworld, wild));
		// Four blocks up is y 75, above the frame's top row at y 74, so nothing there is blocked.
		assertFalse(BreachedDimensionRules.shouldBlockNetherPortalCreation(overworld, wild.method_10084().method_10084().method_10084().method_10084()));

		// AbstractFireBlockMixin lets the portal through while a fire charge use is in progress.
		FireChargePortalIgnition.begin(wild);
		// Nested begin calls keep the first position. The ignition stays active until every begin
		// has a matching end.
		FireChargePortalIgnition.begin(wild.method_10084());
		FireChargePortalIgnition.end();
		assertTrue(FireChargePortalIgnition.getIgnitionPos().orElseThrow().equals(wild));
		FireChargePortalIgnition.end();
		assertFalse(FireChargePortalIgnition.isActive());

		// A portal the fire charge did light opens the Nether event.
		overworld.method_8652(wild, class_2246.field_10316.method_9564(), 3);
		PortalEventManager.trackFireChargeLitPortal(overworld, wild, server.standinJoin("Lighter"));
		assertTrue(PortalEventManager.isPortalEventActive(BreachedStructurePlacementState.get(server), PortalEventType.NETHER, overworld.method_75260()));

		// Once the official Nether portal is marked at (300, 0), a frame at that site is no longer
		// blocked.
		BreachedStructurePlacementState.get(server).markPlaced(BreachedStructureDefinitions.key(BreachedStructureDefinitions.OFFICIAL_NETHER_PORTAL), 300, 0);
		assertFalse(BreachedDimensionRules.shouldBlockNetherPortalCreation(overworld, frame(overworld, 300, 0)));
		// A valid frame in the Nether is still blocked, because the official-site exception
		// applies only to the overworld.
		class_3218 nether = server.method_3847(class_1937.field_25180);
		class_2338 inNether = frame(nether, 0, 0);
		assertTrue(BreachedDimensionRules.hasValidNetherPortalFrame(nether, inNether));
		assertTrue(BreachedDimensionRules.shouldBlockNetherPortalCreation(nether, inNether));
	}
}
