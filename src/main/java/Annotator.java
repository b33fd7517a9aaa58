import java.awt.Color;
import java.util.ArrayList;

/**
 * The legend of a Dataset: one entry for each series drawn from it, with its name, colour, marker size and marker shape.
 */
public class Annotator
{
	/** One series of the legend. */
	public static class Entry
	{
		public final String name;
		public final Color color;
		public final int size;
		public final MarkerShape shape;

		Entry(String name, Color color, int size, MarkerShape shape)
		{
			this.name = name;
			this.color = color;
			this.size = size;
			this.shape = shape;
		}
	}

	/**
	 * Entries keep the order of the addEntry calls; two entries with the same name are both kept.
	 */
	public final ArrayList<Entry> entries = new ArrayList<Entry>();

	public void clear()
	{
		entries.clear();
	}

	public void addEntry(String name, Color color, int size, MarkerShape shape)
	{
		entries.add(new Entry(name, color, size, shape));
	}
}
