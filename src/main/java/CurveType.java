/**
 * The two curves a layer of the near-surface model (AccountStore) has: the elevation of its base and its velocity.
 */
public enum CurveType
{
	/**
	 * A layer has both curves; this one is its base.
	 */
	Elevation,
	Velocity
}
