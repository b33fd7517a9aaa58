/**
 * One record of a segment series (SegmentSeries.loadRecords): its row in the table it was read from, its key
 * (the series keeps its points in key order) and the five values read with it.
 */
public class SeriesPoint
{
	public int index;
	public int key;
	public int first;
	public int second;
	public int third;
	public int fourth;
	public int fifth;

	/**
	 * The series this point belongs to, fixed when the point is made.
	 */
	final SegmentSeries owner;

	public SeriesPoint(SegmentSeries owner)
	{
		this.owner = owner;
	}
}
