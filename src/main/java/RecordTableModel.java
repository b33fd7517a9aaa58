import javax.swing.table.AbstractTableModel;

/**
 * A read-only table model that shows a DataTable as it is: its columns by name, each row's values as text.
 */
public class RecordTableModel extends AbstractTableModel
{
	protected final DataTable table;

	public RecordTableModel(DataTable table)
	{
		this.table = table;
	}

	@Override
	public int getRowCount()
	{
		// A null table shows as an empty table, with no rows or columns to ask about.
		return table == null ? 0 : table.getRowCount();
	}

	@Override
	public int getColumnCount()
	{
		return table == null ? 0 : table.getColumnCount();
	}

	@Override
	public String getColumnName(int column)
	{
		try
		{
			// Errors are logged and shown as empty text, so the table can still be drawn.
			return table.getColumnName(column);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			return "";
		}
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		try
		{
			return table.getText(row, column);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			return "";
		}
	}
}
