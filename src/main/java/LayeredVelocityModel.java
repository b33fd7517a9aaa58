import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The layered model of the near surface that the static corrections (Calibrator) work with: velocity profiles, each
 * at a place (x, y) and listing its layers from the top down, each layer with the depth of its base and its velocity.
 * The layers are the calibration's stages, numbered from 1. At any place a layer's values are the mean of the
 * profiles' values, weighted by the inverse square of the distance. It is kept as a text file, one profile a line:
 * x, y, then the depth and velocity of each layer. Its observers hear of each change made through importData.
 */
public class LayeredVelocityModel extends Notifier
{
	/** Guard fields read by the program's own code; they stay false. */
	public static boolean singlePass;
	public static boolean singleStep;
	public static boolean verbose;

	/** What evaluate found: the layer's velocity, and the depth of its base. */
	public double resultValue;
	public double boundValue;

	/** Why validate failed the last time; empty once it passes. */
	public String validationMessage = "";

	/** The profiles: x, y, then depth and velocity of each layer. */
	protected final ArrayList<double[]> profiles = new ArrayList<double[]>();
	protected Report report;

	/** Reads the model from the file; a file that does not exist gives an empty model. */
	public void load(String path) throws Exception
	{
		// Cleared first, so a missing file leaves an empty model, not the last one loaded.
		profiles.clear();
		if (FileUtil.isFile(path))
			parse(new String(Files.readAllBytes(new File(path).toPath())));
	}

	/** Writes the model to the file, making its folder if need be. */
	public void save(String path) throws Exception
	{
		// getAbsoluteFile lets a bare file name still yield its folder; the parent is null only at
		// a root.
		File parent = new File(path).getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		try (PrintWriter out = new PrintWriter(path))
		{
			for (double[] profile : profiles)
			{
				StringBuilder line = new StringBuilder();
				for (int i = 0; i < profile.length; i++)
					line.append(i > 0 ? ", " : "").append(profile[i]);
				out.println(line);
			}
		}
	}

	/** Takes the profiles of the data lines (as the file holds them) in place of the model's, and tells the observers. */
	public void importData(String text)
	{
		profiles.clear();
		parse(text);
		// Observers are told only after the parse, so they see the new profiles.
		notifyListeners(this, null);
	}

	/** Adds a profile for each line of at least x, y and one layer, all numbers; other lines (headings) are left out. */
	protected void parse(String text)
	{
		for (String line : text.split("\n"))
		{
			ArrayList<String> fields = CsvParser.split(line, false);
			// Fewer than 4 fields cannot hold x, y and one whole layer.
			if (fields.size() < 4)
				continue;
			// An odd field count drops the last, unpaired field. For example, 7 fields give 6
			// values: x, y and two layers.
			double[] profile = new double[fields.size() - fields.size() % 2];
			try
			{
				for (int i = 0; i < profile.length; i++)
					profile[i] = Double.parseDouble(fields.get(i));
			}
			catch (NumberFormatException e)
			{
				// A single field that is not a number drops the whole line, so heading lines never
				// become profiles.
				continue;
			}
			profiles.add(profile);
		}
	}

	public void setReport(Report report)
	{
		this.report = report;
	}

	/** The number of layers: those that every profile has. */
	public int getCount()
	{
		if (profiles.isEmpty())
			return 0;
		// The model's layer count is the least count of any profile. Profiles with 3 and 2 layers
		// give 2.
		int count = Integer.MAX_VALUE;
		for (double[] profile : profiles)
			count = Math.min(count, layers(profile));
		return count;
	}

	protected static int layers(double[] profile)
	{
		// Two values per layer after x and y: 6 values make 2 layers.
		return (profile.length - 2) / 2;
	}

	public int getProfileCount()
	{
		return profiles.size();
	}

	/** True when the stage is one of the model's layers. */
	public boolean hasEntry(int stage)
	{
		return stage >= 1 && stage <= getCount();
	}

	/**
	 * True when the profile (numbered from 0) has layers, each deeper and faster than the one above it, all
	 * depths and velocities above 0.
	 */
	public boolean isProfileValid(int index)
	{
		if (index < 0 || index >= profiles.size())
			return false;
		double[] profile = profiles.get(index);
		if (layers(profile) < 1)
			return false;
		// Starting from 0 makes the first layer's depth and velocity have to be above 0.
		double depth = 0;
		double velocity = 0;
		for (int layer = 1; layer <= layers(profile); layer++)
		{
			// Layer n has its base depth at index 2n and its velocity at 2n+1, so layer 1 sits at
			// 2 and 3.
			if (profile[2 * layer] <= depth || profile[2 * layer + 1] <= velocity)
				return false;
			depth = profile[2 * layer];
			velocity = profile[2 * layer + 1];
		}
		return true;
	}

	/**
	 * Checks the whole model: it has profiles, each valid, all with the same number of layers, no more than the
	 * stages a dataset holds (Dataset.STAGES), and no two at one place. Sets validationMessage.
	 */
	public boolean validate()
	{
		validationMessage = "";
		if (profiles.isEmpty())
			validationMessage = "The model has no profiles";
		// The loop stops at the first failure. Messages number profiles from 1.
		for (int i = 0; i < profiles.size() && validationMessage.isEmpty(); i++)
		{
			double[] profile = profiles.get(i);
			if (!isProfileValid(i))
				validationMessage = "Profile " + (i + 1) + ": each layer must be deeper and faster than the one above";
			else if (layers(profile) != getCount())
				validationMessage = "Profile " + (i + 1) + " has " + layers(profile) + " layers, another " + getCount();
			else if (layers(profile) > Dataset.STAGES)
				validationMessage = "Profile " + (i + 1) + " has more than " + Dataset.STAGES + " layers";
			// Each profile is compared only with those before it, so each pair is checked once.
			for (int j = 0; j < i && validationMessage.isEmpty(); j++)
			{
				if (profiles.get(j)[0] == profile[0] && profiles.get(j)[1] == profile[1])
					validationMessage = "Profiles " + (j + 1) + " and " + (i + 1) + " lie at the same place";
			}
		}
		return validationMessage.isEmpty();
	}

	/**
	 * Sets resultValue and boundValue to the stage's velocity and base depth at the place; false (and nothing set)
	 * when the model has no such layer.
	 */
	public boolean evaluate(int stage, double x, double y)
	{
		if (!hasEntry(stage))
			return false;
		double weights = 0;
		double velocity = 0;
		double depth = 0;
		for (double[] profile : profiles)
		{
			// This is the squared distance, so 1 / d2 weights by the inverse square of distance.
			// Profiles 1 and 2 away with velocities 10 and 20 weigh 1 and 0.25, giving (10 + 5) /
			// 1.25 = 12.
			double d2 = (profile[0] - x) * (profile[0] - x) + (profile[1] - y) * (profile[1] - y);
			// At a profile's own place its values are taken as they stand, and the division by
			// zero never happens.
			if (d2 == 0)
			{
				resultValue = profile[2 * stage + 1];
				boundValue = profile[2 * stage];
				return true;
			}
			weights += 1 / d2;
			velocity += profile[2 * stage + 1] / d2;
			depth += profile[2 * stage] / d2;
		}
		resultValue = velocity / weights;
		boundValue = depth / weights;
		return true;
	}

	/**
	 * Gives each record of the dataset the stage its first arrival comes from, in the column of ProjectConfig.GROUP
	 * (0 where the model has no layers): the layer whose refraction reaches the record's offset first, the layers
	 * taken flat, with the values at the record's midpoint (where the dataset has the coordinates). The report,
	 * if set, gets the number of records of each stage.
	 */
	public void apply(Dataset dataset, String column)
	{
		ColumnMap schema = dataset.getSchema();
		int stageField = schema.addColumn(ProjectConfig.GROUP, column, ColumnType.Int);
		int offsetField = schema.indexOf(ProjectConfig.GROUP, ProjectConfig.OFFSET);
		int[] xy = { schema.indexOf(ProjectConfig.GROUP, ProjectConfig.SOURCE_X), schema.indexOf(ProjectConfig.GROUP, ProjectConfig.SOURCE_Y),
			schema.indexOf(ProjectConfig.GROUP, ProjectConfig.RECEIVER_X), schema.indexOf(ProjectConfig.GROUP, ProjectConfig.RECEIVER_Y) };
		int scalarField = schema.indexOf(ProjectConfig.GROUP, ProjectConfig.COORDINATE_SCALAR);
		int count = getCount();
		// These arrays are indexed by stage from 1. Slot 0 counts records given no stage. depth[0]
		// stays 0, the surface, so layer 1's thickness is its base depth.
		int[] records = new int[count + 1];
		double[] depth = new double[count + 1];
		double[] velocity = new double[count + 1];
		for (int r = 0; r < dataset.size(); r++)
		{
			Column values = dataset.getRecord(r).values();
			double x = 0;
			double y = 0;
			// Without all four coordinate columns the midpoint stays at (0, 0).
			if (xy[0] >= 0 && xy[1] >= 0 && xy[2] >= 0 && xy[3] >= 0)
			{
				// Coordinates are multiplied by the record's scalar as ProjectConfig.scalar reads
				// it, and by 1 when there is no scalar column.
				double scale = scalarField < 0 ? 1 : ProjectConfig.scalar(values.getDouble(scalarField));
				x = scale * (values.getDouble(xy[0]) + values.getDouble(xy[2])) / 2;
				y = scale * (values.getDouble(xy[1]) + values.getDouble(xy[3])) / 2;
			}
			for (int stage = 1; stage <= count; stage++)
			{
				// The return value can be ignored: every stage from 1 to count is an entry, so
				// both fields are always set here.
				evaluate(stage, x, y);
				depth[stage] = boundValue;
				velocity[stage] = resultValue;
			}
			// Without an offset column the offset is 0. Stage 1's time is then 0, so stage 1 wins.
			double offset = offsetField < 0 ? 0 : Math.abs(values.getDouble(offsetField));
			int first = 0;
			double firstTime = Double.MAX_VALUE;
			for (int stage = 1; stage <= count; stage++)
			{
				// Refraction time along stage's top: offset / vs, plus for each layer above 2 h
				// sqrt(vs² - v²) / (vs v). With h = 10, v = 1000 and vs = 2000 a layer adds about
				// 0.0173.
				double time = offset / velocity[stage];
				for (int above = 1; above < stage; above++)
				{
					double v = velocity[above];
					double vs = velocity[stage];
					double thickness = depth[above] - depth[above - 1];
					// Math.max keeps the root real. A faster layer above adds nothing.
					time += 2 * thickness * Math.sqrt(Math.max(0, vs * vs - v * v)) / (vs * v);
				}
				// The comparison is strict, so on a tie the shallower stage keeps the record.
				if (time < firstTime)
				{
					firstTime = time;
					first = stage;
				}
			}
			values.set(stageField, first);
			// With no layers, first stays 0 and the record is counted in slot 0.
			records[first]++;
		}
		if (report != null)
		{
			// Stage 0 is left out of the report.
			for (int stage = 1; stage <= count; stage++)
				report.addLine("Stage " + stage + ": " + records[stage] + " records");
		}
	}
}
