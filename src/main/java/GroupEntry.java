/**
 * One entry of a group of a segment series (EntryGroup): the two tags it is placed by and the range of indices,
 * fromIndex to toIndex, it spans. It is valid when that range is not empty (fromIndex up to toIndex).
 */
public class GroupEntry
{
	public int tagOne;
	public int tagTwo;
	public int fromIndex;
	public int toIndex;
	public boolean valid;

	final SegmentSeries owner;

	public GroupEntry(SegmentSeries owner, int tagOne, int tagTwo, int fromIndex, int toIndex)
	{
		this.owner = owner;
		this.tagOne = tagOne;
		this.tagTwo = tagTwo;
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
		// Worked out once here; later changes to the indices do not update it. Equal indices count
		// as valid.
		this.valid = fromIndex <= toIndex;
	}
}
