/**
 * A vertical line of a GridOverlay: its column (pos) and the rows it runs from and to, in bins of the bin
 * grid (Canvas), and its ends as positions (minX, minY to maxX, maxY).
 */
public class SegmentRecord
{
	public int pos;
	/**
	 * from and to are bin rows; minX to maxY give the same two ends as positions.
	 */
	public int from;
	public int to;
	public double minX;
	public double minY;
	public double maxX;
	public double maxY;
}
