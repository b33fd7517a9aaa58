/*
 * Drives the start path through real Swing windows: each test opens a dialog or frame on the event
 * thread, polls Window.getWindows() until it shows, clicks its buttons or menu items, and checks
 * what is left in the components and in the AppContext singleton. setUp swaps user.home for a
 * temporary folder and builds a projects folder holding the folders alpha and beta, beta/line.sgy
 * and notes.txt. tearDown puts the home back and clears the project name and file. Modal windows
 * are opened with invokeLater so the test thread is not blocked, and waitFor then finds them. The
 * tests share root, so the import in the project-window test adds notes.txt to beta.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start path as the user meets it: the start dialog's groups and buttons and the choice each
 * button sets, browsing for the project file, picking a project that opens the project window with
 * its menus, and one item of each of those menus.
 */
public class StartPathTest
{
	/**
	 * The user.home value from before setUp, saved so tearDown can restore it.
	 */
	private static String home;
	private static File root;

	@BeforeClass
	public static void setUp() throws Exception
	{
		home = System.getProperty("user.home");
		// The old home must be saved on the line above before it is replaced here, or tearDown
		// would restore the temporary folder.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		root = Files.createTempDirectory("projects").toFile();
		new File(root, "alpha").mkdir();
		new File(root, "beta").mkdir();
		// line.sgy is the entry the browser view is later expected to list for beta.
		new File(root, "beta/line.sgy").createNewFile();
		// notes.txt is both the file picked by browsing and the file the import wizard copies into
		// beta.
		new File(root, "notes.txt").createNewFile();
	}

	@AfterClass
	public static void tearDown()
	{
		System.setProperty("user.home", home);
		AppContext.getInstance().setProjectName(null);
		AppContext.getInstance().setProjectFile(null);
	}

	@Test
	public void startDialogShowsItsGroupsAndImportsOnlyInMode1() throws Exception
	{
		ImportChoiceDialog dialog = openStartDialog(1);
		// The content pane's first child is taken as the main panel; exactly four of its children
		// must be FormPanel groups.
		Container main = (Container) dialog.getContentPane().getComponent(0);
		assertEquals(4, Arrays.stream(main.getComponents()).filter(c -> c instanceof FormPanel).count());
		for (JButton b : Arrays.asList(dialog.browseButton, dialog.openProjectButton, dialog.importSegyExpButton,
				dialog.importMarine2DButton, dialog.importGliButton, dialog.mergeButton, dialog.importMultipleButton,
				dialog.importSegyButton, dialog.importSei2DButton, dialog.newWindowButton, dialog.synthetic2DButton, dialog.cancelButton))
		{
			// isShowing needs the button to be in a displayed hierarchy, so each of the twelve
			// must be both visible and enabled in mode 1.
			assertTrue(b.isShowing() && b.isEnabled());
		}
		// Closing each dialog before opening the next keeps showing() from returning the old one.
		SwingUtilities.invokeAndWait(dialog.cancelButton::doClick);

		dialog = openStartDialog(2);
		assertFalse(dialog.importSegyExpButton.isEnabled() || dialog.mergeButton.isEnabled() || dialog.importSei2DButton.isEnabled());
		assertTrue(dialog.openProjectButton.isEnabled());
		SwingUtilities.invokeAndWait(dialog.cancelButton::doClick);
	}

	@Test
	public void eachButtonSetsItsChoiceAndClosesTheDialog() throws Exception
	{
		// Each click closes its dialog, so checkChoice opens a fresh dialog for every button.
		checkChoice(d -> d.openProjectButton, ImportChoice.OpenProject);
		checkChoice(d -> d.importSegyExpButton, ImportChoice.ImportSegyExp);
		checkChoice(d -> d.importMarine2DButton, ImportChoice.ImportMarine2D);
		checkChoice(d -> d.importGliButton, ImportChoice.ImportGLI);
		checkChoice(d -> d.mergeButton, ImportChoice.Merge);
		checkChoice(d -> d.importMultipleButton, ImportChoice.ImportMultiple);
		checkChoice(d -> d.importSegyButton, ImportChoice.ImportSegy);
		checkChoice(d -> d.importSei2DButton, ImportChoice.ImportSei2D);
		checkChoice(d -> d.synthetic2DButton, ImportChoice.Synthetic2D);
		checkChoice(d -> d.cancelButton, ImportChoice.Cancel);
	}

	@Test
	public void browsingSetsTheProjectFileAndKeepsTheDialog() throws Exception
	{
		File file = new File(root, "notes.txt");
		ImportChoiceDialog dialog = openStartDialog(1);
		// invokeLater is needed because the click shows a modal file chooser and would not return
		// until it closes.
		SwingUtilities.invokeLater(dialog.browseButton::doClick);
		JFileChooser chooser = waitFor(() -> findChooser());
		SwingUtilities.invokeAndWait(() ->
		{
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// The label is polled because the chosen path is applied on the event thread after the
		// chooser returns.
		waitFor(() -> file.getPath().equals(dialog.infoLabel.getText()) ? dialog : null);
		assertEquals(file.getPath(), AppContext.getInstance().getProjectFile());
		assertTrue(dialog.isShowing());
		// Browsing leaves the dialog open with Cancel as its choice.
		assertEquals(ImportChoice.Cancel, dialog.choice);
		SwingUtilities.invokeAndWait(dialog.cancelButton::doClick);
	}

	@Test
	public void theChosenProjectOpensInTheProjectWindowAndItsMenusWork() throws Exception
	{
		// The name points at alpha inside root; the selector is then expected to list root's two
		// folders.
		AppContext.getInstance().setProjectName(new File(root, "alpha").getPath());
		SwingUtilities.invokeLater(AppContext.getInstance()::open);
		ProjectSelector selector = waitFor(() -> showing(ProjectSelector.class));
		assertEquals("[alpha, beta]", selector.names.toString());
		SwingUtilities.invokeAndWait(() ->
		{
			selector.list.setSelectedValue("beta", false);
			selector.okButton.doClick();
		});
		ProjectFrame frame = waitFor(() -> showing(ProjectFrame.class));
		assertEquals("beta", frame.getTitle());
		assertEquals(7, frame.getJMenuBar().getMenuCount());

		// the file menu opens the project's browser view, once
		SwingUtilities.invokeAndWait(frame.getJMenuBar().getMenu(0).getItem(0)::doClick);
		// A second click of the same item must reuse the open view, so the tab count stays 1.
		SwingUtilities.invokeAndWait(frame.getJMenuBar().getMenu(0).getItem(0)::doClick);
		assertEquals(1, frame.getMainPanel().getTabCount());
		assertTrue(((BrowserView) frame.getMainPanel().getComponentAt(0)).entries.contains("line.sgy"));

		// the import menu opens the import wizard, which copies a file into the open project, and the browser shows it
		SwingUtilities.invokeLater(frame.getJMenuBar().getMenu(1).getItem(0)::doClick);
		ImportWizard wizard = waitFor(() -> showing(ImportWizard.class));
		SwingUtilities.invokeAndWait(() ->
		{
			assertEquals("beta", wizard.projectBox.getSelectedItem());
			wizard.addFile(new File(root, "notes.txt").getPath());
			wizard.importButton.doClick();
		});
		// By the time invokeAndWait returns, the copy exists, the wizard is closed and the browser
		// tab lists the new file.
		assertTrue(new File(root, "beta/notes.txt").isFile());
		assertFalse(wizard.isShowing());
		assertTrue(((BrowserView) frame.getMainPanel().getComponentAt(0)).entries.contains("notes.txt"));

		// the views menu opens the statics view in the main panel
		SwingUtilities.invokeAndWait(frame.getJMenuBar().getMenu(4).getItem(0)::doClick);
		assertTrue(frame.getMainPanel().getSelectedComponent() instanceof ProjectSplitPanel);
		// each tab's header closes its view
		TabHeaderPanel header = (TabHeaderPanel) frame.getMainPanel().getTabComponentAt(1);
		SwingUtilities.invokeAndWait(((TabCloseButton) header.getComponent(1))::doClick);
		assertEquals(1, frame.getMainPanel().getTabCount());

		// the dialogs menu shows the dialog that adds a column to the records
		SwingUtilities.invokeLater(frame.getJMenuBar().getMenu(5).getItem(1)::doClick);
		// The confirm dialog is only checked to show, then disposed without an answer.
		SwingUtilities.invokeAndWait(waitFor(() -> showing(ConfirmDialog.class))::dispose);
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	public void theSyntheticWindowShowsItsMainPanel() throws Exception
	{
		SyntheticFrame frame = new SyntheticFrame();
		assertTrue(frame.getContentPane().getComponent(0) instanceof MainPanel);
		frame.dispose();
	}

	/**
	 * The button is passed as a function because each call builds a new dialog to take it from.
	 */
	private static void checkChoice(Function<ImportChoiceDialog, JButton> button, ImportChoice choice) throws Exception
	{
		ImportChoiceDialog dialog = openStartDialog(1);
		SwingUtilities.invokeAndWait(button.apply(dialog)::doClick);
		assertEquals(choice, dialog.choice);
		assertFalse(dialog.isShowing());
	}

	/** Opens the modal start dialog from the event thread, as the launcher does, and returns it once it shows. */
	private static ImportChoiceDialog openStartDialog(int mode) throws Exception
	{
		SwingUtilities.invokeLater(() -> new ImportChoiceDialog(null, mode));
		return waitFor(() -> showing(ImportChoiceDialog.class));
	}

	/**
	 * Returns the first showing window of the type in the order Window.getWindows gives, or null,
	 * so it can serve as a waitFor probe.
	 */
	static <T extends Window> T showing(Class<T> type)
	{
		for (Window w : Window.getWindows())
		{
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		}
		return null;
	}

	static JFileChooser findChooser()
	{
		for (Window w : Window.getWindows())
		{
			// Hidden windows are skipped so a disposed chooser dialog is never found.
			JFileChooser chooser = w.isShowing() ? find(w) : null;
			if (chooser != null)
				return chooser;
		}
		return null;
	}

	/**
	 * Depth-first search of the component tree; returns the first JFileChooser met, or null.
	 */
	private static JFileChooser find(Container c)
	{
		for (Component child : c.getComponents())
		{
			JFileChooser found = child instanceof JFileChooser ? (JFileChooser) child
					: child instanceof Container ? find((Container) child) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Like a Supplier, but its get may throw checked exceptions.
	 */
	interface Probe<T>
	{
		T get() throws Exception;
	}

	static <T> T waitFor(Probe<T> probe) throws Exception
	{
		// 1200 tries 50 ms apart give about 60 seconds. A last probe after the loop fails the test
		// through assertNotNull. Boolean conditions are written as true-or-null so that null means
		// keep waiting.
		for (int i = 0; i < 1200; i++)
		{
			T value = probe.get();
			if (value != null)
				return value;
			Thread.sleep(50);
		}
		T value = probe.get();
		assertNotNull(value);
		return value;
	}
}
