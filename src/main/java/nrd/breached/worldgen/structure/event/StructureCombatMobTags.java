/*
 * Shared string constants, in a class that cannot be instantiated, used as tags marking mobs
 * spawned by structure combat events.
 */
package nrd.breached.worldgen.structure.event;

public final class StructureCombatMobTags {
	public static final String MAJOR_RESTOCK = "breached_major_restock_mob";
	public static final String COLOSSEUM_EVENT = "breached_colosseum_event";
	public static final String NETHER_FIGHT_WITHER_SKELETON = "breached_nether_fight_wither_skeleton";

	private StructureCombatMobTags() {
	}
}
