import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tool adds to each shot's value the share (50% unless set) of its offset; offsets beyond 3000 are left out.
 * The record of the shot in the tool's dataset takes the new value too. (The column names are blank in this
 * build, so the offset and the value are read from one column.)
 */
public class ShadowOffsetCalcTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * The context is a singleton, so closing the project keeps it out of the next test.
	 */
	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void shotsTakeTheShareOfTheirOffset() throws Exception
	{
		// Each row is header byte and value pairs: byte 8 holds the keys 7 and 9, and byte 80
		// holds 1000 for both shots.
		int[][] headers = { { 8, 7, 80, 1000 }, { 8, 9, 80, 1000 } };
		File file = ChunkTest.writeSegy(temp.newFile("line.sgy"), 5, headers, new float[][] { { 0, 1, 2 }, { 2, 1, 0 } });
		AppContext context = AppContext.getInstance();
		context.setProjectName(AppContextTest.buildProject(file, new File(temp.getRoot(), "line1")));

		ShadowOffsetCalc tool = new ShadowOffsetCalc();
		int column = tool.dataset.getSchema().addColumn("", "", ColumnType.Double);
		Record near = tool.dataset.newRecord();
		near.key = 7;
		// The offset and the value share this column, so 10 is both.
		near.values().set(column, 10.0);
		Record far = tool.dataset.newRecord();
		far.key = 9;
		far.values().set(column, 4000.0);

		// Near gains 50% of its offset: 10 + 0.5 × 10 = 15. Far's offset of 4000 is beyond 3000,
		// so it is left out: its record stays 4000 and its shot stays 0.
		tool.applyPrimaryOffset();

		DataTable shots = context.getPrimaryTable();
		int value = shots.getColumnIndex("");
		assertEquals(15.0, shots.getDouble(context.getPrimaryIndex().rowOf(7), value), 1e-9);
		assertEquals(0.0, shots.getDouble(context.getPrimaryIndex().rowOf(9), value), 1e-9);
		assertEquals(15.0, near.values().getDouble(column), 1e-9);
		assertEquals(4000.0, far.values().getDouble(column), 1e-9);
	}
}
