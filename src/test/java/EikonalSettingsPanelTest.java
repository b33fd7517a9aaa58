import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The settings panel of the tomography's view shows the chosen map of the solver's model, in place of the one
 * shown before; the view follows a model set after it was made.
 */
public class EikonalSettingsPanelTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		// Both are shared state; reset so the next test starts with no project and no solver.
		AppContext.getInstance().setProjectName(null);
		AppContext.getInstance().setSolver(null);
	}

	@Test
	public void showsTheChosenMapInPlaceOfTheLastOne() throws Exception
	{
		EikonalSolverTest.openProject(temp.newFolder("p"));
		EikonalSolver solver = new EikonalSolver(0, 0, 10, 100, true, false, 1500);
		solver.setVelocityBounds(2000, 6000);
		AppContext.getInstance().setSolver(solver);
		// A failed assertion in here comes out of invokeAndWait wrapped in an
		// InvocationTargetException, which still fails the test.
		SwingUtilities.invokeAndWait(() -> {
			EikonalSettingsPanel panel = new TomoEikonal3DWidget().settings;
			// One entry per depth level of the model.
			assertEquals(solver.getNz(), panel.valueCombo.getItemCount());
			// the modes' labels are blank (hidden strings), so the first mode, the surface, is the one shown
			panel.valueCombo.setSelectedIndex(3);
			LayerEditSession session = panel.overlay.getSession();
			// After choosing another entry there is still one layer: the new map replaces the last
			// one.
			assertEquals(1, session.layers.size());
			try
			{
				DataTable surface = session.layers.get(0).getData();
				assertEquals(solver.getNx() * solver.getNy(), surface.getRowCount());
				// The surface lies at elevation 100, the height of every point in openProject.
				assertEquals(100, surface.getDouble(0, 2), 1e-3);
			}
			catch (Exception e)
			{
				// Runnable cannot throw checked exceptions, so the exception is wrapped.
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void viewFollowsTheModelSetAfterIt() throws Exception
	{
		EikonalSolverTest.openProject(temp.newFolder("p"));
		TomoEikonal3DWidget[] view = new TomoEikonal3DWidget[1];
		SwingUtilities.invokeAndWait(() -> view[0] = new TomoEikonal3DWidget());
		// Made before any solver is set, the view lists nothing.
		assertEquals(0, view[0].settings.valueCombo.getItemCount());
		EikonalSolver solver = new EikonalSolver(0, 0, 10, 100, true, false, 1500);
		// Set on the event dispatch thread; the same view fills its list without being made again.
		SwingUtilities.invokeAndWait(() -> AppContext.getInstance().setSolver(solver));
		assertEquals(solver.getNz(), view[0].settings.valueCombo.getItemCount());
	}
}
