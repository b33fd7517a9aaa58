/**
 * The threshold state a GroupIndexer keeps beside its indexes, made with its level; nothing in either part
 * reads it.
 */
public class ThresholdState
{
	/**
	 * Kept as given, with no range check.
	 */
	public final int level;

	public ThresholdState(int level)
	{
		this.level = level;
	}
}
