import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * In a project the start dialog opens, the new-model dialog lets OK go only with a free name and the three parameter titles, and then saves the model
 * in the project's geometry folder with the titles and the direction chosen.
 */
public class SettingsDialog2Test
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void savesTheModelEntered() throws Exception
	{
		File project = temp.newFolder("line1");
		JFrame[] frame = new JFrame[1];
		// The project is opened first, because the model is saved into its geometry folder.
		SwingUtilities.invokeAndWait(() -> frame[0] = AppLauncher.openProject(project.getPath(), null));

		SettingsDialog2[] dialog = new SettingsDialog2[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new SettingsDialog2(null));
		// showDialog is queued so this thread can wait for the dialog rather than run it.
		SwingUtilities.invokeLater(() -> dialog[0].showDialog());
		StartPathTest.waitFor(() -> StartPathTest.showing(SettingsDialog2.class));

		SwingUtilities.invokeAndWait(() -> {
			SettingsDialog2 d = dialog[0];
			d.inputGroup.setText("model1");
			d.firstInput.textField.setText("x");
			d.secondInput.textField.setText("y");
			// OK stays disabled until all three parameter titles are given.
			assertFalse(d.okButton.isEnabled());
			d.thirdInput.textField.setText("depth");
			assertTrue(d.okButton.isEnabled());
			// Index 1 is read back as "vertical" for the first parameter's direction.
			d.orientationBox.selectIndex(1);
			d.okButton.doClick();
		});
		// Ends once no such dialog is showing.
		StartPathTest.waitFor(() -> StartPathTest.showing(SettingsDialog2.class) == null ? true : null);

		assertTrue(dialog[0].confirmed);
		Metadata saved = new Metadata();
		// The model is saved as a file named after it in the geometry folder.
		saved.read(new File(project, "geometry/model1").getPath());
		assertEquals("depth", saved.get("parameter3.title", ""));
		assertEquals("vertical", saved.get("parameter1.direction", ""));
		// This is read with a default of false, so true shows the value was written.
		assertTrue(saved.get("parameter3.value", false));
		// The frame is disposed on the event thread so it does not outlive the test.
		SwingUtilities.invokeAndWait(frame[0]::dispose);
	}
}
