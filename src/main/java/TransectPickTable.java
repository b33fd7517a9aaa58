import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The picks of a transect's points (Transect.getProfileTable), one item per point (SolutionItem). The table's
 * text file has a line per pick: the point's number, the pick's position on the index axis and its value; it is
 * read again whenever it changed. After prepare each point's row is its picks sampled on the axis prepared.
 */
public class TransectPickTable
{
	protected final String path;
	protected final Transect owner;
	protected final ArrayList<SolutionItem> items = new ArrayList<SolutionItem>();
	/** The modification time of the file as last read; 0 before. */
	protected long readTime = -1;
	protected float start;
	protected float step = 1;
	protected int count;

	public TransectPickTable(String path, int pointCount, Transect owner)
	{
		this.path = path;
		this.owner = owner;
		for (int i = 0; i < pointCount; i++)
		{
			SolutionItem item = new SolutionItem();
			double dx = owner.getPointX(i) - owner.getStartX(), dy = owner.getPointY(i) - owner.getStartY();
			// Straight-line distance from the start, rounded. A point 3 and 4 away on the axes
			// gives 5.
			item.offset = (int) Math.round(Math.sqrt(dx * dx + dy * dy));
			items.add(item);
		}
	}

	/** Reads the file again when it changed since it was last read (no file: no picks). */
	protected void refresh() throws IOException
	{
		File file = new File(path);
		// A missing file counts as time 0: no picks.
		long time = file.isFile() ? file.lastModified() : 0;
		if (time == readTime)
			return;
		readTime = time;
		// Old picks are cleared first, so lines removed from the file disappear.
		for (SolutionItem item : items)
			item.picks.clear();
		if (time == 0)
			return;
		try (BufferedReader in = new BufferedReader(new FileReader(file)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				String[] parts = line.trim().split("\\s+");
				// Lines with fewer than three fields are skipped. Extra fields are ignored, and a
				// non-number throws.
				if (parts.length < 3)
					continue;
				int point = Integer.parseInt(parts[0]);
				// Picks for points outside the table are dropped.
				if (point >= 0 && point < items.size())
					items.get(point).picks.add(new double[] { Double.parseDouble(parts[1]), Double.parseDouble(parts[2]) });
			}
		}
		for (SolutionItem item : items)
			item.picks.sort((a, b) -> Double.compare(a[0], b[0]));
	}

	/** Sets the axis of the rows: count positions from start on, step apart. */
	public void prepare(float start, float step, int count) throws IOException
	{
		// Refreshed first, so the rows use the file as it is now.
		refresh();
		this.start = start;
		this.step = step;
		this.count = count;
	}

	/** The picks of point i sampled on the axis prepared. */
	public float[] getRow(int i)
	{
		// Before prepare, count is 0 and the row is empty.
		float[] row = new float[count];
		SolutionItem item = items.get(i);
		// With start 10, step 2 and count 3, the positions are 10, 12 and 14.
		for (int k = 0; k < count; k++)
			row[k] = (float) item.valueAt(start + k * step);
		return row;
	}

	/** The number of picks of all points. */
	public int getPickCount() throws IOException
	{
		refresh();
		int n = 0;
		for (SolutionItem item : items)
			n += item.getPickCount();
		return n;
	}

	public int getItemCount()
	{
		return items.size();
	}

	public SolutionItem getItem(int n) throws IOException
	{
		refresh();
		return items.get(n);
	}
}
