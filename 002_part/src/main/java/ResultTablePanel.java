/**
 * Table pane showing results.
 */
public class ResultTablePanel extends TablePane
{
	/** Constructor sets the results model and column widths */
	public ResultTablePanel()
	{
		try
		{
			// Replace table model with a results view
			table.setModel(new ResultTableModel(this));
			
			setColumnWidth(0, 400);
			setColumnWidth(1, 800);
		}
		catch(Exception t) { ErrorLog.log(t); }
	}
}
