import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * OK holds the chosen column, in the project's shot and receiver tables, at most at the value entered.
 */
public class ValueEntryDialogTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		AppContext3.getInstance().setProjectName(null);
	}

	@Test
	public void okLimitsTheColumnToTheValue() throws Exception
	{
		// shots 7 and 9 at elevations 300 and 50, both recorded at one receiver at 200
		int[][] headers = { { 8, 7, 44, 300, 40, 200 }, { 8, 9, 44, 50, 40, 200 } };
		File file = ChunkTest.writeSegy(temp.newFile("line.sgy"), 5, headers, new float[][] { { 0, 1, 2 }, { 2, 1, 0 } });
		AppContext3 context = AppContext3.getInstance();
		context.setProjectName(AppContextTest.buildProject(file, new File(temp.getRoot(), "line")));

		SwingUtilities.invokeLater(ValueEntryDialog::new);
		final ValueEntryDialog dialog = StartPathTest.waitFor(() -> StartPathTest.showing(ValueEntryDialog.class));
		SwingUtilities.invokeAndWait(() ->
		{
			dialog.sourceCombo.setItems(new ArrayList<String>(Arrays.asList(AccountStore.SURFACE)));
			dialog.sourceCombo.setSelectedItem(AccountStore.SURFACE);
			dialog.valueField.setText("100");
			dialog.okButton.doClick();
		});
		assertFalse(dialog.isShowing());

		DataTable shots = context.getPrimaryTable();
		int z = shots.getColumnIndex(AccountStore.SURFACE);
		assertEquals(100.0, shots.getDouble(context.getPrimaryIndex().rowOf(7), z), 1e-9);
		assertEquals(50.0, shots.getDouble(context.getPrimaryIndex().rowOf(9), z), 1e-9);
		DataTable receivers = context.getSecondaryTable();
		assertEquals(100.0, receivers.getDouble(0, receivers.getColumnIndex(AccountStore.SURFACE)), 1e-9);
	}
}
