import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Start bins the open project's records by offset (without its sign) in bins of the width typed; a selected bin's
 * records are loaded into the panel's output.
 */
public class TaskRunPanelTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		// AppContext is one shared instance, so a project left open would carry over into later
		// tests.
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void startBinsRecordsByOffset() throws Exception
	{
		// ffid 7, channels 1 to 3 (receiver x 100, 200, 300), offsets 120, -250, 30
		int[][] headers = { { 8, 7, 12, 1, 36, 120, 80, 100 }, { 8, 7, 12, 2, 36, -250, 80, 200 }, { 8, 7, 12, 3, 36, 30, 80, 300 } };
		File file = ChunkTest.writeSegy(temp.newFile("line.sgy"), 5, headers, new float[][] { { 1 }, { 2 }, { 3 } });
		AppContext.getInstance().setProjectName(AppContextTest.buildProject(file, new File(temp.getRoot(), "line1")));

		TaskRunPanel panel = new TaskRunPanel(true, false);
		// Bins of width 100 over the unsigned offsets 120, 250 and 30.
		panel.countField.setText("100");
		panel.startButton.doClick();
		// Three bins: 30 falls in 0-100, 120 in 100-200 and 250 in 200-300. Row 2 is the 200 bin,
		// with one record.
		assertEquals(3, panel.model.getRowCount());
		assertEquals(200.0, panel.model.getValueAt(2, 0));
		assertEquals(1, panel.model.getValueAt(2, 3));

		panel.table.getTable().setRowSelectionInterval(2, 2);
		Dataset output = panel.getOutput();
		assertEquals(1, output.size());
		int offset = output.getSchema().indexOf(ProjectConfig.GROUP, ProjectConfig.OFFSET);
		// The record keeps its signed offset, -250, even though it was binned as 250.
		assertEquals(-250, output.getRecord(0).values().getInt(offset));
	}
}
