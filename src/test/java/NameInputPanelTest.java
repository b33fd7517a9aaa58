import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The name page in a wizard: a name shorter than three letters is refused, a name the project has already
 * is taken only once the overwrite box is ticked, and the accepted name is left in the session state.
 */
public class NameInputPanelTest
{
	@Test
	public void shortAndTakenNamesAreRefused() throws Exception
	{
		File project = Files.createTempDirectory("project").toFile();
		AppContext.getInstance().setProjectName(project.getPath());
		// A column named "taken" is what makes that name one the project already has.
		AppContext.getInstance().getPrimaryTable().addColumn("taken", ColumnType.Double);
		final SessionState state = new SessionState();
		final NameInputPanel page = new NameInputPanel(state);
		ArrayList<MenuEntry> pages = new ArrayList<MenuEntry>();
		pages.add(new MenuEntry(page, "", ""));
		final WizardDialog wizard = new WizardDialog(pages, "", 400, 300);
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				wizard.show();
			}
		});
		for (int i = 0; i < 600 && !wizard.isShowing(); i++)
			Thread.sleep(50);
		assertTrue(page.nameField.isShowing() && page.nameField.getWidth() > 0);

		final boolean[] shown = new boolean[3];
		// All steps run in one event-thread task, so each result is read before the next change.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				page.nameField.setText("ab");
				// "ab" has two letters, under three, so finish is refused and the wizard stays
				// open.
				wizard.finishButton.doClick();
				shown[0] = wizard.isShowing();
				page.nameField.setText("taken");
				// A taken name makes the overwrite box appear.
				shown[1] = page.confirmBox.isVisible();
				// The box is not ticked yet, so finish is refused again.
				wizard.finishButton.doClick();
				shown[2] = wizard.isShowing();
				// Once ticked, the taken name is accepted, the wizard closes and the name is left
				// in targetPath.
				page.confirmBox.doClick();
				wizard.finishButton.doClick();
			}
		});
		assertTrue(shown[0]);
		assertTrue(shown[1]);
		assertTrue(shown[2]);
		assertFalse(wizard.isShowing());
		assertTrue(wizard.completed);
		assertEquals("taken", state.targetPath);
	}
}
