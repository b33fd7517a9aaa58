import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The task of the merge (ItemPickerDialog): it builds a new project, named as the user chose, in the root of the
 * projects, from the SEG-Y files of the selected projects, as the first of them was built (its kind and import settings).
 */
public class ParameterBag extends AbstractTask
{
	/** Every value put in values, in put order: the dialog's keys (its hidden string table) are blank and collide, so the task reads the values by kind, the two Strings by order (root, then name). */
	protected final ArrayList<Object> bag = new ArrayList<Object>();

	public ParameterBag()
	{
		active = true;
		values = new HashMap<String, Object>()
		{
			@Override
			public Object put(String key, Object value)
			{
				// The value is recorded before the map's own put, so a colliding key loses nothing
				// here though the map keeps only the last value.
				bag.add(value);
				return super.put(key, value);
			}
		};
	}

	@Override
	public boolean execute(final ProgressListener progress)
	{
		try
		{
			// The first String put is the root, the second the new project's name.
			String root = get(String.class, 0);
			String folder = FileUtil.combine(root, get(String.class, 1));
			List<?> projects = get(List.class, 0);
			if (projects.isEmpty())
				throw new Exception("No projects to merge");
			// An existing folder is refused, so no project is written over.
			if (FileUtil.exists(folder))
				throw new Exception("The project exists: " + folder);
			final ProjectConfig config = ProjectConfig.fromProject(FileUtil.combine(root, String.valueOf(projects.get(0))));
			ArrayList<String> files = config.getFiles();
			// The first project's files are already in config; the rest are appended in list
			// order.
			for (Object project : projects.subList(1, projects.size()))
				files.addAll(ProjectConfig.fromProject(FileUtil.combine(root, String.valueOf(project))).getFiles());
			config.values.put(ProjectConfig.FILES, files);
			config.project = folder;
			boolean done = config.execute(new ProgressListener()
			{
				@Override
				public void setProgress(double percent)
				{
					// The cancel request reaches the inner task at each progress report.
					config.cancelled = cancelled;
					progress.setProgress(percent);
				}

				@Override
				public void setMessage(String message)
				{
					progress.setMessage(message);
				}
			});
			// The outcome of the inner task becomes this task's outcome.
			failed = config.failed;
			errorMessage = config.errorMessage;
			return done;
		}
		catch (Exception e)
		{
			errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	}

	/** The n-th value of the kind among those put (counted from 0). */
	protected <T> T get(Class<T> kind, int n) throws Exception
	{
		for (Object value : bag)
		{
			// n counts down only on values of the kind, so other kinds are skipped.
			if (kind.isInstance(value) && n-- == 0)
				return kind.cast(value);
		}
		throw new Exception("No " + kind.getSimpleName() + " among the parameters");
	}
}
