import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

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
	protected final TraceHeaderLayout layout = new TraceHeaderLayout();
	protected final ArrayList<Chunk> files = new ArrayList<Chunk>();
	protected DataTable table;
	/** The factor of the coordinates (ProjectConfig.scale of the project's import). */
	protected float scale = 1;
	/** See setFilterRemoval. */
	protected boolean filterRemoval;
	/** The numbers of the records of each shot, by ffid; see loadShot. */
	protected HashMap<Integer, ArrayList<Long>> shots;
	/** The grid (angle and bin sizes) the bin columns of the table were computed for; see getBinnedTable. */
	protected String binnedFor;
	protected Cache<GeometryGroup> primaryCache;
	protected Cache<GeometryGroup> secondaryCache;
	/** See getMidpointTable. */
	protected DataTable midpoints;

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
		// Without a folder or settings file no files are opened: the record count is 0 and the
		// table lives only in memory.
		if (folder == null || !new File(folder, ProjectConfig.SETTINGS_FILE).isFile())
			return;
		ProjectConfig config = ProjectConfig.fromProject(folder);
		scale = config.scale;
		for (String path : config.getFiles())
		{
			File file = new File(path);
			Chunk chunk = new Chunk();
			// A relative path in the settings is taken from the project folder.
			chunk.open((file.isAbsolute() ? file : new File(folder, path)).getPath());
			// A file that does not open is skipped, so record numbers count only the files that
			// opened.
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
		// Records are numbered across the files in their order. With files of 100 and 50 records,
		// record 120 is index 20 of the second.
		long start = 0;
		for (Chunk chunk : files)
		{
			// This is the overlap of first .. first + count - 1 with this file's records. With
			// first 90, count 20 and the files above, the first file gives 90-99 and the second
			// 0-9.
			long from = Math.max(first, start);
			long to = Math.min(first + count, start + chunk.count());
			if (from < to)
			{
				// An index within one file must fit an int.
				int[] indices = new int[(int) (to - from)];
				for (int i = 0; i < indices.length; i++)
					indices[i] = (int) (from - start) + i;
				read(target, chunk, indices, indices.length, samples);
			}
			start += chunk.count();
		}
	}

	/** Adds the records of the numbers (in ascending order) to the dataset, as readRecords does. */
	protected void readRecords(Dataset target, ArrayList<Long> numbers, boolean samples) throws Exception
	{
		long start = 0;
		int next = 0;
		for (Chunk chunk : files)
		{
			// The numbers must ascend: each file takes the numbers below its end, and the next
			// file goes on from there. Numbers past the last file are never read.
			int[] indices = new int[numbers.size() - next];
			int n = 0;
			while (next < numbers.size() && numbers.get(next) < start + chunk.count())
				indices[n++] = (int) (numbers.get(next++) - start);
			// When n is 0, read adds nothing.
			read(target, chunk, indices, n, samples);
			start += chunk.count();
		}
	}

	/** Adds the chunk's records of the first n indices to the dataset; while filter removal is set, not the dead ones. */
	protected void read(Dataset target, Chunk chunk, int[] indices, int n, boolean samples) throws Exception
	{
		if (filterRemoval)
		{
			int kept = 0;
			// Two bytes in the file's own byte order, so the code reads as it is stored.
			ByteBuffer code = ByteBuffer.allocate(2).order(chunk.getHeader().byteOrder);
			try (RandomAccessFile file = new RandomAccessFile(chunk.getFilePath(), "r"))
			{
				for (int i = 0; i < n; i++)
				{
					// The file header comes first, then one record of recordSize bytes per index.
					// The code lies at byte TRACE_CODE of the record.
					file.seek(FileHeader.SIZE + (long) indices[i] * chunk.recordSize() + TRACE_CODE);
					file.readFully(code.array());
					// Kept indices are moved to the front of the same array, and n becomes their
					// count.
					if (code.getShort(0) != DEAD)
						indices[kept++] = indices[i];
				}
			}
			n = kept;
		}
		if (n > 0)
			chunk.read(target, indices, n, true, samples);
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
		// The table is made on first use; without a folder it is in memory only.
		if (table == null)
			table = folder == null ? new MemoryTable() : MemoryTable.create(folder, TABLE);
		// A table whose row count matches the records is used as it is, together with the columns
		// the tools added. Otherwise its rows are read again from the trace headers.
		if (table.getRowCount() == getRecordCount())
			return table;
		table.setRowCount(0);
		int[] columns = new int[ProjectConfig.FIELD_NAMES.length];
		for (int i = 0; i < columns.length; i++)
			columns[i] = table.addColumn(ProjectConfig.FIELD_NAMES[i], ProjectConfig.FIELD_TYPES[i]);
		Dataset block = new Dataset();
		// Records are read without samples, in blocks of 1000, so that no more than 1000 are held
		// at a time.
		for (long first = 0; first < getRecordCount(); first += 1000)
		{
			// reset(false) keeps the block's columns while only its records go.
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

	/** Columns getBinnedTable adds to the table: the bin of the record's midpoint along the grid's first and second axis. */
	public static final String BIN_X = "bin_x";
	public static final String BIN_Y = "bin_y";

	/** Place (bytes 29-30) of the trace identification code in a trace header, and its value for a dead trace. */
	protected static final int TRACE_CODE = 28;
	protected static final int DEAD = 2;

	/** True when the project has records. */
	public boolean hasData()
	{
		return getRecordCount() > 0;
	}

	/** While set, the loads (readRecords and those below) leave out the dead records (trace identification code 2). */
	public void setFilterRemoval(boolean remove)
	{
		filterRemoval = remove;
	}

	/** Adds the records of the shot, those whose ffid field is the ffid, to the dataset, with their samples when samples is set. */
	public void loadShot(Dataset target, int ffid, boolean samples) throws Exception
	{
		synchronized (this)
		{
			// The index is built once, under the lock. Row numbers are record numbers, so each
			// shot's list ascends, as readRecords needs.
			if (shots == null)
			{
				DataTable records = getTable();
				int column = records.getColumnIndex(ProjectConfig.FFID);
				shots = new HashMap<Integer, ArrayList<Long>>();
				for (int row = 0; row < records.getRowCount(); row++)
					shots.computeIfAbsent(records.getInt(row, column), k -> new ArrayList<Long>()).add((long) row);
			}
		}
		// An ffid with no records gives an empty list and adds nothing.
		readRecords(target, shots.getOrDefault(ffid, new ArrayList<Long>()), samples);
	}

	/**
	 * Adds the records of the bins bin - range to bin + range along the grid's first axis (the CMP bins of a line)
	 * to the dataset, with their samples when samples is set.
	 */
	public void loadBin(Canvas grid, Dataset target, int bin, int range, boolean samples) throws Exception
	{
		// A range of 0 loads the one bin.
		readRecords(target, inBins(getBinnedTable(grid), range, new String[] { BIN_X }, bin), samples);
	}

	/** Adds the records of the bins within range of bin (first, second) of the grid to the dataset. */
	public void loadPairBin(Canvas grid, Dataset target, int first, int second, int range, boolean samples) throws Exception
	{
		readRecords(target, inBins(getBinnedTable(grid), range, new String[] { BIN_X, BIN_Y }, first, second), samples);
	}

	/** True when the records' bins are pairs: their midpoints lie in more than one row of the grid's bins (a 3-D survey, not a line). */
	public boolean isPaired(Canvas grid) throws Exception
	{
		DataTable records = getBinnedTable(grid);
		int column = records.getColumnIndex(BIN_Y);
		// BIN_Y of each row is compared with that of row 0. A table with no rows or one row is not
		// paired.
		for (int row = 1; row < records.getRowCount(); row++)
		{
			if (records.getInt(row, column) != records.getInt(0, column))
				return true;
		}
		return false;
	}

	/** The numbers of the records whose bin columns lie within range of the bins. */
	protected static ArrayList<Long> inBins(DataTable records, int range, String[] columns, int... bins) throws Exception
	{
		int[] index = new int[columns.length];
		for (int i = 0; i < columns.length; i++)
			index[i] = records.getColumnIndex(columns[i]);
		ArrayList<Long> numbers = new ArrayList<Long>();
		for (int row = 0; row < records.getRowCount(); row++)
		{
			boolean inside = true;
			for (int i = 0; i < index.length; i++)
				inside &= Math.abs(records.getInt(row, index[i]) - bins[i]) <= range;
			if (inside)
				numbers.add((long) row);
		}
		return numbers;
	}

	/**
	 * The table of the records with their bins (columns BIN_X, BIN_Y): the bins of the grid that hold their
	 * midpoints, halfway between source and receiver; computed anew when the grid has changed.
	 */
	public synchronized DataTable getBinnedTable(Canvas grid) throws Exception
	{
		DataTable records = getTable();
		// The bins are computed again when the angle or either bin size differs from the last
		// computation.
		String key = grid.getAngle() + " " + grid.getFirstSize() + " " + grid.getSecondSize();
		if (key.equals(binnedFor) && records.hasColumn(BIN_X) && records.hasColumn(BIN_Y))
			return records;
		int binX = records.addColumn(BIN_X, ColumnType.Int);
		int binY = records.addColumn(BIN_Y, ColumnType.Int);
		for (int row = 0; row < records.getRowCount(); row++)
		{
			double[] p = positions(records, row);
			// The midpoint is the mean of source and receiver. Source (100, 0) and receiver (300,
			// 0) give (200, 0).
			grid.project((p[0] + p[3]) / 2, (p[1] + p[4]) / 2);
			records.setInt(row, binX, grid.projectedX);
			records.setInt(row, binY, grid.projectedY);
		}
		binnedFor = key;
		return records;
	}

	/** Columns of getMidpointTable: a record's midpoint, halfway between source and receiver, and its offset. */
	public static final int X = 0;
	public static final int Y = 1;
	public static final int VALUE = 2;

	/**
	 * The records' midpoints (columns X, Y) and offsets (column VALUE, the header's offset without its sign), a
	 * row for each record in the order of getTable; made anew when the records' rows have changed.
	 */
	public synchronized DataTable getMidpointTable() throws Exception
	{
		DataTable records = getTable();
		// Rebuilt only when the row count differs from the one the midpoints were made for.
		if (midpoints != null && midpoints.getRowCount() == records.getRowCount())
			return midpoints;
		MemoryTable table = new MemoryTable();
		table.setName("midpoints");
		table.addColumn("x", ColumnType.Double);
		table.addColumn("y", ColumnType.Double);
		// The column order here, x then y then offset, gives the indices X, Y and VALUE.
		table.addColumn(ProjectConfig.OFFSET, ColumnType.Float);
		int offset = records.getColumnIndex(ProjectConfig.OFFSET);
		for (int row = 0; row < records.getRowCount(); row++)
		{
			double[] p = positions(records, row);
			int added = table.addRow();
			table.setDouble(added, X, (p[0] + p[3]) / 2);
			table.setDouble(added, Y, (p[1] + p[4]) / 2);
			// The sign of the offset is dropped and only its size is kept.
			table.setFloat(added, VALUE, (float) Math.abs(records.getDouble(row, offset)));
		}
		midpoints = table;
		return table;
	}

	/** The row's source x, y, z and receiver x, y, z, with the scalars of its header and the import's factor applied as ProjectConfig does. */
	protected double[] positions(DataTable records, int row) throws Exception
	{
		// Coordinates take the import's factor as well as the header scalar; elevations take only
		// their own scalar.
		double xy = scale * ProjectConfig.scalar(records.getDouble(row, records.getColumnIndex(ProjectConfig.COORDINATE_SCALAR)));
		double z = ProjectConfig.scalar(records.getDouble(row, records.getColumnIndex(ProjectConfig.ELEVATION_SCALAR)));
		String[] fields = { ProjectConfig.SOURCE_X, ProjectConfig.SOURCE_Y, ProjectConfig.SOURCE_Z, ProjectConfig.RECEIVER_X,
			ProjectConfig.RECEIVER_Y, ProjectConfig.RECEIVER_Z };
		double[] p = new double[fields.length];
		for (int i = 0; i < p.length; i++)
			p[i] = (i % 3 == 2 ? z : xy) * records.getDouble(row, records.getColumnIndex(fields[i]));
		return p;
	}

	/**
	 * The shots, by ffid: each at the source position of its first record, with its records labelled by channel,
	 * their offsets the values.
	 */
	public synchronized Cache<GeometryGroup> getPrimaryCache() throws Exception
	{
		// Both caches are built together, so either getter fills both.
		if (primaryCache == null)
			buildCaches();
		return primaryCache;
	}

	/** The receivers, by channel: each at the receiver position of its first record, with its records labelled by ffid. */
	public synchronized Cache<GeometryGroup> getSecondaryCache() throws Exception
	{
		if (secondaryCache == null)
			buildCaches();
		return secondaryCache;
	}

	protected void buildCaches() throws Exception
	{
		DataTable records = getTable();
		int ffid = records.getColumnIndex(ProjectConfig.FFID);
		int channel = records.getColumnIndex(ProjectConfig.CHANNEL);
		int offset = records.getColumnIndex(ProjectConfig.OFFSET);
		primaryCache = new Cache<GeometryGroup>();
		secondaryCache = new Cache<GeometryGroup>();
		for (int row = 0; row < records.getRowCount(); row++)
		{
			double[] p = positions(records, row);
			int shot = records.getInt(row, ffid);
			int receiver = records.getInt(row, channel);
			add(primaryCache, shot, p[0], p[1], p[2], receiver, records.getDouble(row, offset));
			add(secondaryCache, receiver, p[3], p[4], p[5], shot, records.getDouble(row, offset));
		}
	}

	protected static void add(Cache<GeometryGroup> cache, int id, double x, double y, double z, int label, double value)
	{
		GeometryGroup group = cache.get(id);
		if (group == null)
		{
			// A group is placed where the first record of its id is; later records only add items.
			group = new GeometryGroup(id, x, y, z);
			cache.put(group, id);
		}
		group.items.add(new GeometryItem(label, value));
	}

	/** Adds the column to the table when it lacks it, with the value in every row; a column there keeps its values. */
	public void setDefault(String column, double value) throws Exception
	{
		DataTable records = getTable();
		// An existing column keeps its values, so this never overwrites them.
		if (!records.hasColumn(column))
			records.fillColumn(records.addColumn(column, ColumnType.Double), value);
	}

	/** Writes the table, with the columns the tools added to it, to the project folder (which has it read back next time). */
	public synchronized void commitChanges() throws Exception
	{
		if (folder != null)
			getTable().save(folder);
	}

	/**
	 * Adds to each record of the dataset the values of its row of the table: the row the index gives for the
	 * record's field named key (of ProjectConfig.GROUP, else of TABLE), as columns of the table's name; the
	 * missing mark -9999 where the table has no row for it. Text columns are left out. Nothing when the dataset
	 * has no such field.
	 */
	public static void addValues(Dataset target, DataTable table, Index index, String key) throws Exception
	{
		ColumnMap schema = target.getSchema();
		// The key is looked for in ProjectConfig.GROUP first, then in TABLE.
		int field = schema.indexOf(ProjectConfig.GROUP, key);
		if (field < 0)
			field = schema.indexOf(TABLE, key);
		if (table == null || index == null || field < 0)
			return;
		int[] columns = new int[table.getColumnCount()];
		for (int c = 0; c < columns.length; c++)
			columns[c] = table.getColumnType(c) == ColumnType.Text ? -1 : schema.addColumn(table.getName(), table.getColumnName(c), table.getColumnType(c));
		for (int r = 0; r < target.size(); r++)
		{
			Column values = target.getRecord(r).values();
			// A negative row means the table has no row for this key.
			int row = index.rowOf(values.getInt(field));
			for (int c = 0; c < columns.length; c++)
			{
				if (columns[c] >= 0)
					values.set(columns[c], row < 0 ? -9999 : table.getDouble(row, c));
			}
		}
	}
}
