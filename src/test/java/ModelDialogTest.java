/*
 * Opens a project, shows ModelDialog from the event queue, fills its fields on the event thread
 * and presses OK. For the linear eikonal model, the test waits for the solver that OK sets in
 * AppContext and checks its grid size and one slowness value. For the layered model, it gives the
 * file selector a model file written into the project and checks that OK accepts and closes. The
 * project and solver are cleared from the shared AppContext after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ModelDialog's OK makes the eikonal model of its fields (the grid's spacing, a velocity growing linearly between
 * its two bounds) the program's solver, and closes.
 */
public class ModelDialogTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * AppContext is shared across tests, so without this the solver waited for in a later test
	 * could be this test's.
	 */
	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
		AppContext.getInstance().setSolver(null);
	}

	@Test
	public void okSetsTheLinearModelAsTheSolver() throws Exception
	{
		EikonalSolverTest.openProject(temp.newFolder("p"));
		// invokeLater, so the test thread is free to find the dialog and fill it while it shows.
		SwingUtilities.invokeLater(() -> new ModelDialog(ModelType.Eikonal3D, PickMode.Linear).showDialog());
		ModelDialog dialog = StartPathTest.waitFor(() -> StartPathTest.showing(ModelDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			dialog.sampleField.setText("10");
			dialog.spacingField.setText("20");
			dialog.smoothingField.setText("60");
			dialog.velocityField.setText("2000");
			dialog.ratioField.setText("5000");
			dialog.fileField.setText("model1");
			dialog.okButton.doClick();
		});
		// The solver appears in AppContext only after OK, so the test polls until it is not null.
		EikonalSolver solver = StartPathTest.waitFor(() -> AppContext.getInstance().getSolver());
		assertTrue(dialog.accepted);
		SwingUtilities.invokeAndWait(() -> assertFalse(dialog.isShowing()));
		// The dialog's nx label shows the same grid count as the solver, 21.
		assertEquals(21, solver.getNx());
		assertEquals("21", dialog.nxLabel.getText());
		// the bottom of every column is 5000 m/s
		assertEquals(1000 / 5000.0, solver.getSlowness()[3][4][0], 1e-4);
	}

	@Test
	public void okAcceptsTheLayeredModelLoaded() throws Exception
	{
		EikonalSolverTest.openProject(temp.newFolder("p"));
		// the model's file where this build looks for it (its name is a hidden string)
		Files.write(temp.getRoot().toPath().resolve("p").resolve("m"), "0, 0, 10, 500\n".getBytes());
		SwingUtilities.invokeLater(() -> new ModelDialog(ModelType.Layered, PickMode.Linear).showDialog());
		ModelDialog dialog = StartPathTest.waitFor(() -> StartPathTest.showing(ModelDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			// The selector is given two names, and selecting m picks the file written above.
			dialog.fileSelector.setItems(new ArrayList<String>(Arrays.asList("l", "m")));
			dialog.fileSelector.combo.setSelectedItem("m");
			dialog.fileField.setText("model1");
			// With a layered file chosen and a file name given, OK must be enabled before it is
			// pressed.
			assertTrue(dialog.okButton.isEnabled());
			dialog.okButton.doClick();
		});
		assertTrue(dialog.accepted);
		SwingUtilities.invokeAndWait(() -> assertFalse(dialog.isShowing()));
	}
}
