import java.io.File;
import java.util.ArrayList;

/**
 * The records of a project: the traces of the SEG-Y files its settings list (see ProjectConfig), one after the
 * other, each with the header fields of ProjectConfig's layout (group ProjectConfig.GROUP) and its samples.
 * Its data table has a row for each record with those fields; it is the project's table TABLE, filled anew
 * from the trace headers when its rows do not match the records.
 */
public class DataManager
{
	/** Name of the project's table of records. */
	public static final String TABLE = "traces";

	protected final String folder;
	protected final Cache2 layout = new Cache2();
	protected final ArrayList<Chunk> files = new ArrayList<Chunk>();
	protected DataTable table;

	/**
	 * The records of the project in the folder; none when it is null or has no settings file.
	 */
	public DataManager(String folder) throws Exception
	{
		this.folder = folder;
		for (int i = 0; i < ProjectConfig.FIELD_NAMES.length; i++)
		{
			layout.addColumn(ProjectConfig.GROUP, ProjectConfig.FIELD_NAMES[i], ProjectConfig.FIELD_TYPES[i], ColumnType.Double,
				ProjectConfig.FIELD_OFFSETS[i], Mode.None, 1);
		}
		if (folder == null || !new File(folder, ProjectConfig.SETTINGS_FILE).isFile())
			return;
		for (String path : ProjectConfig.fromProject(folder).getFiles())
		{
			File file = new File(path);
			Chunk chunk = new Chunk();
			chunk.open((file.isAbsolute() ? file : new File(folder, path)).getPath());
			if (!chunk.isLoaded())
				continue;
			chunk.setCache(layout);
			files.add(chunk);
		}
	}

	/** The project's folder, or null. */
	public String getFolder()
	{
		return folder;
	}

	/** The number of records, of all files. */
	public long getRecordCount()
	{
		long count = 0;
		for (Chunk chunk : files)
			count += chunk.count();
		return count;
	}

	/**
	 * Adds the records first to first + count - 1 (those that exist) to the dataset, with their header fields,
	 * and with their samples when samples is set.
	 */
	public void readRecords(Dataset target, long first, int count, boolean samples) throws Exception
	{
		long start = 0;
		for (Chunk chunk : files)
		{
			long from = Math.max(first, start);
			long to = Math.min(first + count, start + chunk.count());
			if (from < to)
			{
				int[] indices = new int[(int) (to - from)];
				for (int i = 0; i < indices.length; i++)
					indices[i] = (int) (from - start) + i;
				chunk.read(target, indices, indices.length, true, samples);
			}
			start += chunk.count();
		}
	}

	/**
	 * The items to sort: one for each file that has records, its key the samples of its first record.
	 */
	public ArrayList<SortItem> getSortItems() throws Exception
	{
		ArrayList<SortItem> items = new ArrayList<SortItem>();
		for (Chunk chunk : files)
		{
			if (chunk.count() < 1)
				continue;
			Dataset first = new Dataset();
			chunk.read(first, new int[] { 0 }, 1, false, true);
			items.add(new SortItem(first.getRecord(0).getSamples()));
		}
		return items;
	}

	/**
	 * The table of the records: a row for each, with a column for each header field (and the columns added to it).
	 */
	public synchronized DataTable getTable() throws Exception
	{
		if (table == null)
			table = folder == null ? new MemoryTable() : MemoryTable.create(folder, TABLE);
		if (table.getRowCount() == getRecordCount())
			return table;
		table.setRowCount(0);
		int[] columns = new int[ProjectConfig.FIELD_NAMES.length];
		for (int i = 0; i < columns.length; i++)
			columns[i] = table.addColumn(ProjectConfig.FIELD_NAMES[i], ProjectConfig.FIELD_TYPES[i]);
		Dataset block = new Dataset();
		for (long first = 0; first < getRecordCount(); first += 1000)
		{
			block.reset(false);
			readRecords(block, first, 1000, false);
			ColumnMap schema = block.getSchema();
			for (int r = 0; r < block.size(); r++)
			{
				int row = table.addRow();
				Column values = block.getRecord(r).values();
				for (int i = 0; i < columns.length; i++)
					table.setDouble(row, columns[i], values.getDouble(schema.indexOf(ProjectConfig.GROUP, ProjectConfig.FIELD_NAMES[i])));
			}
		}
		return table;
	}
}
