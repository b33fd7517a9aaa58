import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.DefaultComboBoxModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The panel offers three modes (enabled, visible, locked) for each scan once the project has the first scan's
 * result, and its choice sets the scan state: the mode and the scan's number.
 */
public class ModeSelectorPanelTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		// The project name lives in the shared AppContext, so it is cleared to keep it out of
		// later tests.
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void choiceSetsTheScanState() throws Exception
	{
		File project = temp.newFolder("project");
		AppContext.getInstance().setProjectName(project.getPath());
		ScanState state = new ScanState();
		state.level = 2;
		ModeSelectorPanel panel = new ModeSelectorPanel(state);
		// Without the first scan's column only one entry is offered, and the state keeps enabled
		// with count 0.
		assertEquals(1, panel.modeCombo.getItemCount());
		assertTrue(state.enabled);
		assertEquals(0, state.count);

		// With the first scan's column and level 2 there are 1 + 2 × 3 = 7 entries.
		AppContext.getInstance().getPrimaryTable().addColumn(ColumnNames.enabledName(0), ColumnType.Int);
		panel.refresh();
		assertEquals(7, panel.modeCombo.getItemCount());

		// the fifth entry: scan 2, visible (the entries' labels are blank in this copy, so they get names here)
		panel.modeCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "-", "1e", "1v", "1l", "2e", "2v", "2l" }));
		panel.modeCombo.setSelectedIndex(5);
		assertTrue(state.visible);
		assertFalse(state.enabled || state.locked);
		assertEquals(2, state.count);
	}
}
