import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Once the project's tables are in its database (the build item), the dialog lists their columns; OK holds the
 * chosen column, in the project's shot and receiver table files, at most at the value entered.
 */
public class ValueEntryDialogTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void okLimitsTheColumnToTheValue() throws Exception
	{
		// shots 7 and 9 at elevations 300 and 50, both recorded at one receiver at 200
		int[][] headers = { { 8, 7, 44, 300, 40, 200 }, { 8, 9, 44, 50, 40, 200 } };
		File file = ChunkTest.writeSegy(temp.newFile("line.sgy"), 5, headers, new float[][] { { 0, 1, 2 }, { 2, 1, 0 } });
		AppContext context = AppContext.getInstance();
		context.setProjectName(AppContextTest.buildProject(file, new File(temp.getRoot(), "line")));
		// The build item puts the tables into the database. Without it the dialog has no columns
		// to list.
		ToolBuilder.build();

		// invokeLater keeps this thread free to wait for the dialog to show.
		SwingUtilities.invokeLater(ValueEntryDialog::new);
		final ValueEntryDialog dialog = StartPathTest.waitFor(() -> StartPathTest.showing(ValueEntryDialog.class));
		SwingUtilities.invokeAndWait(() ->
		{
			// The shot table's name is not offered among the columns.
			assertEquals(-1, ((DefaultComboBoxModel<String>) dialog.sourceCombo.combo.getModel()).getIndexOf(ProjectConfig.SOURCES));
			dialog.sourceCombo.setSelectedItem(AccountStore.SURFACE);
			// Holding at 100: shot 7 at 300 drops to 100, shot 9 at 50 stays at 50, and the
			// receiver at 200 drops to 100.
			dialog.valueField.setText("100");
			dialog.okButton.doClick();
		});
		assertFalse(dialog.isShowing());

		// The choice is still there after the dialog has closed.
		assertEquals(AccountStore.SURFACE, dialog.sourceCombo.getSelectedItem());
		DataTable shots = MemoryTable.create(context.getProjectDir(), ProjectConfig.SOURCES);
		int z = shots.getColumnIndex(AccountStore.SURFACE);
		// rowOf maps a shot number to its row in the table file.
		assertEquals(100.0, shots.getDouble(context.getPrimaryIndex().rowOf(7), z), 1e-9);
		assertEquals(50.0, shots.getDouble(context.getPrimaryIndex().rowOf(9), z), 1e-9);
		DataTable receivers = MemoryTable.create(context.getProjectDir(), ProjectConfig.RECEIVERS);
		assertEquals(100.0, receivers.getDouble(0, receivers.getColumnIndex(AccountStore.SURFACE)), 1e-9);
	}
}
