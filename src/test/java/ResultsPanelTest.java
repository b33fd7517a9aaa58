import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The results page of the import wizard scans the trace headers of the chosen SEG-Y files, through the header
 * fields of the model's state, into its tables of stations and of the records that disagree with their station.
 */
public class ResultsPanelTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** Runs the page's scan as its run button does, on the event thread. */
	static void scan(final ResultsPanel page) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				page.runButton.doClick();
			}
		});
	}

	@Test
	public void scansStationsAndTheirConflictsIntoTheTables() throws Exception
	{
		// stations keyed by the energy source point (byte 17), with x at byte 73 and y at byte 77;
		// the last trace puts station 2 elsewhere than its first one
		int[][] headers = { { 16, 1, 72, 100, 76, 200 }, { 16, 1, 72, 100, 76, 200 }, { 16, 2, 72, 150, 76, 200 },
				{ 16, 3, 72, 200, 76, 210 }, { 16, 2, 72, 151, 76, 200 } };
		File file = ChunkTest.writeSegy(temp.newFile("line.sgy"), 5, headers, new float[5][3]);
		SegyImportSettings app = new SegyImportSettings();
		app.files.add(file.getPath());
		ResultsPanel page = new ResultsPanel(app);
		assertFalse(page.isInputValid());

		// the page's table names are blank (hidden strings), so the fields go to the blank group
		app.state.addColumn("", "station", ColumnType.Int, ColumnType.Int, 16, Mode.None, 1);
		app.state.addColumn("", "x", ColumnType.Int, ColumnType.Double, 72, Mode.None, 1);
		app.state.addColumn("", "y", ColumnType.Int, ColumnType.Double, 76, Mode.None, 1);
		assertTrue(page.isInputValid());
		scan(page);

		assertEquals(3, page.primaryTable.getModel().getRowCount());
		assertEquals("2", page.primaryTable.getModel().getValueAt(1, 0));
		assertEquals("150.0", page.primaryTable.getModel().getValueAt(1, 1));
		assertEquals(1, page.primaryStatsSource.total());
		assertEquals(1, page.primaryStatsTable.getModel().getRowCount());
		assertEquals("151.0", page.primaryStatsTable.getModel().getValueAt(0, 1));
		assertEquals(Color.red, page.messageLabel.getForeground());
		assertEquals(5, page.totalRecords);
	}

	@Test
	public void aMissingFileStopsTheScan() throws Exception
	{
		SegyImportSettings app = new SegyImportSettings();
		String missing = new File(temp.getRoot(), "missing.sgy").getPath();
		app.files.add(missing);
		app.state.addColumn("", "station", ColumnType.Int, ColumnType.Int, 16, Mode.None, 1);
		ResultsPanel page = new ResultsPanel(app);
		scan(page);

		assertEquals(missing, page.messageLabel.getText());
		assertEquals(Color.red, page.messageLabel.getForeground());
		assertEquals(0, page.primaryTable.getModel().getRowCount());
		assertEquals(0, page.totalRecords);
	}

	@Test
	public void theThresholdStopsTheScan() throws Exception
	{
		SegyImportSettings app = new SegyImportSettings();
		app.files.add(ChunkTest.writeSegy(temp.newFile("line.sgy"), 5, new int[1001][0], new float[1001][1]).getPath());
		app.state.addColumn("", "station", ColumnType.Int, ColumnType.Int, 16, Mode.None, 1);
		ResultsPanel page = new ResultsPanel(app);
		page.thresholdField.setText("1000");
		scan(page);

		assertEquals(1000, page.totalRecords);
	}
}
