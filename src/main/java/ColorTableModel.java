import java.awt.Color;

import javax.swing.table.AbstractTableModel;

/**
 * The legend of the dataset shown (Dataset.legend), one row per series: its name, colour, marker size and marker
 * shape. The colour can be edited; the new colour goes into the legend and the notifier tells (this model, row).
 * One model is shared by the program (getInstance).
 */
public class ColorTableModel extends AbstractTableModel implements NotifierSource
{
	/**
	 * Created when the class loads; every caller shares this one.
	 */
	private static final ColorTableModel instance = new ColorTableModel();

	protected final Notifier notifier = new Notifier();
	protected Annotator legend = new Annotator();

	public static ColorTableModel getInstance()
	{
		return instance;
	}

	@Override
	public Notifier getNotifier()
	{
		return notifier;
	}

	/** Shows the legend of the dataset; an empty table for null. */
	public void load(Dataset dataset)
	{
		// Null gives an empty legend, so the row count stays valid.
		legend = dataset == null ? new Annotator() : dataset.legend();
		fireTableDataChanged();
	}

	@Override
	public int getRowCount()
	{
		return legend.entries.size();
	}

	@Override
	public int getColumnCount()
	{
		// Columns in order: name, colour, size, shape. getColumnClass and getValueAt use the same
		// numbering.
		return 4;
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		switch (column)
		{
			case 1:
				// Declaring Color lets the table pick the renderer and editor registered for
				// Color.
				return Color.class;
			case 2:
				return Integer.class;
			case 3:
				return MarkerShape.class;
			default:
				return String.class;
		}
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		Annotator.Entry entry = legend.entries.get(row);
		switch (column)
		{
			case 1:
				return entry.color;
			case 2:
				return entry.size;
			case 3:
				return entry.shape;
			default:
				return entry.name;
		}
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return column == 1;
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		// Other columns and values that are not colours are ignored, without notifying.
		if (column != 1 || !(value instanceof Color))
			return;
		Annotator.Entry entry = legend.entries.get(row);
		// A new entry replaces the old one: same name, size and shape, new colour.
		legend.entries.set(row, new Annotator.Entry(entry.name, (Color) value, entry.size, entry.shape));
		fireTableCellUpdated(row, column);
		// Listeners get the row index as the value.
		notifier.notifyListeners(this, row);
	}
}
