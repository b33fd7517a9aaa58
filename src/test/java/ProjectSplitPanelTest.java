import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The statics tool: a line dragged on its map makes the next section, the shots within the band (100) around
 * the line ordered by their distance along it, drawn in that section's plot; a curve shifted through its dialog
 * moves only the values inside the range given, in the project's tables on disk too; the open button makes a
 * document of a new name, which it offers by its name next time; a result the calculation registers is written to
 * the tables on disk, and the recent documents are those of the open project.
 */
public class ProjectSplitPanelTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
	}

	/**
	 * Opens a project in the folder whose shots (ffid, x, y, surface z, base of layer 0) are 101 (0, 0), 102 (50, 0),
	 * 103 (150, 60), 104 (50, 300), 105 (400, 0), its receivers 1 (0, 40) and 2 (300, -50); its document has a
	 * weathering layer over the bedrock.
	 */
	static AccountStore openProject(File folder) throws Exception
	{
		write(folder, ProjectConfig.SOURCES, ProjectConfig.FFID, new double[][] { { 101, 0, 0, 100, 90 },
				{ 102, 50, 0, 110, 95 }, { 103, 150, 60, 105, 88 }, { 104, 50, 300, 120, 99 }, { 105, 400, 0, 130, 91 } });
		write(folder, ProjectConfig.RECEIVERS, ProjectConfig.CHANNEL, new double[][] { { 1, 0, 40, 100, 90 }, { 2, 300, -50, 100, 80 } });
		AppContext.getInstance().setProjectName(folder.getPath());
		AccountStore store = new AccountStore();
		store.layers.add(new NearSurfaceLayer(store, 0, "weathering", true));
		store.layers.add(new NearSurfaceLayer(store, 1, "bedrock", false));
		return store;
	}

	private static void write(File folder, String name, String key, double[][] rows) throws Exception
	{
		MemoryTable table = new MemoryTable();
		table.setName(name);
		table.addColumn(key, ColumnType.Int);
		for (String column : new String[] { "x", "y", AccountStore.SURFACE, ColumnNames.forLayer(0) })
			table.addColumn(column, ColumnType.Double);
		for (double[] values : rows)
		{
			int row = table.addRow();
			table.setInt(row, 0, (int) values[0]);
			for (int col = 1; col < values.length; col++)
				table.setDouble(row, col, values[col]);
		}
		table.save(folder.getPath());
	}

	/** Sends the mouse event to the plot at the pixel of the value. */
	static void mouse(LayerEditSession plot, int id, double x, double y, int clicks)
	{
		int mask = id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK;
		plot.dispatchEvent(new MouseEvent(plot, id, System.currentTimeMillis(), mask, (int) Math.round(plot.getView().toPixelX(x)),
				(int) Math.round(plot.getView().toPixelY(y)), clicks, false, MouseEvent.BUTTON1));
	}

	/** Lays the plot out over the values -100..500 and -200..400. */
	static LayerEditSession layOut(LayerEditSession plot)
	{
		plot.setSize(600, 600);
		plot.getView().setXRange(-100, 500);
		plot.getView().setYRange(-200, 400);
		plot.paint(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
		return plot;
	}

	@Test
	public void lineOnTheMapMakesTheSection() throws Exception
	{
		ProjectSplitPanel panel = new ProjectSplitPanel();
		panel.setProject(openProject(temp.getRoot()));
		LayerEditSession map = layOut(panel.bottomPanel.plotPanel.getSession());

		mouse(map, MouseEvent.MOUSE_PRESSED, 0, 0, 1);
		mouse(map, MouseEvent.MOUSE_DRAGGED, 200, 0, 1);
		mouse(map, MouseEvent.MOUSE_RELEASED, 200, 0, 1);

		CurveSeries section = panel.curveModel.curves.get(0);
		DataTable points = section.getData();
		int distance = points.getColumnIndex(CurveSeries.DISTANCE);
		double[] expected = { 0, 50, 150 };
		assertEquals(expected.length, points.getRowCount());
		for (int row = 0; row < expected.length; row++)
			assertEquals(expected[row], points.getDouble(row, distance), 2.0);
		assertEquals(2, section.getSectionColumns().size());
		assertEquals(2, panel.curveModel.plots.get(0).getSession().layers.size());
		assertEquals(0, panel.curveModel.curves.get(1).getData().getRowCount());
	}

	@Test
	public void calculationRunsOnTheProjectOpenNow() throws Exception
	{
		ProjectSplitPanel panel = new ProjectSplitPanel();
		for (String name : new String[] { "a", "b" })
		{
			AccountStore store = openProject(temp.newFolder(name));
			panel.setProject(store);
			SwingUtilities.invokeLater(panel.runButton::doClick);
			WizardDialog wizard = StartPathTest.waitFor(() -> StartPathTest.showing(WizardDialog.class));
			AccountStore[] used = new AccountStore[1];
			SwingUtilities.invokeAndWait(() ->
			{
				used[0] = panel.analyzer.getModel();
				wizard.cancelButton.doClick();
			});
			assertSame(store, used[0]);
		}
	}

	@Test
	public void curveShiftMovesTheValuesInsideTheRange() throws Exception
	{
		AccountStore store = openProject(temp.getRoot());
		CurveNode curve = store.getLayer(0).getCurve(CurveType.Elevation);
		CurveDragDialog dialog = new CurveDragDialog(curve, store);
		dialog.valueField.setText("-10");
		dialog.flagBox.setSelectedItem(Flag.Inside);
		dialog.lowerField.setText("85");
		dialog.upperField.setText("92");
		store.applyEdit(dialog.getScanState(), store.getLayer(0), curve, dialog.getValue());
		dialog.dispose();

		double[] shots = { 80, 95, 78, 99, 81 };
		for (int row = 0; row < shots.length; row++)
			assertEquals(shots[row], curve.getPrimaryValue(row), 1e-9);
		assertEquals(80, curve.getSecondaryValue(0), 1e-9);
		assertEquals(80, curve.getSecondaryValue(1), 1e-9);
		// and the shot table in the project folder keeps them
		DataTable saved = MemoryTable.create(temp.getRoot().getPath(), ProjectConfig.SOURCES);
		assertEquals(78, saved.getDouble(2, saved.getColumnIndex(ColumnNames.forLayer(0))), 1e-9);
	}

	@Test
	public void openButtonMakesANewDocumentAndOffersItNextTime() throws Exception
	{
		openProject(temp.getRoot());
		ProjectSplitPanel panel = new ProjectSplitPanel();
		for (String choice : new String[] { "doc2", null })
		{
			SwingUtilities.invokeLater(panel.openButton::doClick);
			EntryEditDialog dialog = StartPathTest.waitFor(() -> StartPathTest.showing(EntryEditDialog.class));
			SwingUtilities.invokeAndWait(() ->
			{
				if (choice != null)
					dialog.nameBox.getEditor().setItem(choice);
				else
					assertEquals("doc2", dialog.nameBox.getItemAt(0));
				dialog.okButton.doClick();
			});
			StartPathTest.waitFor(() -> dialog.isShowing() ? null : true);
			SwingUtilities.invokeAndWait(() -> {}); // the button's action ends after the dialog closes
			assertTrue(new File(AppContext.getStaticsDirectory(), "doc2").isFile());
		}
	}

	@Test
	public void resultsAndRecentDocumentsBelongToTheOpenProject() throws Exception
	{
		openProject(temp.newFolder("a"));
		FileUtil.createDirectories(AppContext.getStaticsDirectory());
		String document = AppContext.getStaticsDirectory() + "doc";
		AccountStore store = new AccountStore(document);
		AppContext.getInstance().getPrimaryTable().addColumn("stat1", ColumnType.Double);
		store.rename("stat1", "stat1");
		assertTrue(MemoryTable.create(new File(temp.getRoot(), "a").getPath(), ProjectConfig.SOURCES).hasColumn("stat1"));
		assertTrue(AccountStore.getRecentNames().contains(document));

		openProject(temp.newFolder("b"));
		assertTrue(!AccountStore.getRecentNames().contains(document));
	}
}
