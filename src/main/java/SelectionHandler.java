import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the trace headers of a SEG-Y file as the header fields of a TraceHeaderLayout read them: one row for each of the
 * first traces (at most MAX_TRACES), their number first, then one column for each field. set() chooses the
 * file; a change of the fields reads the headers again.
 */
public class SelectionHandler extends JPanel implements Observer
{
	public static final int MAX_TRACES = 1000;

	protected final TraceHeaderLayout cache;
	protected Chunk chunk;
	protected final DefaultTableModel model = new DefaultTableModel()
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};
	protected final JTable table = new JTable(model);

	public SelectionHandler(Chunk chunk, TraceHeaderLayout cache)
	{
		super(new BorderLayout());
		this.cache = cache;
		add(new JScrollPane(table), BorderLayout.CENTER);
		// Observing the layout makes edits to its fields reload the table; the set call below
		// loads it once now.
		cache.notifier().addObserver(this);
		set(chunk);
	}

	/** Shows the file's traces. */
	public void set(Chunk chunk)
	{
		this.chunk = chunk;
		reload();
	}

	public void onValueChanged(Object source, Object arg)
	{
		reload();
	}

	protected void reload()
	{
		try
		{
			// Cleared first, so an unloaded file shows an empty table rather than the rows shown
			// before.
			model.setRowCount(0);
			model.setColumnCount(0);
			if (chunk == null || !chunk.isLoaded())
				return;
			// Only the first traces are read: a file of 5000 shows 1000.
			int n = Math.min(chunk.count(), MAX_TRACES);
			int[] indices = new int[n];
			for (int i = 0; i < n; i++)
				indices[i] = i;
			Dataset dataset = new Dataset();
			// The chunk takes this layout before reading, so its fields decide the columns.
			chunk.setCache(cache);
			chunk.read(dataset, indices, n, true, false);
			ColumnMap schema = dataset.getSchema();
			model.addColumn("#");
			for (int c = 0; c < schema.size(); c++)
				model.addColumn(schema.get(c).name);
			for (int r = 0; r < dataset.size(); r++)
			{
				Object[] row = new Object[schema.size() + 1];
				// Trace numbers are shown counting from 1, while indices count from 0.
				row[0] = indices[r] + 1;
				for (int c = 0; c < schema.size(); c++)
					row[c + 1] = dataset.getRecord(r).values().getText(c);
				model.addRow(row);
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
