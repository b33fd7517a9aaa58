/*
 * Runs each import choice of the start dialog end to end and checks the project it leaves behind.
 * The start helper launches the program on its own thread and clicks one button of the import
 * choice dialog. The test waits with StartPathTest.waitFor for the dialog that opens, then fills
 * it and presses its buttons on the event thread through onEdt. checkOpened takes the launch's
 * FutureTask result, the project window, and the assertions read the tables and configuration the
 * import saved. setUp points user.dir at a temporary projects folder and user.home at an empty
 * one, and tearDown undoes this.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each import of the start dialog, driven through its real dialogs from the button to the opened project
 * window, with SEG-Y files written here: the project it builds (the sources and receivers scanned from the
 * trace headers, the import settings the pages set) lies where the project selector finds it.
 */
public class ImportFlowsTest
{
	/** Two shots (ffid 1 at x 1000, ffid 2 at x 1200), each recorded by channel 1 (offset -100) and channel 2 (offset 100). */
	private static final int[][] HEADERS = { { 8, 1, 12, 1, 36, -100, 72, 1000, 80, 900 }, { 8, 1, 12, 2, 36, 100, 72, 1000, 80, 1100 },
		{ 8, 2, 12, 1, 36, -100, 72, 1200, 80, 1100 }, { 8, 2, 12, 2, 36, 100, 72, 1200, 80, 1300 } };

	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards, so writeSegy and the
	 * project folders never outlive a test.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * The values of user.dir and user.home before the test; tearDown puts them back because system
	 * properties are shared by the whole JVM.
	 */
	private String dir;
	private String home;
	/**
	 * The folder user.dir points to during a test; checkOpened, folder and table all look for
	 * projects here.
	 */
	private File projects;
	/**
	 * The SEG-Y file written anew for each test from HEADERS, the input of most imports.
	 */
	private File segy;

	@Before
	public void setUp() throws Exception
	{
		// The old values are read before they are overwritten; without this, tearDown could not
		// undo the change, and later test classes would see the temporary folders.
		dir = System.getProperty("user.dir");
		home = System.getProperty("user.home");
		projects = temp.newFolder("projects");
		// Projects are expected under user.dir, so pointing it at projects keeps them in the
		// folder that checkOpened lists.
		System.setProperty("user.dir", projects.getPath());
		// An empty home folder, so nothing from earlier runs kept under the user's home is seen by
		// the program.
		System.setProperty("user.home", temp.newFolder("home").getPath());
		// AppContext is a single shared instance, so a project name left by an earlier test is
		// cleared before the launch.
		AppContext.getInstance().setProjectName(null);
		segy = writeSegy("line.sgy");
	}

	@After
	public void tearDown() throws Exception
	{
		System.setProperty("user.dir", dir);
		System.setProperty("user.home", home);
		AppContext.getInstance().setProjectName(null);
		// Runs on the event thread and disposes every window, including any left open by a failed
		// assertion, so the next test's showing lookups find only its own dialogs.
		SwingUtilities.invokeAndWait(() ->
		{
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	public void segyImportOfFourPagesBuildsAndOpensTheProject() throws Exception
	{
		// The launch's result, the project window, comes only once the wizard finishes.
		FutureTask<JFrame> flow = start(d -> d.importSegyExpButton);
		// The wizard is opened by the launcher's thread, so the test polls until it shows.
		WizardDialog wizard = StartPathTest.waitFor(() -> StartPathTest.showing(WizardDialog.class));
		// All steps run in one invokeAndWait, so the page changes happen in this order and are
		// done before checkOpened waits.
		onEdt(() ->
		{
			fillFilePage(wizard, "survey");
			wizard.nextButton.doClick();
			// Page 2 is the input page; its scale of 2 is what turns the second shot's x of 1200
			// into the 2400 asserted below.
			setValue(((InputPanel) page(wizard, 2)).scaleField, "2");
			wizard.nextButton.doClick();
			// Finish is pressed once before any header field is defined, and the assertion after
			// it shows that Finish was refused.
			wizard.finishButton.doClick();
			assertTrue(wizard.isShowing());
			// Page 3 is the results page; once a field is added there, the second Finish is
			// accepted.
			defineField(wizard, 3);
			wizard.finishButton.doClick();
		});
		checkOpened(flow, "survey");
		DataTable sources = table("survey", ProjectConfig.SOURCES);
		// Four traces from two shots give two source rows, and the two channels give two receiver
		// rows.
		assertEquals(2, sources.getRowCount());
		assertEquals(2400.0, sources.getDouble(1, sources.getColumnIndex("x")), 1e-9);
		DataTable receivers = table("survey", ProjectConfig.RECEIVERS);
		assertEquals(2, receivers.getRowCount());
		// The configuration lists exactly one file: the path of the SEG-Y file that was imported.
		assertEquals(Arrays.asList(segy.getPath()), ProjectConfig.fromProject(folder("survey")).getFiles());
	}

	@Test
	public void segyImportOfTenPagesKeepsTheSettingsOfItsPages() throws Exception
	{
		FutureTask<JFrame> flow = start(d -> d.importSegyButton);
		WizardDialog wizard = StartPathTest.waitFor(() -> StartPathTest.showing(WizardDialog.class));
		// This button's wizard has ten entries, one per page; the loop below relies on the last
		// index being 9.
		assertEquals(10, wizard.entries.size());
		onEdt(() ->
		{
			fillFilePage(wizard, "full");
			wizard.nextButton.doClick();
			// Page 2 is passed with its defaults.
			wizard.nextButton.doClick();
			// Page 3's min and max, 10 and 90, are the values read back below as minValue and
			// maxValue.
			OutputPanel output = (OutputPanel) page(wizard, 3);
			setValue(output.minField, "10");
			setValue(output.maxField, "90");
			// The gain check box on page 4 is the only box changed, and the flagged assertion
			// below depends on it.
			wizard.nextButton.doClick();
			((GainPanel) page(wizard, 4)).gainCheck.doClick();
			// Next is pressed until the last page, index 9, is current, because Finish is pressed
			// only there.
			while (wizard.current < 9)
				wizard.nextButton.doClick();
			wizard.finishButton.doClick();
		});
		checkOpened(flow, "full");
		ProjectConfig config = ProjectConfig.fromProject(folder("full"));
		assertEquals(10.0F, config.minValue, 0);
		assertEquals(90.0F, config.maxValue, 0);
		assertTrue(config.flagged);
		assertEquals(2, table("full", ProjectConfig.SOURCES).getRowCount());
	}

	@Test
	public void theGainPageShowsTheValuesItIsRefreshedWith()
	{
		SegyImportSettings model = new SegyImportSettings();
		GainPanel page = new GainPanel(model);
		// These values are set on the model after the page was built, so only refresh can bring
		// them into the page. apply then writes the page back to the model. Equal values
		// afterwards show that the round trip lost nothing.
		model.gainValue = 5;
		model.limitValue = 7;
		page.refresh();
		page.apply();
		assertEquals(5.0F, model.gainValue, 0);
		assertEquals(7.0F, model.limitValue, 0);
	}

	@Test
	public void marineImportScansAReceiverPerChannel() throws Exception
	{
		FutureTask<JFrame> flow = start(d -> d.importMarine2DButton);
		WizardDialog wizard = StartPathTest.waitFor(() -> StartPathTest.showing(WizardDialog.class));
		onEdt(() ->
		{
			fillFilePage(wizard, "marine");
			// The file page's helper has already pressed Next once; this Next reaches the results
			// page, index 2.
			wizard.nextButton.doClick();
			// the ffid read at the channel's bytes (13-16)
			LogPanel fields = ((ResultsPanel) page(wizard, 2)).cachePanel;
			fields.groupField.setText(ProjectConfig.GROUP);
			fields.nameField.setText(ProjectConfig.FFID);
			fields.addButton.doClick();
			// addButton appends a row, so the last row is the new field; column 2 of that row
			// takes its starting byte, 13.
			fields.table.setValueAt(13, fields.table.getRowCount() - 1, 2);
			wizard.finishButton.doClick();
		});
		checkOpened(flow, "marine");
		DataTable sources = table("marine", ProjectConfig.SOURCES);
		assertEquals(1100.0, sources.getDouble(0, sources.getColumnIndex("x")), 1e-9);
		DataTable receivers = table("marine", ProjectConfig.RECEIVERS);
		// One receiver per channel: the two channels give two rows, and the second row has offset
		// 100, as channel 2 has in HEADERS.
		assertEquals(2, receivers.getRowCount());
		assertEquals(100.0, receivers.getDouble(1, receivers.getColumnIndex(ProjectConfig.OFFSET)), 1e-9);
		// The configuration saved by the marine import reads back as MarineProjectConfig, not the
		// base class.
		assertEquals(MarineProjectConfig.class, ProjectConfig.fromProject(folder("marine")).getClass());
	}

	@Test
	public void gliImportBuildsTheNamedProjectFromTheChosenFile() throws Exception
	{
		FutureTask<JFrame> flow = start(d -> d.importGliButton);
		NewWindow dialog = StartPathTest.waitFor(() -> StartPathTest.showing(NewWindow.class));
		onEdt(() -> dialog.nameField.setText("gli"));
		// The file is picked through the chooser that the add button opens, as a user would pick
		// it.
		choose(dialog.addButton, segy);
		// The file may reach the list only after the chooser closes, so the test waits until files
		// holds an entry before pressing OK.
		StartPathTest.waitFor(() -> dialog.files.isEmpty() ? null : dialog);
		onEdt(dialog.okButton::doClick);
		checkOpened(flow, "gli");
		assertEquals(2, table("gli", ProjectConfig.SOURCES).getRowCount());
	}

	@Test
	public void aFileThatIsNotSegyLeavesNoProject() throws Exception
	{
		File text = temp.newFile("notes.txt");
		// Text content, so the file cannot be read as SEG-Y.
		Files.write(text.toPath(), "not a SEG-Y file".getBytes());
		FutureTask<JFrame> flow = start(d -> d.importGliButton);
		NewWindow dialog = StartPathTest.waitFor(() -> StartPathTest.showing(NewWindow.class));
		onEdt(() ->
		{
			dialog.nameField.setText("notes");
			// Added straight to the list model, without the chooser.
			dialog.files.addElement(text.getPath());
			dialog.okButton.doClick();
		});
		// The window is not checked here, only that the launch ends within the timeout; the real
		// check is that no project folder named notes remains.
		flow.get(60, TimeUnit.SECONDS);
		assertFalse(new File(projects, "notes").exists());
	}

	@Test
	public void mergeBuildsOneProjectFromTheFilesOfTwo() throws Exception
	{
		// A second file with the same headers and traces, so the merged project should hold twice
		// the rows of either one.
		File other = writeSegy("other.sgy");
		// Each file becomes its own project, named after the file (line and other), so the merge
		// dialog has two items to pick.
		for (File file : new File[] { segy, other })
		{
			FutureTask<JFrame> flow = start(d -> d.importGliButton);
			NewWindow dialog = StartPathTest.waitFor(() -> StartPathTest.showing(NewWindow.class));
			onEdt(() ->
			{
				dialog.nameField.setText(file.getName().replace(".sgy", ""));
				dialog.files.addElement(file.getPath());
				dialog.okButton.doClick();
			});
			// The same expression that named the project is used to check the title.
			checkOpened(flow, file.getName().replace(".sgy", ""));
		}
		// Each import leaves its project open in AppContext, so it is cleared as in setUp before
		// the next launch.
		AppContext.getInstance().setProjectName(null);
		FutureTask<JFrame> flow = start(d -> d.mergeButton);
		ItemPickerDialog dialog = StartPathTest.waitFor(() -> StartPathTest.showing(ItemPickerDialog.class));
		onEdt(() ->
		{
			dialog.kindSelector.setText("merged");
			dialog.itemList.setSelectionInterval(0, 1); // OK is enabled on a change of the selection
			dialog.okButton.doClick();
		});
		checkOpened(flow, "merged");
		// The merged configuration lists both files in the order of the two projects, and its four
		// source rows are the two from each.
		assertEquals(Arrays.asList(segy.getPath(), other.getPath()), ProjectConfig.fromProject(folder("merged")).getFiles());
		assertEquals(4, table("merged", ProjectConfig.SOURCES).getRowCount());
	}

	@Test
	public void mergeDialogShownAgainAndCancelledGivesNoTasks() throws Exception
	{
		// One empty folder named line is enough for the picker to list an item.
		new File(projects, "line").mkdir();
		// The constructor runs on its own thread because it shows the dialog; the get after OK
		// returns only once it has closed.
		FutureTask<ItemPickerDialog> flow = new FutureTask<ItemPickerDialog>(ItemPickerDialog::new);
		new Thread(flow).start();
		ItemPickerDialog dialog = StartPathTest.waitFor(() -> StartPathTest.showing(ItemPickerDialog.class));
		onEdt(() ->
		{
			dialog.kindSelector.setText("merged");
			dialog.itemList.setSelectionInterval(0, 0);
			dialog.okButton.doClick();
		});
		flow.get(30, TimeUnit.SECONDS);
		// showDialog shows the same dialog again. Cancel must then leave getResult null, even
		// though the first showing ended with OK.
		FutureTask<Void> again = new FutureTask<Void>(dialog::showDialog, null);
		new Thread(again).start();
		StartPathTest.waitFor(() -> StartPathTest.showing(ItemPickerDialog.class));
		onEdt(dialog.cancelButton::doClick);
		again.get(30, TimeUnit.SECONDS);
		assertNull(dialog.getResult());
	}

	@Test
	public void multipleImportBuildsAProjectPerRowAndOpensTheChosenOne() throws Exception
	{
		File west = writeSegy("west.sgy");
		FutureTask<JFrame> flow = start(d -> d.importMultipleButton);
		MultipleImportDialog dialog = StartPathTest.waitFor(() -> StartPathTest.showing(MultipleImportDialog.class));
		onEdt(() ->
		{
			// Each row pairs a project name with a SEG-Y path; one project is built per row.
			dialog.rows.addRow(new Object[] { "line", segy.getPath() });
			dialog.rows.addRow(new Object[] { "west", west.getPath() });
			dialog.okButton.doClick();
		});
		// Once both projects are built, a selector opens to choose which one to open, and its
		// names list both.
		ProjectSelector selector = StartPathTest.waitFor(() -> StartPathTest.showing(ProjectSelector.class));
		assertEquals("[line, west]", selector.names.toString());
		onEdt(() ->
		{
			selector.list.setSelectedValue("west", false);
			selector.okButton.doClick();
		});
		checkOpened(flow, "west");
		assertEquals(Arrays.asList(west.getPath()), ProjectConfig.fromProject(folder("west")).getFiles());
		// The project that was not chosen is still built, with its two receivers.
		assertEquals(2, table("line", ProjectConfig.RECEIVERS).getRowCount());
	}

	@Test
	public void sei2DImportOpensTheTraceFileAsANewProjectEachTime() throws Exception
	{
		FutureTask<JFrame> flow = start(d -> d.importSei2DButton);
		// No button is pressed: the sei2D import opens its file chooser by itself.
		choose(null, segy);
		// No name is passed because the import chooses the title; the title is then used as the
		// project's folder name.
		JFrame first = checkOpened(flow, null);
		assertEquals(2, table(first.getTitle(), ProjectConfig.SOURCES).getRowCount());

		// the same file again, for a data source: a project of another name, handed to the source
		JFrame[] document = new JFrame[1];
		// Only setDocument matters here: it records the frame handed to the source, so the test
		// can compare it with the frame the import returns.
		DataSource source = new DataSource()
		{
			public void setDocument(ProjectFrame frame)
			{
				document[0] = frame;
			}

			public void addRow(String rowID, String[] data)
			{
			}

			public AppContext create(DataColumn column)
			{
				return null;
			}

			public DataColumn getSource()
			{
				return null;
			}

			public String getName()
			{
				return null;
			}
		};
		// importSei2D is called directly with the source, outside the start dialog, on a thread of
		// its own because it waits on the chooser.
		FutureTask<JFrame> again = new FutureTask<JFrame>(() -> AppLauncher.importSei2D(source));
		new Thread(again).start();
		choose(null, segy);
		JFrame second = checkOpened(again, null);
		assertSame(second, document[0]);
		// The same file imported twice gives two projects with different names, and both folders
		// are listed.
		assertFalse(first.getTitle().equals(second.getTitle()));
		assertEquals("[" + first.getTitle() + ", " + second.getTitle() + "]", ProjectSelector.listProjects(projects.getPath()).toString());
	}

	@Test
	public void theBuildItemPutsTheProjectsTablesIntoItsDatabase() throws Exception
	{
		FutureTask<JFrame> flow = start(d -> d.importGliButton);
		NewWindow dialog = StartPathTest.waitFor(() -> StartPathTest.showing(NewWindow.class));
		onEdt(() ->
		{
			dialog.nameField.setText("built");
			dialog.files.addElement(segy.getPath());
			dialog.okButton.doClick();
		});
		ProjectFrame frame = (ProjectFrame) checkOpened(flow, "built");
		JMenuBar bar = frame.getJMenuBar();
		onEdt(() ->
		{
			// In each menu, the listeners of the first item are searched for a ToolMenuHandler,
			// and its build item is clicked.
			for (int i = 0; i < bar.getMenuCount(); i++)
			{
				for (Object listener : bar.getMenu(i).getItem(0).getActionListeners())
				{
					if (listener instanceof ToolMenuHandler)
						((ToolMenuHandler) listener).buItem.doClick();
				}
			}
		});
		// The menu items are read after the build clicks have finished on the event thread.
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			for (Component item : bar.getMenu(i).getMenuComponents())
			{
				// invokeLater, not invokeAndWait, because the click opens a dialog that the test
				// thread must find and answer.
				if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals("ListChoiceDialog, ResultsTabs"))
					SwingUtilities.invokeLater(((JMenuItem) item)::doClick);
			}
		}
		ListChoiceDialog choice = StartPathTest.waitFor(() -> StartPathTest.showing(ListChoiceDialog.class));
		// A TreeSet sorts the offered names, so the check does not depend on their order.
		assertEquals("[receivers, sources]", new TreeSet<String>(choice.items).toString());
		onEdt(() -> choice.list.setSelectedValue(ProjectConfig.SOURCES, false));
		// Choosing sources adds a ResultsTabs as the main panel's first tab; the test polls until
		// it appears.
		ResultsTabs tabs = StartPathTest.waitFor(() -> frame.getMainPanel().getTabCount() > 0 ? (ResultsTabs) frame.getMainPanel().getComponentAt(0) : null);
		assertEquals(2, tabs.resultsTab.table.getRowCount());
		// The tab shows every column of the saved sources table.
		assertEquals(table("built", ProjectConfig.SOURCES).getColumnCount(), tabs.resultsTab.table.getColumnCount());
	}

	@Test
	public void eachPageRefusesAnEmptyOrMissingFile() throws Exception
	{
		// the wizard's file page
		FutureTask<JFrame> flow = start(d -> d.importMarine2DButton);
		WizardDialog wizard = StartPathTest.waitFor(() -> StartPathTest.showing(WizardDialog.class));
		onEdt(() ->
		{
			FilePanel files = (FilePanel) page(wizard, 0);
			files.nameField.setText("bad");
			// A path that does not exist. The action event commits it as pressing Enter would.
			files.fileBar.setText(segy.getPath() + ".missing");
			files.fileBar.field.postActionEvent();
			// Next is refused, so the wizard stays on page 0.
			wizard.nextButton.doClick();
			assertEquals(0, wizard.current);
			wizard.cancelButton.doClick();
		});
		// Cancelling makes the whole launch return null, with no window.
		assertNull(flow.get(30, TimeUnit.SECONDS));

		// the multiple import's table
		flow = start(d -> d.importMultipleButton);
		MultipleImportDialog multiple = StartPathTest.waitFor(() -> StartPathTest.showing(MultipleImportDialog.class));
		onEdt(() ->
		{
			// A row with an empty path. OK is refused, so the dialog stays showing.
			multiple.rows.addRow(new Object[] { "bad", "" });
			multiple.okButton.doClick();
			assertTrue(multiple.isShowing());
			multiple.cancelButton.doClick();
		});
		assertNull(flow.get(30, TimeUnit.SECONDS));

		// the GLI import's file list
		flow = start(d -> d.importGliButton);
		NewWindow gli = StartPathTest.waitFor(() -> StartPathTest.showing(NewWindow.class));
		onEdt(() ->
		{
			gli.nameField.setText("bad");
			// OK is pressed with a name but no file, and is refused.
			gli.okButton.doClick();
			assertTrue(gli.isShowing());
			gli.cancelButton.doClick();
		});
		assertNull(flow.get(30, TimeUnit.SECONDS));
		// None of the three refused imports left a project folder.
		assertEquals(0, ProjectSelector.listProjects(projects.getPath()).size());
	}

	private File writeSegy(String name) throws Exception
	{
		// Four traces, one per row of HEADERS, with two samples each.
		return ChunkTest.writeSegy(temp.newFile(name), 5, HEADERS, new float[][] { { 0, 1 }, { 1, 0 }, { 0, 1 }, { 1, 0 } });
	}

	/** Runs the program's start, with the import choices, on a thread of its own, and presses the button of the start dialog. */
	private static FutureTask<JFrame> start(Function<ImportChoiceDialog, JButton> button) throws Exception
	{
		FutureTask<JFrame> flow = new FutureTask<JFrame>(() -> AppLauncher.launch(null, 1, new String[0], null));
		new Thread(flow).start();
		ImportChoiceDialog dialog = StartPathTest.waitFor(() -> StartPathTest.showing(ImportChoiceDialog.class));
		// button.apply picks the button from the dialog now showing, and the click runs on the
		// event thread.
		onEdt(button.apply(dialog)::doClick);
		return flow;
	}

	/** The flow's result: the project window shown, titled with the project's name (if given), whose folder lies in the projects' folder. */
	private JFrame checkOpened(FutureTask<JFrame> flow, String name) throws Exception
	{
		// Waits up to 60 seconds; a timeout, or an exception thrown by the launch, fails the test
		// here.
		JFrame frame = flow.get(60, TimeUnit.SECONDS);
		assertTrue(frame instanceof ProjectFrame && frame.isShowing());
		if (name != null)
			assertEquals(name, frame.getTitle());
		// The window's title names a folder in projects, so the later table and configuration
		// reads find it.
		assertTrue(ProjectSelector.listProjects(projects.getPath()).contains(frame.getTitle()));
		return frame;
	}

	/** Presses the button (null: none, the chooser opens by itself) and chooses the file in the file chooser that opens. */
	private static void choose(JButton button, File file) throws Exception
	{
		// invokeLater, because the click does not return until the chooser it opens is closed.
		if (button != null)
			SwingUtilities.invokeLater(button::doClick);
		JFileChooser chooser = StartPathTest.waitFor(StartPathTest::findChooser);
		onEdt(() ->
		{
			chooser.setSelectedFiles(new File[] { file });
			// approveSelection closes the chooser as if Open had been pressed.
			chooser.approveSelection();
		});
	}

	private void fillFilePage(WizardDialog wizard, String name)
	{
		FilePanel files = (FilePanel) page(wizard, 0);
		files.nameField.setText(name);
		files.fileBar.setText(segy.getPath());
		// The action event commits the typed path, as Enter would. After this the helper presses
		// Next, so callers continue from page 1.
		files.fileBar.field.postActionEvent();
		wizard.nextButton.doClick();
	}

	/** The results page refuses to finish until a header field is defined; one is added with its controls, as the user does. */
	private static void defineField(WizardDialog wizard, int index)
	{
		// Adds a field named ffid with the page's own add button.
		LogPanel fields = ((ResultsPanel) page(wizard, index)).cachePanel;
		fields.nameField.setText("ffid");
		fields.addButton.doClick();
	}

	private static Configurable page(WizardDialog wizard, int index)
	{
		// entries holds one entry per page, in page order, so index 0 is the file page.
		return wizard.entries.get(index).page;
	}

	private static void setValue(NumericField field, String text)
	{
		// The text is followed by an action event, as pressing Enter would, so the field takes the
		// value.
		field.field.setText(text);
		field.field.postActionEvent();
	}

	private String folder(String project)
	{
		return new File(projects, project).getPath();
	}

	private DataTable table(String project, String name) throws Exception
	{
		// Reads the saved table from the project folder, so the checks see what was written to
		// disk.
		return MemoryTable.create(folder(project), name);
	}

	private static void onEdt(Runnable action) throws Exception
	{
		// Runs on the event thread and waits. A failed assertion inside comes back as an exception
		// from invokeAndWait and fails the test.
		SwingUtilities.invokeAndWait(action);
	}
}
