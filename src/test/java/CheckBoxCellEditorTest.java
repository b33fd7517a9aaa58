import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Editing the cell of a working task in the task table (CheckBoxCellEditor) halts the task: its thread stops and
 * its descriptor ends FinishedHalted.
 */
public class CheckBoxCellEditorTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** An engine that posts until it is halted. */
	public static class Endless implements Kind
	{
		@Override
		public void run(Metadata params, Poster poster) throws Exception
		{
			// The loop has no exit; it ends only by an exception, such as the InterruptedException
			// that sleep throws.
			while (true)
			{
				poster.post(this, "tick");
				Thread.sleep(20);
			}
		}
	}

	@Test
	public void editingWorkingTaskHaltsIt() throws Exception
	{
		AppRegistry registry = AppRegistry.getInstance();
		registry.setCustomPath(temp.getRoot().getPath());
		registry.manager = null; // the registry keeps the folder it first watched: this test watches its own
		File descriptor = new File(registry.getDescriptorPath("endless"));
		Properties task = new Properties();
		task.setProperty("name", "endless");
		task.setProperty("state", "Working");
		// The key holds the descriptor's own path.
		task.setProperty("key", descriptor.getPath());
		// The same properties are written both as the descriptor and as the task's metadata.
		for (String path : new String[] { descriptor.getPath(), registry.getMetadataPath("endless") })
			try (OutputStream out = new FileOutputStream(path))
			{
				task.store(out, null);
			}
		registry.startTask("endless", Endless.class.getName());
		Listing running = registry.taskList.findByName("endless");
		// Waits until the task is reported Working before its cell is edited.
		Descriptor d = StartPathTest.waitFor(() -> running.descriptor().getState() == TaskRunStatus.Working ? running.descriptor() : null);

		CheckBoxCellEditor editor = new CheckBoxCellEditor(new JCheckBox());
		// Editing the cell with the working task's descriptor and then reading its value is what
		// halts the task.
		editor.getTableCellEditorComponent(new JTable(), d, false, 0, 0);
		editor.getCellEditorValue();

		// The join is bounded, so a task that does not stop fails the test instead of hanging it.
		running.join(30000);
		// The state is read back from the file, so the halt must have been written to disk.
		assertEquals(TaskRunStatus.FinishedHalted, Descriptor.fromFile(descriptor.getPath()).getState());
	}
}
