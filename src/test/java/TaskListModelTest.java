import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A background task started through AppRegistry runs its engine on the task's parameters, and the task list
 * (TaskListModel) follows its file: it lists the task, shows it finished with the engine's last report, and
 * deleting its row deletes the task.
 */
public class TaskListModelTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** An engine that counts to the task's "steps" parameter, posting each step. */
	public static class Counter implements Kind
	{
		@Override
		public void run(Metadata params, Poster poster) throws Exception
		{
			// With steps 3, the posts are 33.3, 66.7 and 100 per cent, and the last one is "step
			// 3".
			int steps = params.getInt("steps");
			for (int i = 1; i <= steps; i++)
				poster.post(this, 100.0 * i / steps, "step " + i);
		}
	}

	@Test
	public void startedTaskIsListedFinishedAndDeleted() throws Exception
	{
		AppRegistry registry = AppRegistry.getInstance();
		registry.setCustomPath(temp.getRoot().getPath());
		registry.manager = null; // the registry keeps the folder it first watched: this test watches its own
		Properties task = new Properties();
		task.setProperty("name", "job");
		task.setProperty("state", "Working");
		task.setProperty("steps", "3");
		File descriptor = new File(registry.getDescriptorPath("job"));
		// The same properties go into both files, so name, state and steps are there whichever
		// file is read.
		for (String path : new String[] { descriptor.getPath(), registry.getMetadataPath("job") })
			try (OutputStream out = new FileOutputStream(path))
			{
				task.store(out, null);
			}

		TaskListModel model = new TaskListModel();
		// waitFor polls until its lambda gives non-null, so the lambda gives only true or null,
		// never false.
		StartPathTest.waitFor(() -> model.getRowCount() == 1 && "job".equals(model.getValueAt(0, 0)) ? true : null);

		registry.startTask("job", Counter.class.getName());
		// The task runs in the background, so the test waits for the finished state instead of
		// assuming it.
		StartPathTest.waitFor(() -> "FinishedSuccess".equals(cell(model, 0, 1)) ? true : null);
		Descriptor finished = (Descriptor) cell(model, 0, 9);
		assertEquals("step 3", finished.getStatusText());
		// 100 matches the last post's 100.0 per cent.
		assertEquals(100, cell(model, 0, 3));

		SwingUtilities.invokeAndWait(() -> model.deleteRows(new int[] { 0 }));
		assertEquals(0, model.getRowCount());
		assertFalse(descriptor.exists());
	}

	/**
	 * Reads the cell on the event thread. It gives null while the row is not there yet, so polling
	 * an empty model does not throw.
	 */
	private static Object cell(TaskListModel model, int row, int column) throws Exception
	{
		Object[] value = new Object[1];
		SwingUtilities.invokeAndWait(() -> value[0] = model.getRowCount() > row ? model.getValueAt(row, column) : null);
		return value[0];
	}
}
