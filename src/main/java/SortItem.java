/**
 * A file of records that SortRunMerger sorts, as the open project's DataManager lists it: key holds the samples
 * of the file's first record, and so tells how many samples each of its records has (getLength).
 */
public class SortItem
{
	public final SampleBuffer key;

	public SortItem(SampleBuffer key)
	{
		// Its getLength gives the sample count of every record of the file.
		this.key = key;
	}
}
