import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The summary tab of a data source's tabs (ResultsTabs): one row for each column of the source's table of that
 * name, with the number of its values and, for a number column, their least, greatest and mean value. Missing
 * values (SQL nulls: -9999 in a number column, blank in a text one) are left out. Empty when the source has no such table.
 */
public class SummaryPane extends JPanel
{
	private static final long serialVersionUID = 1L;

	/** The column headings; the rows follow them. */
	public static final String[] HEADINGS = { "Column", "Values", "Minimum", "Maximum", "Mean" };

	protected final DefaultTableModel model = new DefaultTableModel(HEADINGS, 0)
	{
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column)
		{
			// Read-only: the rows are derived from the table.
			return false;
		}
	};

	public SummaryPane(Database owner, String name, AppState mode)
	{
		super(new BorderLayout());
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		try
		{
			// With no source or no table of the name, the pane stays empty. A failing load is
			// logged, and the rows added so far stay.
			if (owner != null && owner.hasTable(name))
				summarize(owner.loadTable(name, name, ColumnNames.ALL));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/** Adds a row to the summary for each column of the table. */
	protected void summarize(DataTable table) throws Exception
	{
		for (int col = 0; col < table.getColumnCount(); col++)
		{
			boolean text = table.getColumnType(col) == ColumnType.Text;
			RangeAccumulator range = new RangeAccumulator();
			int count = 0;
			double sum = 0;
			for (int row = 0; row < table.getRowCount(); row++)
			{
				// A value of exactly -9999 marks a missing number. A text column only counts its
				// non-blank cells.
				if (text ? isBlank(table.getText(row, col)) : table.getDouble(row, col) == -9999)
					continue;
				count++;
				if (!text)
				{
					// Only number columns feed the range and the sum.
					double value = table.getDouble(row, col);
					range.include(value);
					sum += value;
				}
			}
			// Without numbers, the last three cells stay null. The mean is then never computed, so
			// a count of 0 is never divided by.
			boolean numbers = range.hasValues();
			model.addRow(new Object[] { table.getColumnName(col), count, numbers ? range.getMinimum() : null,
					numbers ? range.getMaximum() : null, numbers ? sum / count : null });
		}
	}

	/** A text the database held as an SQL null or as nothing (BaseDatabase reads both as ""). */
	protected static boolean isBlank(String text)
	{
		return text == null || text.isEmpty();
	}
}
