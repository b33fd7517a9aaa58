import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The results tab of a data source's tabs (ResultsTabs): the rows of the source's table of that name as the
 * database holds them; empty when it has no such table. Result rows (ResultRow) and their table model
 * (ResultsTableModel) name it as their owner.
 */
public class WidgetContainer extends JPanel
{
	private static final long serialVersionUID = 1L;

	protected final JTable table = new JTable();

	public WidgetContainer(Database owner, String name, AppState mode)
	{
		super(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
		try
		{
			// Without an owner or such a table the panel keeps the empty default model; a failed
			// load is logged and leaves it empty too.
			if (owner != null && owner.hasTable(name))
				table.setModel(new RecordTableModel(owner.loadTable(name, name, ColumnNames.ALL)));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
