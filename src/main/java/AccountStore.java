import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.AbstractListModel;

/**
 * The project document of the statics tools: a near-surface model of layers (NearSurfaceLayer, the top one first) and the
 * names of the results (studies) worked out with it, kept in a properties file. The values of its curves live in
 * the open project's shot (primary) and receiver (secondary) tables, one column per layer and curve
 * (getColumnName); the column edits here change both tables and write them back to the project folder
 * (AppContext.refreshTables). Its observers (addListener) are told of each result renamed and each point
 * selected; the tools that change columns tell them through getNotifier (source: the table, argument: the column).
 */
public class AccountStore extends AbstractListModel<NearSurfaceLayer>
{
	/** Guard fields read by the program's own code; they stay false. */
	public static boolean stopEarly;
	public static boolean branchFlag;

	/** The column of both tables with each point's surface elevation, as the project import writes it. */
	public static final String SURFACE = "z";
	/** Preferences key of the documents opened last, the latest first. */
	public static final String RECENT = "statics.recent";
	/** Document keys: the layers' names and the results' names, numbered from 0. */
	public static final String LAYER = "layer.";
	public static final String STUDY = "study.";

	/**
	 * The recent-documents list is trimmed to this many entries.
	 */
	protected static final int MAX_RECENT = 10;

	protected String fileName = "";
	protected final ArrayList<NearSurfaceLayer> layers = new ArrayList<NearSurfaceLayer>();
	protected final ArrayList<String> studies = new ArrayList<String>();
	protected Notifier notifier = new Notifier();
	protected final MenuState selection = new MenuState();

	/** An empty document: no file, no layers. */
	public AccountStore()
	{
	}

	/**
	 * The document of the file, read if the file exists (else made there, empty), and put first among the recent
	 * documents.
	 */
	public AccountStore(String fileName) throws Exception
	{
		this.fileName = fileName;
		if (exists(fileName))
		{
			Properties document = new Properties();
			try (InputStream in = new FileInputStream(fileName))
			{
				document.load(in);
			}
			ArrayList<String> names = read(document, LAYER);
			for (int i = 0; i < names.size(); i++)
				layers.add(new NearSurfaceLayer(this, i, names.get(i), i < names.size() - 1));
			studies.addAll(read(document, STUDY));
		}
		else
			save();
		ArrayList<String> recent = Preferences.getList(RECENT);
		// Removing before inserting keeps each file in the list once, at the front. For example,
		// opening B with [A, B, C] gives [B, A, C].
		recent.remove(fileName);
		recent.add(0, fileName);
		while (recent.size() > MAX_RECENT)
			recent.remove(recent.size() - 1);
	}

	protected static ArrayList<String> read(Properties document, String prefix)
	{
		ArrayList<String> names = new ArrayList<String>();
		// Keys are read from 0 upwards and reading stops at the first missing number. For example,
		// layer.0, layer.1, layer.3 give two layers.
		while (document.getProperty(prefix + names.size()) != null)
			names.add(document.getProperty(prefix + names.size()));
		return names;
	}

	/** True if the file of a document exists. */
	public static boolean exists(String fileName)
	{
		return FileUtil.isFile(fileName);
	}

	/** The files of the open project's documents (in its statics folder) opened last, the latest first. */
	public static ArrayList<String> getRecentNames()
	{
		ArrayList<String> names = new ArrayList<String>();
		for (String name : Preferences.getList(RECENT))
		{
			// This is a string prefix test on the path. Files that were deleted since are left
			// out.
			if (name.startsWith(AppContext.getStaticsDirectory()) && exists(name))
				names.add(name);
		}
		return names;
	}

	/** The files of the documents in the open project's statics folder; none when no project is open. */
	public static ArrayList<String> getItemNames()
	{
		return FileUtil.listFiles(AppContext.getStaticsDirectory(), true, false);
	}

	public String getFileName()
	{
		return fileName;
	}

	/** The open project's shot table; null when no project is open. */
	public DataTable getPrimaryTable() throws Exception
	{
		return AppContext.getInstance().getPrimaryTable();
	}

	/** The open project's receiver table; null when no project is open. */
	public DataTable getSecondaryTable() throws Exception
	{
		return AppContext.getInstance().getSecondaryTable();
	}

	/** Rows of the shot table; 0 when no project is open. */
	public int getPrimaryCount() throws Exception
	{
		DataTable table = getPrimaryTable();
		return table == null ? 0 : table.getRowCount();
	}

	/** Rows of the receiver table; 0 when no project is open. */
	public int getSecondaryCount() throws Exception
	{
		DataTable table = getSecondaryTable();
		return table == null ? 0 : table.getRowCount();
	}

	public int getLayerCount()
	{
		return layers.size();
	}

	/** The layer of the number, 0 the top one. */
	public NearSurfaceLayer getLayer(int index)
	{
		return layers.get(index);
	}

	@Override
	public int getSize()
	{
		return getLayerCount();
	}

	@Override
	public NearSurfaceLayer getElementAt(int index)
	{
		return getLayer(index);
	}

	/** The column of both tables that holds the curve of the type for the layer (Elevation: the layer's base). */
	public String getColumnName(int layer, CurveType type)
	{
		if (type == CurveType.Elevation)
			return ColumnNames.forLayer(layer);
		// For example, layer 2 gives velocity_2.
		return "velocity_" + layer;
	}

	/** The range of the surface elevations (SURFACE) over both tables. */
	public RangeAccumulator getTopRange() throws Exception
	{
		RangeAccumulator range = new RangeAccumulator();
		for (DataTable table : tables(SURFACE))
		{
			int col = table.getColumnIndex(SURFACE);
			for (int row = 0; row < table.getRowCount(); row++)
				range.include(table.getDouble(row, col));
		}
		return range;
	}

	/** Sets the column of both tables to the value in every row; a table that lacks it gets it. */
	public void fillColumn(String column, double value) throws Exception
	{
		for (DataTable table : tables(null))
			table.fillColumn(table.addColumn(column, ColumnType.Double), value);
		AppContext.getInstance().refreshTables();
	}

	/**
	 * Holds the values of the column, in both tables, within min..max: a value beyond a limit takes the limit.
	 * Only Flag.NotUsed is taken (no rows are marked); the callers pass no other.
	 */
	public void limitColumn(String column, double min, double max, Flag flag) throws Exception
	{
		// The flag is rejected before any table is touched.
		if (flag != Flag.NotUsed)
			throw new IllegalArgumentException("limitColumn marks no rows: " + flag);
		for (DataTable table : tables(column))
		{
			int col = table.getColumnIndex(column);
			for (int row = 0; row < table.getRowCount(); row++)
				table.setDouble(row, col, Math.max(min, Math.min(max, table.getDouble(row, col))));
		}
		AppContext.getInstance().refreshTables();
	}

	/** Adds the offset to every value of the column in both tables. */
	public void offsetColumn(String column, double offset) throws Exception
	{
		for (DataTable table : tables(column))
		{
			int col = table.getColumnIndex(column);
			for (int row = 0; row < table.getRowCount(); row++)
				table.setDouble(row, col, table.getDouble(row, col) + offset);
		}
		AppContext.getInstance().refreshTables();
	}

	/** The mean of the values of the column, over both tables, that lie within min..max; 0 if there are none. */
	public double getColumnMean(String column, double min, double max) throws Exception
	{
		double sum = 0.0;
		int count = 0;
		for (DataTable table : tables(column))
		{
			int col = table.getColumnIndex(column);
			for (int row = 0; row < table.getRowCount(); row++)
			{
				double value = table.getDouble(row, col);
				if (value >= min && value <= max)
				{
					sum += value;
					count++;
				}
			}
		}
		// For example, values 1, 5 and 20 with range 0..10 give (1+5)/2 = 3.
		return count == 0 ? 0.0 : sum / count;
	}

	/**
	 * The points of the open project's table of the name (ProjectConfig.SOURCES: the shots, RECEIVERS: the
	 * receivers) as a layer of a map, coloured by the values of the column where the table has it.
	 */
	public CurveSeries loadCurve(String table, String column) throws Exception
	{
		// Any other name, or a known name with no project open, leaves source null and throws.
		DataTable source = ProjectConfig.SOURCES.equals(table) ? getPrimaryTable()
				: ProjectConfig.RECEIVERS.equals(table) ? getSecondaryTable() : null;
		if (source == null)
			throw new IllegalArgumentException("No table " + table);
		CurveSeries curve = new CurveSeries();
		curve.load(source, column);
		return curve;
	}

	/**
	 * Shifts the layer's curve by the value at the points the scan state lets through: with its range flag Inside
	 * those whose value lies within its lower..upper bound, with Outside the others, with NotUsed all of them.
	 * The observers are told of the curve's column in both tables.
	 */
	public void applyEdit(ScanState state, NearSurfaceLayer item, CurveNode curve, double shift) throws Exception
	{
		// The row count is read again on every pass.
		for (int row = 0; row < getPrimaryCount(); row++)
		{
			if (passes(state, curve.getPrimaryValue(row)))
				curve.setPrimaryValue(row, curve.getPrimaryValue(row) + shift);
		}
		for (int row = 0; row < getSecondaryCount(); row++)
		{
			if (passes(state, curve.getSecondaryValue(row)))
				curve.setSecondaryValue(row, curve.getSecondaryValue(row) + shift);
		}
		AppContext.getInstance().refreshTables();
		String column = getColumnName(item.getId(), curve.getType());
		notifier.notifyListeners(getPrimaryTable(), column);
		notifier.notifyListeners(getSecondaryTable(), column);
	}

	protected static boolean passes(ScanState state, double value)
	{
		boolean inside = value >= state.lowerBound && value <= state.upperBound;
		// The bounds are inclusive. For example, with 10..20, the value 15 passes Inside and 25
		// passes Outside. Any flag other than NotUsed and Inside acts like Outside.
		return state.rangeFlag == Flag.NotUsed || (state.rangeFlag == Flag.Inside) == inside;
	}

	/** The open project's tables that have the column (all of them if it is null). */
	protected ArrayList<DataTable> tables(String column) throws Exception
	{
		ArrayList<DataTable> tables = new ArrayList<DataTable>();
		for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() })
		{
			if (table != null && (column == null || table.hasColumn(column)))
				tables.add(table);
		}
		return tables;
	}

	/**
	 * Selects a point: the row of the shot table (primary) or of the receiver table; the other table's selection
	 * is cleared, and the observers are told (source: the table, argument: the row).
	 */
	public void selectPoint(int row, Boolean primary) throws Exception
	{
		// A null primary throws NullPointerException when unboxed.
		DataTable table = primary ? getPrimaryTable() : getSecondaryTable();
		DataTable other = primary ? getSecondaryTable() : getPrimaryTable();
		// With no table, nothing is selected and no observer is told.
		if (table == null)
			return;
		// True only when the row differs from the one selected before.
		table.selectionChanged = row != table.selectedIndex;
		table.selectedIndex = row;
		if (other != null)
			other.selectedIndex = -9999;
		selection.row = row;
		selection.primary = primary;
		notifier.notifyListeners(table, row);
	}

	/** The point selected last (selectPoint): its row, and whether it is a shot (primary) or a receiver; row -1 when none. */
	public MenuState getMenuState()
	{
		return selection;
	}

	public Notifier getNotifier()
	{
		return notifier;
	}

	public void addListener(Observer observer)
	{
		notifier.addObserver(observer);
	}

	/** The document is put aside: its observers are let go. */
	public void release()
	{
		// Observers added later go to the new notifier. Anyone still holding the old one from
		// getNotifier keeps notifying the old observers.
		notifier = new Notifier();
	}

	/** The names of the results worked out with this document. */
	public ArrayList<String> getStudyNames()
	{
		// A copy, so callers cannot change the document's list.
		return new ArrayList<String>(studies);
	}

	/**
	 * Renames a result: its column in both tables and its name in the document, which gets it if it had not;
	 * the document and the tables are written and its observers told (argument: the new name).
	 */
	public void rename(String oldName, String newName) throws Exception
	{
		// Equal names skip the column rename, but the document is still saved and the observers
		// told.
		if (!oldName.equals(newName))
		{
			for (DataTable table : tables(oldName))
				table.renameColumn(oldName, newName);
		}
		AppContext.getInstance().refreshTables();
		int index = studies.indexOf(oldName);
		if (index >= 0)
			studies.set(index, newName);
		else if (!studies.contains(newName))
			studies.add(newName);
		save();
		notifier.notifyListeners(this, newName);
	}

	/** Writes the document to its file; a document without one is kept in memory only. */
	protected void save() throws Exception
	{
		// A document made with no file (the empty constructor) is never written.
		if (fileName == null || fileName.isEmpty())
			return;
		Properties document = new Properties();
		// Keys are written numbered from 0 in list order, so read restores the same order. The
		// whole file is replaced on each save.
		for (int i = 0; i < layers.size(); i++)
			document.setProperty(LAYER + i, layers.get(i).getName());
		for (int i = 0; i < studies.size(); i++)
			document.setProperty(STUDY + i, studies.get(i));
		try (OutputStream out = new FileOutputStream(fileName))
		{
			document.store(out, null);
		}
	}
}
