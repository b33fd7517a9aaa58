import java.util.ArrayList;

/**
 * The picks of one point of a transect (TransectPickTable): each a position on the transect's index axis (see
 * IndexFile) with its value, in increasing position. offset is the point's distance from the start of the
 * transect.
 */
public class SolutionItem
{
	public int offset;
	/** The picks: {position, value}. */
	public final ArrayList<double[]> picks = new ArrayList<double[]>();

	public int getPickCount()
	{
		return picks.size();
	}

	/** The value at the position: linear between the picks, the nearer end's value beyond them; 0 without picks. */
	public double valueAt(double position)
	{
		if (picks.isEmpty())
			return 0;
		// At or before the first pick, that pick's value.
		if (position <= picks.get(0)[0])
			return picks.get(0)[1];
		for (int k = 1; k < picks.size(); k++)
		{
			double[] a = picks.get(k - 1), b = picks.get(k);
			if (position <= b[0])
				return b[0] == a[0] ? b[1] : a[1] + (b[1] - a[1]) * (position - a[0]) / (b[0] - a[0]);
		}
		return picks.get(picks.size() - 1)[1];
	}
}
