import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

/**
 * The task that builds a project from SEG-Y files: it makes the project's folder and writes in it the table of
 * the sources (one row per shot of each file) and of the receivers (one row per receiver position), scanned
 * from the trace headers, and the project's settings file (its files and the import settings below).
 * <p>
 * What it reads from values: the launcher puts the project's name, kind, id, header fields and file list there under
 * keys from its string table, which are blank in this copy, so only the last one, the file list, stays; the task takes
 * the list among the values, and the header fields (a TraceHeaderLayout) as they are put. The project is therefore named otherwise: by project when it is set, else it is the
 * project open in AppContext (which a TaskRunner given the project's name sets, as the launcher does), else a
 * new one named after the first file. A project is a folder in AppContext.getRoot() named as the project,
 * where ProjectSelector lists it.
 */
public class ProjectConfig extends AbstractTask
{
	public static final String SOURCES = "sources";
	public static final String RECEIVERS = "receivers";
	public static final String SETTINGS_FILE = "project.properties";
	/** The settings keys of the project's files (one a line) and of the class of the task that built it. */
	public static final String FILES = "files";
	public static final String KIND = "kind";

	/** The group in cache of the header fields the task reads, and their names. */
	public static final String GROUP = "geometry";
	public static final String FFID = "ffid";
	public static final String CHANNEL = "channel";
	public static final String OFFSET = "offset";
	public static final String RECEIVER_Z = "receiver_z";
	public static final String SOURCE_Z = "source_z";
	public static final String ELEVATION_SCALAR = "elevation_scalar";
	public static final String COORDINATE_SCALAR = "coordinate_scalar";
	public static final String SOURCE_X = "source_x";
	public static final String SOURCE_Y = "source_y";
	public static final String RECEIVER_X = "receiver_x";
	public static final String RECEIVER_Y = "receiver_y";

	/** The fields' SEG-Y places (byte offsets) and kinds: 4-byte integers, the scalars 2-byte ones. */
	protected static final String[] FIELD_NAMES = { FFID, CHANNEL, OFFSET, RECEIVER_Z, SOURCE_Z, ELEVATION_SCALAR,
		COORDINATE_SCALAR, SOURCE_X, SOURCE_Y, RECEIVER_X, RECEIVER_Y };
	protected static final int[] FIELD_OFFSETS = { 8, 12, 36, 40, 44, 68, 70, 72, 76, 80, 84 };
	protected static final ColumnType[] FIELD_TYPES = { ColumnType.Int, ColumnType.Int, ColumnType.Int, ColumnType.Int, ColumnType.Int,
		ColumnType.Short, ColumnType.Short, ColumnType.Int, ColumnType.Int, ColumnType.Int, ColumnType.Int };

	/** The project's folder, or its name in AppContext.getRoot(); see the class comment when it is null. */
	public String project;

	/** Where the task reads the header fields (the TraceHeaderLayout put in values): a field of GROUP it lacks is read from its SEG-Y place. */
	public TraceHeaderLayout cache;

	/** The import settings, kept in the project's settings file. */
	public String mode = "";
	/** The factor applied to the coordinates. */
	public float scale = 1.0F;
	public boolean enabled;
	public float rate;
	public float limit;
	public boolean expandOn;
	public float ratio;
	public float release;
	public boolean flagged;
	public float rateValue = 100.0F;
	public float maxValue = 100.0F;
	public boolean gainOn;
	public float gainValue = 1111.0F;
	public float limitValue = 1111.0F;
	public float minValue;
	public int gain;
	public float threshold;
	public float expandValue;

	public ProjectConfig()
	{
		active = true;
		// Any TraceHeaderLayout put, whatever its key, becomes cache. All values are still stored
		// as usual.
		values = new HashMap<String, Object>()
		{
			@Override
			public Object put(String key, Object value)
			{
				if (value instanceof TraceHeaderLayout)
					cache = (TraceHeaderLayout) value;
				return super.put(key, value);
			}
		};
	}

	@Override
	public boolean execute(ProgressListener progress)
	{
		try
		{
			ArrayList<String> files = getFiles();
			if (files.isEmpty())
				throw new Exception("No files to import");
			// A given layout is extended in place with any fields it lacks.
			TraceHeaderLayout layout = cache != null ? cache : new TraceHeaderLayout();
			for (int i = 0; i < FIELD_NAMES.length; i++)
			{
				if (!layout.hasField(GROUP, FIELD_NAMES[i]))
					layout.addColumn(GROUP, FIELD_NAMES[i], FIELD_TYPES[i], ColumnType.Double, FIELD_OFFSETS[i], Mode.None, 1);
			}

			Rows sources = new Rows(new String[] { "file", FFID }, new String[] { "x", "y", "z" });
			Rows receivers = newReceivers();
			ArrayList<Chunk> chunks = new ArrayList<Chunk>();
			long total = 0;
			for (String path : files)
			{
				Chunk chunk = new Chunk();
				chunk.open(path);
				if (!chunk.isLoaded())
					throw new Exception("Not a SEG-Y file: " + path);
				chunk.setCache(layout);
				chunks.add(chunk);
				total += chunk.count();
			}
			// the folder once the files have opened: an import that fails on them leaves no project
			File folder = getProjectFolder(files.get(0));
			if (!FileUtil.createDirectories(folder.getPath()))
				throw new Exception("Cannot create the project folder " + folder);

			long done = 0;
			// Traces are read in blocks of 1000. Progress advances by dataset.size(), the records
			// actually returned.
			int[] indices = new int[1000];
			for (int f = 0; f < chunks.size(); f++)
			{
				Chunk chunk = chunks.get(f);
				progress.setMessage(chunk.getName());
				for (int first = 0; first < chunk.count(); first += indices.length)
				{
					// Cancelling here leaves the folder created but no tables or settings in it.
					if (cancelled)
						return false;
					for (int i = 0; i < indices.length; i++)
						indices[i] = first + i;
					Dataset dataset = new Dataset();
					chunk.read(dataset, indices, indices.length, true, false);
					ColumnMap schema = dataset.getSchema();
					for (int r = 0; r < dataset.size(); r++)
					{
						Column v = dataset.getRecord(r).values();
						// The user's scale and the SEG-Y scalar combine. For example, scalar -100
						// with scale 1 makes 123456 into 1234.56.
						double xy = scale * scalar(v.getDouble(schema.indexOf(GROUP, COORDINATE_SCALAR)));
						double z = scalar(v.getDouble(schema.indexOf(GROUP, ELEVATION_SCALAR)));
						// The key is (file index, FFID), so equal FFIDs in different files stay
						// separate sources. Each trace adds to its source's mean position.
						sources.add(new double[] { f, v.getDouble(schema.indexOf(GROUP, FFID)) },
							new double[] { xy * v.getDouble(schema.indexOf(GROUP, SOURCE_X)), xy * v.getDouble(schema.indexOf(GROUP, SOURCE_Y)),
								z * v.getDouble(schema.indexOf(GROUP, SOURCE_Z)) });
						addReceiver(receivers, v, schema, xy, z);
					}
					done += dataset.size();
					// max(1, total) avoids a division by zero when the files hold no traces.
					progress.setProgress(100.0 * done / Math.max(1, total));
				}
			}

			// Tables and settings are written only after every trace has been read.
			sources.save(folder.getPath(), SOURCES);
			receivers.save(folder.getPath(), RECEIVERS);
			saveSettings(folder, files);
			return true;
		}
		catch (Exception e)
		{
			errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	}

	/** The files among the values: the entries of the list there. */
	protected ArrayList<String> getFiles()
	{
		ArrayList<String> files = new ArrayList<String>();
		// Every List among the values contributes, in HashMap order, which is unspecified. Entries
		// become text through String.valueOf.
		for (Object value : values.values())
		{
			if (value instanceof List)
			{
				for (Object file : (List<?>) value)
					files.add(String.valueOf(file));
			}
		}
		return files;
	}

	/** The project's folder (see the class comment). */
	protected File getProjectFolder(String firstFile)
	{
		if (project != null && !project.isEmpty())
		{
			File folder = new File(project);
			// A relative name is taken under AppContext.getRoot().
			return folder.isAbsolute() ? folder : new File(AppContext.getRoot(), project);
		}
		if (AppContext.getInstance().isReady())
			return new File(AppContext.getInstance().getProjectDir());
		String name = new File(firstFile).getName();
		// The extension is dropped only when the dot is not first. For example, "line1.sgy"
		// becomes "line1".
		if (name.lastIndexOf('.') > 0)
			name = name.substring(0, name.lastIndexOf('.'));
		return new File(AppContext.getRoot(), CsvParser.sanitize(name));
	}

	/** The receivers' table: a row per channel, the key the records join it by (AppContext.SECONDARY_KEY), with its mean position. */
	protected Rows newReceivers()
	{
		return new Rows(new String[] { CHANNEL }, new String[] { "x", "y", "z" });
	}

	protected void addReceiver(Rows receivers, Column v, ColumnMap schema, double xy, double z)
	{
		receivers.add(new double[] { v.getDouble(schema.indexOf(GROUP, CHANNEL)) }, new double[] { xy * v.getDouble(schema.indexOf(GROUP, RECEIVER_X)),
			xy * v.getDouble(schema.indexOf(GROUP, RECEIVER_Y)), z * v.getDouble(schema.indexOf(GROUP, RECEIVER_Z)) });
	}

	/** The factor a SEG-Y scalar stands for: positive multiplies, negative divides, 0 is 1. */
	protected static double scalar(double s)
	{
		// For example, 10 gives 10, -100 gives 0.01, and 0 gives 1.
		return s > 0 ? s : s < 0 ? -1.0 / s : 1.0;
	}

	/** Writes the files, the task's class and the import settings (the public fields of ProjectConfig) to the settings file. */
	protected void saveSettings(File folder, ArrayList<String> files) throws Exception
	{
		Properties settings = new Properties();
		settings.setProperty(FILES, String.join("\n", files));
		// The runtime class is recorded so fromProject can recreate a subclass.
		settings.setProperty(KIND, getClass().getName());
		// Only fields declared in ProjectConfig are saved, not those a subclass adds.
		for (Field field : ProjectConfig.class.getDeclaredFields())
		{
			if (isSetting(field))
				settings.setProperty(field.getName(), String.valueOf(field.get(this)));
		}
		try (OutputStream out = new FileOutputStream(new File(folder, SETTINGS_FILE)))
		{
			settings.store(out, null);
		}
	}

	protected static boolean isSetting(Field field)
	{
		int m = field.getModifiers();
		Class<?> type = field.getType();
		// project is excluded, and only the types fromProject can parse back are kept; cache, for
		// one, is left out.
		return Modifier.isPublic(m) && !Modifier.isStatic(m) && !field.getName().equals("project")
			&& (type == String.class || type == boolean.class || type == int.class || type == float.class);
	}

	/**
	 * A task that builds a project as the one in the folder was built: of the same class, with its files
	 * (in values) and its import settings, read from its settings file.
	 */
	public static ProjectConfig fromProject(String folder) throws Exception
	{
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(new File(folder, SETTINGS_FILE)))
		{
			settings.load(in);
		}
		// Without KIND, a plain ProjectConfig is built. The class named must have a no-argument
		// constructor.
		ProjectConfig config = (ProjectConfig) Class.forName(settings.getProperty(KIND, ProjectConfig.class.getName())).getDeclaredConstructor().newInstance();
		for (Field field : ProjectConfig.class.getDeclaredFields())
		{
			String value = settings.getProperty(field.getName());
			if (value == null || !isSetting(field))
				continue;
			Class<?> type = field.getType();
			// A malformed int or float throws out of fromProject. Boolean.valueOf gives false for
			// anything but "true", ignoring case.
			field.set(config, type == String.class ? value : type == boolean.class ? Boolean.valueOf(value) : type == int.class ? (Object) Integer.valueOf(value) : Float.valueOf(value));
		}
		ArrayList<String> files = new ArrayList<String>();
		// Empty lines are skipped, so a project saved with no files reads back with an empty list.
		for (String file : settings.getProperty(FILES, "").split("\n"))
		{
			if (!file.isEmpty())
				files.add(file);
		}
		// Put under FILES so that getFiles, which takes any List among the values, finds it.
		config.values.put(FILES, files);
		return config;
	}

	/**
	 * The folder a new project of the name would have in AppContext.getRoot(); null when the name is no valid
	 * folder name or the folder exists.
	 */
	public static String newProjectFolder(String name)
	{
		String folder = FileUtil.combine(AppContext.getRoot(), name == null ? "" : name.trim());
		return CsvParser.isValidFileName(name == null ? "" : name.trim()) && !FileUtil.exists(folder) ? folder : null;
	}

	/**
	 * The rows of a table being scanned: one per distinct key, with the mean of each of the other values and a count.
	 */
	protected static class Rows
	{
		protected final String[] keys;
		protected final String[] means;
		protected final LinkedHashMap<List<Double>, double[]> rows = new LinkedHashMap<List<Double>, double[]>();

		protected Rows(String[] keys, String[] means)
		{
			this.keys = keys;
			this.means = means;
		}

		protected void add(double[] key, double[] values)
		{
			Double[] boxed = new Double[key.length];
			for (int i = 0; i < key.length; i++)
				boxed[i] = key[i];
			// The key is boxed into a List so equal keys match by value, not by array identity.
			// LinkedHashMap keeps rows in first-seen order.
			double[] sums = rows.computeIfAbsent(Arrays.asList(boxed), k -> new double[means.length + 1]);
			for (int i = 0; i < values.length; i++)
				sums[i] += values[i];
			// The last slot counts the traces of the row, and save() divides the sums by it.
			sums[means.length]++;
		}

		/** Writes the rows as the named table of the project. */
		protected void save(String project, String name) throws Exception
		{
			DataTable table = MemoryTable.create(project, name);
			table.initialize();
			for (String column : keys)
				table.addColumn(column, ColumnType.Double);
			for (String column : means)
				table.addColumn(column, ColumnType.Double);
			// Columns run keys, then means, then traces, so mean i goes to column keys.length + i.
			int count = table.addColumn("traces", ColumnType.Int);
			for (List<Double> key : rows.keySet())
			{
				double[] sums = rows.get(key);
				int row = table.addRow();
				for (int i = 0; i < key.size(); i++)
					table.setDouble(row, i, key.get(i));
				for (int i = 0; i < means.length; i++)
					table.setDouble(row, keys.length + i, sums[i] / sums[means.length]);
				table.setInt(row, count, (int) sums[means.length]);
			}
			table.save(project);
		}
	}
}
