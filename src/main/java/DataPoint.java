/**
 * A point of a velocity function (CurvePointTableModel): its time x (ms), its RMS velocity y, and the interval
 * velocity (amplitude) the model works out for the interval that ends at it; -9999 while it has none.
 */
public class DataPoint
{
	protected final CurvePointTableModel owner;

	public double x;
	public double y;
	/**
	 * -9999 is the program's mark for a missing value.
	 */
	public double amplitude = -9999;

	public DataPoint(CurvePointTableModel owner)
	{
		this.owner = owner;
	}
}
