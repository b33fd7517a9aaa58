import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A modal dialog that imports several SEG-Y files at once, each into a project of its own: a table
 * of project names and file paths, one sample format for all, and the processing switch with its
 * rate. The constructor returns when the dialog is closed; accepted tells whether OK was pressed.
 */
public class MultipleImportDialog extends JDialog implements ActionListener
{
	/**
	 * The columns of getTable(), named as the launcher looks them up: by its hidden strings, which are
	 * blank in this build, so both names are blank and the path, written last, is what the column holds.
	 */
	public static final String NAME_COLUMN = "";
	public static final String PATH_COLUMN = "";

	public boolean accepted;

	protected final DefaultTableModel rows = new DefaultTableModel(new Object[] { "Project", "File" }, 0);
	protected final JTable table = new JTable(rows);
	protected final SelectionBox formatBox = new SelectionBox();
	protected final JCheckBox enableCheck = new JCheckBox("Process");
	protected NumericField rateField;
	protected final JLabel statusLabel = new JLabel(" ");
	protected JButton addButton;
	protected JButton removeButton;
	protected JButton okButton;
	protected JButton cancelButton;

	public MultipleImportDialog()
	{
		// No owner and modal to the whole application, so setVisible below blocks until the dialog
		// is hidden.
		super((Dialog) null, "", Dialog.ModalityType.APPLICATION_MODAL);
		try
		{
			FormPanel panel = FormPanel.create(3, null);
			panel.addComponent(new JScrollPane(table), 10);
			FormPanel buttons = panel.addPanel(3, null, 0);
			addButton = buttons.addButton("Add files", this, 0);
			removeButton = buttons.addButton("Remove", this, 0);
			formatBox.setItems(FormatType.labels());
			panel.addLabeled(new JLabel("Sample format"), 0, formatBox, 10);
			panel.addComponent(enableCheck, 0);
			rateField = new NumericField(null, null, "Rate", 0, 4.0, 2.0, 8.0);
			panel.addComponent(rateField, 0);
			panel.addComponent(statusLabel, 0);
			buttons = panel.addPanel(3, null, 0);
			buttons.addFiller(10);
			okButton = buttons.addButton("OK", this, 0);
			cancelButton = buttons.addButton("Cancel", this, 0);
			getContentPane().add(panel, BorderLayout.CENTER);
			setSize(700, 500);
			setLocationRelativeTo(null);
			// Blocks while the dialog is open; the caller reads accepted and the getters after the
			// constructor returns.
			setVisible(true);
		}
		catch (Exception e)
		{
			// A failure while building is logged, not thrown; accepted stays false.
			ErrorLog.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			Object source = e.getSource();
			if (source == addButton)
				addFiles();
			else if (source == removeButton)
			{
				int[] selected = table.getSelectedRows();
				// Removed from the last selected row back, so the indices still to go stay valid.
				for (int i = selected.length - 1; i >= 0; i--)
					rows.removeRow(selected[i]);
			}
			else if (source == okButton && isInputValid())
			{
				accepted = true;
				setVisible(false);
			}
			else if (source == cancelButton)
				setVisible(false);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/** Lets the user choose files; each one gets a row, named after the file. */
	protected void addFiles()
	{
		JFileChooser chooser = new JFileChooser();
		FileDialogs.configure(chooser);
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		FileDialogs.remember(chooser);
		for (File file : chooser.getSelectedFiles())
		{
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			// dot > 0 keeps a name such as ".segy" whole instead of empty.
			if (dot > 0)
				name = name.substring(0, dot);
			rows.addRow(new Object[] { CsvParser.sanitize(name), file.getAbsolutePath() });
		}
	}

	/** True when there is a row, every project name can be a file name and every file exists. */
	protected boolean isInputValid()
	{
		// Ends an edit in progress so the typed value is in rows before it is checked.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		// Red is set before any check; it only shows once a message is written.
		statusLabel.setForeground(Color.red);
		if (rows.getRowCount() == 0)
		{
			statusLabel.setText("Add at least one file.");
			return false;
		}
		for (int i = 0; i < rows.getRowCount(); i++)
		{
			// The name is checked trimmed, as getTable stores it.
			if (!CsvParser.isValidFileName(String.valueOf(rows.getValueAt(i, 0)).trim()) || !FileUtil.isFile(String.valueOf(rows.getValueAt(i, 1))))
			{
				statusLabel.setText("Row " + (i + 1) + ": a project name and an existing file are needed.");
				return false;
			}
		}
		return true;
	}

	/** The rows: the project name in NAME_COLUMN, the file's path in PATH_COLUMN. */
	public DataTable getTable() throws Exception
	{
		MemoryTable result = new MemoryTable();
		int name = result.addColumn(NAME_COLUMN, ColumnType.Text);
		int path = result.addColumn(PATH_COLUMN, ColumnType.Text);
		for (int i = 0; i < rows.getRowCount(); i++)
		{
			int row = result.addRow();
			// Trimmed, as isInputValid checked it.
			result.setText(row, name, String.valueOf(rows.getValueAt(i, 0)).trim());
			result.setText(row, path, String.valueOf(rows.getValueAt(i, 1)));
		}
		return result;
	}

	public FormatType getFormatType()
	{
		return FormatType.fromLabel(formatBox.getSelectedItem());
	}

	/**
	 * The trace header fields the files are read with: none are defined here, so the import task reads each
	 * from its standard SEG-Y place.
	 */
	public TraceHeaderLayout getSourceType()
	{
		return new TraceHeaderLayout();
	}

	/** Whether the files are processed. */
	public boolean isSelected()
	{
		return enableCheck.isSelected();
	}

	/** The processing rate. */
	public float getScale()
	{
		// The field's value is narrowed to float.
		return (float) rateField.getValue();
	}
}
