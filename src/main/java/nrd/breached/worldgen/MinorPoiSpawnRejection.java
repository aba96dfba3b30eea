/*
 * Names the reasons a minor POI spawn attempt can be turned down; the enum holds no logic.
 */
package nrd.breached.worldgen;

public enum MinorPoiSpawnRejection {
	CAP_FULL,
	USED_OR_FAILED_CANDIDATE,
	MISSING_TEMPLATE,
	OUTSIDE_PLAYABLE_AREA,
	SPREAD_CELL_FULL,
	SPACING_BLOCKED,
	NOT_READY,
	WATER,
	TERRAIN,
	OBSTRUCTION,
	MAJOR_OVERLAP,
	CLAIM_OVERLAP
}
