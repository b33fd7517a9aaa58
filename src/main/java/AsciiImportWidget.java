import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The view that imports values of the statics tool's points from an ASCII file into the open project's shot
 * or receiver table. The file's first line names the columns, separated by blanks, tabs, commas or semicolons; the first
 * column is the point's key (a shot's AppContext.PRIMARY_KEY, a receiver's SECONDARY_KEY), the others are set
 * in the point's row, the table getting any column it lacks. Lines of points the table has not are skipped.
 * The tables are then saved and the program told of each column (AppContext.notifyChanged).
 */
public class AsciiImportWidget extends FormPanel implements ActionListener
{
	protected final JTextField fileField = new JTextField(30);
	protected final JComboBox<String> tableBox = new JComboBox<String>(new String[] { "Shots", "Receivers" });
	protected final JButton browseButton;
	protected final JButton importButton;
	protected final JLabel statusLabel = new JLabel(" ");

	public AsciiImportWidget()
	{
		super(Orientation.Vertical, 3, null);
		FormPanel fileRow = addPanel(3, null, 0);
		fileRow.addComponent(new JLabel("File"), 0);
		fileRow.addComponent(fileField, 10);
		browseButton = fileRow.addButton("...", this, 0);
		addLabeled(new JLabel("Table"), 0, tableBox, 10);
		importButton = addButton("Import", this, 0);
		addComponent(statusLabel, 0);
		addFiller(10);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == browseButton)
			{
				// A null path, from a dialog closed without a choice, leaves the field as it was.
				String path = FileDialogs.chooseFile(null);
				if (path != null)
					fileField.setText(path);
			}
			else if (e.getSource() == importButton)
			{
				// Index 0 is "Shots", so it picks the shot table.
				int count = importFile(fileField.getText(), tableBox.getSelectedIndex() == 0);
				statusLabel.setText(count + " points imported");
			}
		}
		catch (Exception ex)
		{
			// A null message shows as "null" rather than failing again.
			statusLabel.setText(String.valueOf(ex.getMessage()));
			ErrorLog.log(ex);
		}
	}

	/** Imports the file into the shot table (primary) or the receiver table; the number of points set. */
	public int importFile(String path, boolean primary) throws Exception
	{
		AppContext context = AppContext.getInstance();
		DataTable table = primary ? context.getPrimaryTable() : context.getSecondaryTable();
		Index index = primary ? context.getPrimaryIndex() : context.getSecondaryIndex();
		if (table == null)
			throw new IllegalStateException("No project is open");
		int count = 0;
		ArrayList<String> names;
		try (BufferedReader reader = new BufferedReader(new FileReader(path)))
		{
			String line = reader.readLine();
			// An empty file gives no names and fails the check below.
			names = line == null ? new ArrayList<String>() : CsvParser.split(line, false);
			if (names.size() < 2)
				throw new IllegalArgumentException("The first line must name the key and at least one column");
			// columns[0] stays unused: field 0 is the key.
			int[] columns = new int[names.size()];
			for (int i = 1; i < names.size(); i++)
				columns[i] = table.hasColumn(names.get(i)) ? table.getColumnIndex(names.get(i)) : table.addColumn(names.get(i), ColumnType.Double);
			while ((line = reader.readLine()) != null)
			{
				ArrayList<String> values = CsvParser.split(line, false);
				// Short lines are skipped, and extra fields are ignored. The key is parsed as a
				// double and truncated, so "12.7" looks up point 12. A field that is no number
				// throws and ends the import before the tables are saved.
				if (values.size() < names.size() || !index.contains((int) Double.parseDouble(values.get(0))))
					continue;
				int row = index.rowOf((int) Double.parseDouble(values.get(0)));
				for (int i = 1; i < names.size(); i++)
					table.setDouble(row, columns[i], Double.parseDouble(values.get(i)));
				count++;
			}
		}
		// The tables are saved and columns announced only after the whole file has been read.
		context.refreshTables();
		for (int i = 1; i < names.size(); i++)
			context.notifyChanged(table, names.get(i));
		return count;
	}
}
