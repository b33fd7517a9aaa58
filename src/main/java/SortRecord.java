/**
 * A record with the two values it is sorted by, as RecordComparator orders them.
 */
public class SortRecord
{
	/** Guard field read by RecordComparator; it stays 0, so records with equal values compare as equal. */
	public static int flag;

	/**
	 * Ordered by primary first; secondary only breaks ties.
	 */
	public double primary;
	public double secondary;
	public final Record record;

	public SortRecord(Record record, double primary, double secondary)
	{
		this.record = record;
		this.primary = primary;
		this.secondary = secondary;
	}
}
