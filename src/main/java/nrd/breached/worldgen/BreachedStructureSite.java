package nrd.breached.worldgen;

/**
 * A scored candidate origin: the sampled surface heights over the footprint and either a score
 * (lower is better) or the reason the site was rejected.
 */
public record BreachedStructureSite(
	int originX,
	int originZ,
	int surfaceY,
	int minSurfaceY,
	int maxSurfaceY,
	int heightRange,
	int score,
	String rejectionReason) {
	/**
	 * A site is accepted only when its rejection reason is null.
	 */
	public boolean accepted() {
		return this.rejectionReason == null;
	}
}
