import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import javax.swing.JFrame;
import org.junit.After;
import org.junit.Test;

/**
 * A name is taken only when it is long enough, a valid file name, new, and its kind's folder is in the project;
 * each edit is told to the observers, and the full path shown lies in the kind's folder.
 */
public class ValidatedNamePanelTest
{
	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void refusesBadNamesAndTakesGoodOne() throws Exception
	{
		File project = Files.createTempDirectory("project").toFile();
		AppContext.getInstance().setProjectName(project.getPath());

		// A minimum length of 3, which is why "ab" is refused below.
		ValidatedNamePanel panel = new ValidatedNamePanel(3);
		panel.type = SolverType.Geometry;
		final ArrayList<Object> told = new ArrayList<Object>();
		panel.getNotifier().addObserver(new Observer()
		{
			@Override
			public void onValueChanged(Object source, Object arg)
			{
				told.add(source);
			}
		});
		JFrame frame = new JFrame();
		frame.add(panel);
		frame.pack();
		// The frame is shown so that isShowing and the field's size can be checked.
		frame.setVisible(true);
		try
		{
			assertTrue(panel.nameField.isShowing() && panel.nameField.getWidth() > 0 && panel.nameField.getHeight() > 0);
			for (Component c : panel.getComponents()) // the labels are blank (hidden strings): only shown
				assertTrue(c.isShowing());

			panel.setText("");
			assertFalse(panel.validateInput());
			panel.setText("ab");
			assertFalse(panel.isInputValid());
			// A slash cannot be part of a file name.
			panel.setText("a/b");
			assertFalse(panel.isInputValid());
			panel.setText("line1");
			assertFalse(panel.isInputValid()); // the geometry folder is not there yet

			File folder = new File(project, "geometry");
			assertTrue(folder.mkdir());
			assertTrue(panel.validateInput());
			// The full path is the project's "geometry" folder for the Geometry kind, plus the
			// name.
			assertEquals(new File(folder, "line1").getPath(), panel.fullNameLabel.getText());

			assertTrue(new File(folder, "line2").createNewFile());
			panel.setText("line2");
			assertFalse(panel.isInputValid()); // would overwrite
			// Only a lower bound on the number of notices is checked, along with the panel as
			// their source.
			assertTrue(told.size() >= 4);
			assertEquals(panel, told.get(0));
		}
		finally
		{
			// Disposed in finally, so a failed assertion leaves no window open.
			frame.dispose();
		}
	}
}
