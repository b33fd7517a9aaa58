import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The values of the selected point: a table that lacks the point's number column gives 0 for it (the column
 * names are blanked strings in this build, so the number column of a table is the one named "").
 */
public class ChannelValuesTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void missingNumberColumnGivesZero() throws Exception
	{
		AccountStore store = ProjectSplitPanelTest.openProject(temp.getRoot());
		store.getSecondaryTable().addColumn("", ColumnType.Int);
		ChannelValues values = new ChannelValues(store);
		assertEquals(0, values.getSecondaryInt(0));
	}
}
