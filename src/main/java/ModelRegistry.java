import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The project's value models (ValueModel, e.g. a velocity against depth or time) by name, as the project keeps them:
 * one text file per model in its models folder (AppContext.getRegistry), the model's name and EXTENSION. The
 * file's first line is the model's kind; each further line is a control point: x, y, then pairs of depth and
 * value, increasing in depth, separated by blanks.
 */
public class ModelRegistry
{
	/** The extension of the models' files. */
	public static final String EXTENSION = ".model";

	/** The folder of the models; null when there is none (no project is open). */
	protected final String folder;

	public ModelRegistry(String folder)
	{
		this.folder = folder;
	}

	/** The names of the models of the kind (compared ignoring case), sorted; none when there is no folder. */
	public ArrayList<String> getNamesFor(String kind) throws Exception
	{
		ArrayList<String> names = new ArrayList<String>();
		// listFiles gives null for a missing or unreadable folder, taken as no folder.
		File[] files = folder == null ? null : new File(folder).listFiles((dir, name) -> name.endsWith(EXTENSION));
		if (files == null)
			return names;
		for (File file : files)
		{
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			// An empty file has no kind and is skipped.
			if (!lines.isEmpty() && lines.get(0).trim().equalsIgnoreCase(kind))
				names.add(file.getName().substring(0, file.getName().length() - EXTENSION.length()));
		}
		Collections.sort(names);
		return names;
	}

	/** The project's current model: the one last written to the folder, of any kind; null when there is none. */
	public ValueModel getFlags() throws Exception
	{
		File[] files = folder == null ? null : new File(folder).listFiles((dir, name) -> name.endsWith(EXTENSION));
		File latest = null;
		for (File file : files == null ? new File[0] : files)
		{
			// Strictly later only: of files with the same time, the first listed wins, and listing
			// order is not fixed.
			if (latest == null || file.lastModified() > latest.lastModified())
				latest = file;
		}
		return latest == null ? null : find(latest.getName().substring(0, latest.getName().length() - EXTENSION.length()));
	}

	/** The model of the name, read from its file; null when there is none. */
	public ValueModel find(String name) throws Exception
	{
		File file = folder == null || name == null ? null : new File(folder, name + EXTENSION);
		if (file == null || !file.isFile())
			return null;
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		ArrayList<String[]> points = new ArrayList<String[]>();
		// Skips the kind line; min keeps an empty file from failing subList.
		for (String line : lines.subList(Math.min(1, lines.size()), lines.size()))
		{
			if (!line.trim().isEmpty())
				points.add(line.trim().split("\\s+"));
		}
		double[] x = new double[points.size()];
		double[] y = new double[points.size()];
		float[][] depths = new float[points.size()][];
		float[][] values = new float[points.size()][];
		for (int i = 0; i < points.size(); i++)
		{
			String[] fields = points.get(i);
			// x and y and whole pairs are needed: fewer than two fields or an odd count is an
			// error.
			if (fields.length < 2 || fields.length % 2 != 0)
				throw new Exception(file + ": line " + (i + 2) + " is not x, y and pairs of depth and value");
			x[i] = Double.parseDouble(fields[0]);
			y[i] = Double.parseDouble(fields[1]);
			// E.g. 6 fields: x, y and 2 pairs of depth and value.
			int n = (fields.length - 2) / 2;
			depths[i] = new float[n];
			values[i] = new float[n];
			for (int k = 0; k < n; k++)
			{
				depths[i][k] = Float.parseFloat(fields[2 + 2 * k]);
				values[i][k] = Float.parseFloat(fields[3 + 2 * k]);
			}
		}
		return new ValueModel(x, y, depths, values);
	}
}
