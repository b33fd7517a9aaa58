import java.util.ArrayList;
import java.util.EnumMap;

/**
 * Chooses a column of a dataset's records (ColumnMap): its table (the column's group) and its name, each from a
 * drop-down list. Each kind of gather (GatherKind) may have a column of its own, which setMode chooses. The chosen column
 * is the one the lists show; before the lists have columns (setColumnMap), the one last chosen by select. A choice
 * the user makes tells the observers of getNotifier (source: this panel, argument: null).
 */
public class Config extends FormPanel implements Observer
{
	/** When set, ModelChoicePanel offers the registry's models for the results too; nothing sets it. */
	public static boolean useRegistry;

	protected final SelectionBox tableBox = new SelectionBox();
	protected final SelectionBox columnBox = new SelectionBox();
	protected final Notifier notifier = new Notifier();
	/**
	 * One table and column pair per kind of gather; a second addOption for a kind replaces the
	 * first.
	 */
	protected final EnumMap<GatherKind, String[]> options = new EnumMap<GatherKind, String[]>(GatherKind.class);
	protected ColumnMap columns = new ColumnMap();
	protected GatherKind mode = GatherKind.Shot;
	/** The table and column last chosen by select. */
	protected String table;
	protected String column;

	public Config(int gap, String title)
	{
		super(Orientation.Vertical, gap, title);
		addComponent(tableBox, 0);
		addComponent(columnBox, 0);
		tableBox.getNotifier().addObserver(this);
		columnBox.getNotifier().addObserver(this);
	}

	public Notifier getNotifier()
	{
		return notifier;
	}

	/** The column chosen while the gathers are of the kind; chosen now if they are. */
	public void addOption(GatherKind mode, String table, String column)
	{
		options.put(mode, new String[] { table, column });
		// An option for another kind is only stored until setMode switches to that kind.
		if (mode == this.mode)
			select(table, column);
	}

	/** The kind of the gathers: its column (addOption), if it has one, is chosen. */
	public void setMode(GatherKind mode)
	{
		this.mode = mode;
		String[] option = options.get(mode);
		// A kind without an option keeps the column chosen now.
		if (option != null)
			select(option[0], option[1]);
	}

	/** The columns to choose from. */
	public void setColumnMap(ColumnMap columns)
	{
		// Null is taken as an empty map, which empties both lists.
		this.columns = columns == null ? new ColumnMap() : columns;
		ArrayList<String> tables = new ArrayList<String>();
		for (int i = 0; i < this.columns.size(); i++)
		{
			// Each table is listed once, in the order it first appears; this match is
			// case-sensitive, while fillColumns ignores case.
			if (!tables.contains(this.columns.get(i).group))
				tables.add(this.columns.get(i).group);
		}
		tableBox.setItems(tables);
		fillColumns();
	}

	/** Chooses the column of the table; the lists show it once the map has it. */
	public void select(String table, String column)
	{
		// Kept even when the lists do not hold the pair, so getPath and getLabel return it while
		// the lists are empty.
		this.table = table;
		this.column = column;
		tableBox.setSelectedItem(table);
		// The column list depends on the table shown, so it is refilled before the column is
		// selected.
		fillColumns();
		columnBox.setSelectedItem(column);
	}

	/** The table of the chosen column. */
	public String getPath()
	{
		// Once any table is listed, the lists decide, even if select named a table they lack.
		return tableBox.getItemCount() > 0 ? tableBox.getSelectedItem() : table;
	}

	/** The name of the chosen column. */
	public String getLabel()
	{
		return tableBox.getItemCount() > 0 ? columnBox.getSelectedItem() : column;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		tableBox.setEnabled(enabled);
		columnBox.setEnabled(enabled);
	}

	/** Lists the columns of the table shown. */
	protected void fillColumns()
	{
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < columns.size(); i++)
		{
			if (columns.get(i).group.equalsIgnoreCase(String.valueOf(tableBox.getSelectedItem())))
				names.add(columns.get(i).name);
		}
		columnBox.setItems(names);
	}

	/** The user chose a table or a column. */
	@Override
	public void onValueChanged(Object source, Object arg)
	{
		// The columns are refilled before the observers are told, so getLabel then reads a column
		// of the new table.
		if (source == tableBox)
			fillColumns();
		notifier.notifyListeners(this, null);
	}
}
