import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ASCII import sets the columns its file's first line names in the rows of the points the file's keys
 * name, adding a column the table lacks, skipping points the table has not, and saves the table.
 */
public class AsciiImportWidgetTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void valuesGoToThePointsOfTheirKeys() throws Exception
	{
		ProjectSplitPanelTest.openProject(temp.newFolder("project"));
		File file = temp.newFile("model.txt");
		// The header row is split by commas and the last row by spaces; ffid 999 is not a point of
		// the project.
		Files.write(file.toPath(), "ffid, depth_0, uphole\n103, 70, 12.5\n999, 1, 1\n101 60 10\n".getBytes());

		// Only rows 103 and 101 match points, so two rows are imported and 999 is skipped.
		assertEquals(2, new AsciiImportWidget().importFile(file.getPath(), true));

		// The table is read back from the project folder, so these checks see what the import
		// saved.
		DataTable shots = MemoryTable.create(AppContext.getInstance().getProjectDir(), ProjectConfig.SOURCES);
		int depth = shots.getColumnIndex("depth_0"), uphole = shots.getColumnIndex("uphole");
		assertEquals(60, shots.getDouble(0, depth), 1e-9);
		// Row 1 is not in the file and keeps the depth the project was opened with.
		assertEquals(95, shots.getDouble(1, depth), 1e-9);
		assertEquals(70, shots.getDouble(2, depth), 1e-9);
		assertEquals(12.5, shots.getDouble(2, uphole), 1e-9);
	}
}
