import javax.swing.table.AbstractTableModel;

/**
 * The bins of the panel's histogram (batch), a row for each: its range, its side and its number of samples.
 */
public class RunTableModel extends AbstractTableModel
{
	/** Builds the bins the rows show. */
	public final HistogramBuilder batch;

	public RunTableModel(TaskRunPanel panel)
	{
		batch = new HistogramBuilder(panel);
	}

	@Override
	public int getRowCount()
	{
		return batch.bins.size();
	}

	@Override
	public int getColumnCount()
	{
		// Columns are min, max, side and count, in the order getValueAt returns them.
		return 4;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		Bin bin = batch.bins.get(row);
		switch (column)
		{
			case 0:
				return bin.min;
			case 1:
				return bin.max;
			case 2:
				return bin.side;
			// Any column past 2 shows the bin's count.
			default:
				return bin.count;
		}
	}
}
