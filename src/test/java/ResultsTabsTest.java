import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.Test;

/**
 * A data source's tabs for an imported table: results (the table's rows), trend and summary (each column's number
 * of values, least, greatest and mean, SQL nulls left out).
 */
public class ResultsTabsTest
{
	@Test
	public void tabsShowTheTable() throws Exception
	{
		// A fresh H2 directory, so each run starts with an empty database.
		Database db = new DatabaseConnection("jdbc:h2:" + Files.createTempDirectory("db") + "/tabs");
		try
		{
			db.execute("CREATE TABLE shots (id INTEGER PRIMARY KEY, x DOUBLE PRECISION)");
			db.execute("INSERT INTO shots VALUES (1, 2.5), (2, NULL), (3, -1.5)");
			ResultsTabs[] tabs = new ResultsTabs[1];
			SwingUtilities.invokeAndWait(() -> tabs[0] = new ResultsTabs(db, "shots", AppState.Import));
			// The three tabs are results, trend and summary.
			assertEquals(3, tabs[0].getTabCount());
			assertEquals(3, tabs[0].resultsTab.table.getRowCount());
			assertEquals(2, tabs[0].resultsTab.table.getColumnCount());

			TableModel summary = tabs[0].summaryTab.model;
			// There is one summary row per column; row 1 is x.
			assertEquals(2, summary.getRowCount());
			// H2 stores unquoted names in upper case, hence the case-blind compare.
			assertTrue("x".equalsIgnoreCase((String) summary.getValueAt(1, 0)));
			assertEquals(2, summary.getValueAt(1, 1));
			assertEquals(-1.5, (Double) summary.getValueAt(1, 2), 0);
			assertEquals(2.5, (Double) summary.getValueAt(1, 3), 0);
			// The NULL is left out, so the mean is (2.5 - 1.5) / 2 = 0.5 over a count of 2.
			assertEquals(0.5, (Double) summary.getValueAt(1, 4), 1e-12);
		}
		finally
		{
			// Closed in finally, so the database is released even when an assertion fails.
			db.close();
		}
	}
}
