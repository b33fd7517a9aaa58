import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the trace header fields of a TraceHeaderLayout: group, name, byte position (from 1), the kind stored there, and
 * the value in the first trace of the file (when the Chunk is open), or, once the cache was given a trace header
 * (TraceHeaderLayout.load(byte[],int,String)), in that one, whose file and record the label above names. Made editable, the user adds fields
 * (group and name typed below the list), removes the selected one, and changes positions and kinds in place;
 * each change is told to the cache's observers.
 */
public class LogPanel extends JPanel implements Observer, ActionListener
{
	protected final Chunk chunk;
	protected final TraceHeaderLayout cache;
	protected final boolean editable;

	/** The fields as listed: their groups and descriptors, and their values in the first trace. */
	protected final ArrayList<String> groups = new ArrayList<String>();
	protected final ArrayList<FieldDescriptor> fields = new ArrayList<FieldDescriptor>();
	protected final ArrayList<String> values = new ArrayList<String>();

	protected final FieldModel model = new FieldModel();
	protected final JTable table = new JTable(model);
	protected final JTextField groupField = new JTextField(8);
	protected final JTextField nameField = new JTextField(8);
	protected final JButton addButton = new JButton("Add");
	protected final JButton removeButton = new JButton("Remove");
	protected final JLabel sampleLabel = new JLabel(" ");

	public LogPanel(Chunk chunk, TraceHeaderLayout cache, boolean editable)
	{
		super(new BorderLayout());
		this.chunk = chunk;
		this.cache = cache;
		this.editable = editable;
		add(sampleLabel, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		if (editable)
		{
			// Column 3 is Type. Its editor offers every ColumnType, and it is set only on an
			// editable panel.
			table.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(new JComboBox<ColumnType>(ColumnType.values())));
			FormPanel controls = new FormPanel(Orientation.Horizontal, 3, null);
			controls.addComponent(groupField, 1);
			controls.addComponent(nameField, 1);
			controls.addComponent(addButton, 0);
			controls.addComponent(removeButton, 0);
			addButton.addActionListener(this);
			removeButton.addActionListener(this);
			add(controls, BorderLayout.SOUTH);
		}
		// Any change told to the cache's observers, from here or elsewhere, reloads this list.
		cache.notifier().addObserver(this);
		reload();
	}

	public void onValueChanged(Object source, Object arg)
	{
		reload();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// A blank name adds nothing; the group may be blank.
			if (e.getSource() == addButton && !nameField.getText().trim().isEmpty())
				cache.addColumn(groupField.getText().trim(), nameField.getText().trim(), ColumnType.Int, ColumnType.Int, 0, Mode.None, 1);
			// The row indexes groups and fields, which reload fills in the order the table shows.
			int row = table.getSelectedRow();
			if (e.getSource() == removeButton && row >= 0)
			{
				cache.groups.get(groups.get(row)).remove(fields.get(row).name);
				// Removing from the map tells no one, so the observers are told here, and that
				// reloads this panel.
				cache.notifier().notifyListeners(cache, null);
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/** Lists the cache's fields again, with their values in the first trace. */
	protected void reload()
	{
		// The lists are rebuilt from the cache each time, in the order of its maps.
		groups.clear();
		fields.clear();
		values.clear();
		for (Map.Entry<String, LinkedHashMap<String, FieldDescriptor>> group : cache.groups.entrySet())
		{
			for (FieldDescriptor field : group.getValue().values())
			{
				groups.add(group.getKey());
				fields.add(field);
				// A field keeps an empty value when none can be read for it.
				values.add("");
			}
		}
		try
		{
			// A given trace header takes precedence over the file's first trace.
			if (cache.sample != null)
			{
				// sampleRow counts from 0 and is shown from 1.
				sampleLabel.setText(cache.sampleName + " #" + (cache.sampleRow + 1));
				for (int i = 0; i < fields.size(); i++)
					values.set(i, text(cache.valueOf(fields.get(i)), fields.get(i).displayType));
			}
			else if (chunk != null && chunk.isLoaded() && chunk.count() > 0 && !fields.isEmpty())
			{
				Dataset dataset = new Dataset();
				// The chunk reads with this cache's layout, so the dataset holds the listed
				// fields.
				chunk.setCache(cache);
				chunk.read(dataset, new int[] { 0 }, 1, true, false);
				for (int i = 0; i < fields.size() && dataset.size() > 0; i++)
				{
					// A field missing from the dataset keeps its empty value.
					int column = dataset.getSchema().indexOf(groups.get(i), fields.get(i).name);
					if (column >= 0)
						values.set(i, dataset.getRecord(0).values().getText(column));
				}
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		// This fires even after a failed read, so the list still shows the fields.
		model.fireTableDataChanged();
	}

	/** The value as a column of the kind shows it. */
	protected static String text(double value, ColumnType type)
	{
		// Float, FloatIBM and Double are shown as a float. Other kinds are cut to a whole number,
		// so 2.7 shows as 2.
		return type == ColumnType.Float || type == ColumnType.FloatIBM || type == ColumnType.Double ? Float.toString((float) value) : Long.toString((long) value);
	}

	/** The list: group, name, byte from 1, kind, value; position and kind editable when the panel is. */
	protected class FieldModel extends AbstractTableModel
	{
		protected final String[] names = { "Group", "Name", "Byte", "Type", "Value" };

		@Override
		public int getRowCount()
		{
			return fields.size();
		}

		@Override
		public int getColumnCount()
		{
			return names.length;
		}

		@Override
		public String getColumnName(int column)
		{
			return names[column];
		}

		@Override
		public Class<?> getColumnClass(int column)
		{
			return column == 2 ? Integer.class : column == 3 ? ColumnType.class : String.class;
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return editable && (column == 2 || column == 3);
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			FieldDescriptor field = fields.get(row);
			switch (column)
			{
				case 0: return groups.get(row);
				case 1: return field.name;
				// serial counts from 0; the list shows byte positions from 1.
				case 2: return field.serial + 1;
				case 3: return field.valueType;
				default: return values.get(row);
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column)
		{
			FieldDescriptor field = fields.get(row);
			if (column == 2 && value instanceof Integer)
				field.serial = Math.max(0, (Integer) value - 1);
			else if (column == 3 && value instanceof ColumnType)
				field.valueType = (ColumnType) value;
			else
				return;
			// The observers include this panel, which reloads and shows the change.
			cache.notifier().notifyListeners(cache, field);
		}
	}
}
