/*
 * Builds LayerEditSession instances, some laid out through ProjectSplitPanelTest.layOut inside a
 * ChartContainer. The tests call the session's registered mouse listeners directly with made-up
 * events, then read the view's bounds, the session's extents or the pixels painted into a
 * BufferedImage. No window is shown.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

/**
 * addMatrix lays a matrix's cells out on its column scale and rows, coloured by value; a drag pans the plot
 * unless a tool draws with it, and wheel turns add up before a repaint; begin() holds the fitting back until end();
 * the same layers put back after clear() keep the user's view; next ticks of large values (map northings) read apart.
 */
public class LayerEditSessionTest
{
	@Test
	public void matrixCellsSitOnTheColumnScaleAndRows() throws Exception
	{
		Matrix matrix = new Matrix(2, 3);
		// With a scale starting at 10 in steps of 5, the three columns sit at 10, 15 and 20 and
		// the two rows at 0 and 1, which gives the extent asserted below.
		matrix.setScale(10, 5);
		matrix.set(1, 2, 7);
		LayerEditSession session = new LayerEditSession();
		session.addMatrix(matrix, -9999);
		PlotLayer layer = session.layers.get(0);
		assertArrayEquals(new double[] { 10, 20, 0, 1 }, layer.getExtent(), 1e-9);
		assertTrue(layer.isColoured());
	}

	@Test
	public void dragPansUnlessAToolDraws() throws Exception
	{
		LayerEditSession session = ProjectSplitPanelTest.layOut(new ChartContainer(true).getSession());
		session.addTool(new DetailsModel());
		// DetailsModel does not take the drag, so the 25-pixel move to the right pans the view,
		// leaving minX below -100.
		drag(session);
		double panned = session.getView().getMinX();
		assertTrue(panned < -100);
		LineTool line = new LineTool();
		session.addTool(line);
		// The same drag now goes to the line tool, so the view's minX stays where the first drag
		// left it.
		drag(session);
		assertTrue(line.interacting);
		assertEquals(panned, session.getView().getMinX(), 1e-9);
	}

	@Test
	public void wheelTurnsAddUpAndClearKeepsTheView() throws Exception
	{
		LayerEditSession session = ProjectSplitPanelTest.layOut(new ChartContainer(true).getSession());
		Matrix matrix = new Matrix(2, 3);
		session.addMatrix(matrix, -9999);
		// Painting first lets the view fit the matrix, so the width measured next is the fitted
		// one.
		session.paint(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
		double width = session.getView().getMaxX() - session.getView().getMinX();
		// Each wheel unit widens the view by 1.25, so two turns give 1.25 × 1.25 = 1.5625 times
		// the width.
		for (int turn = 0; turn < 2; turn++)
		{
			for (MouseWheelListener l : session.getMouseWheelListeners())
				l.mouseWheelMoved(new MouseWheelEvent(session, MouseEvent.MOUSE_WHEEL, 0, 0, 300, 300, 0, false,
						MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
		}
		double zoomed = session.getView().getMaxX() - session.getView().getMinX();
		assertEquals(width * 1.25 * 1.25, zoomed, 1e-6 * width);
		// After clear() the same layer is added back, and update() must leave the zoomed width in
		// place instead of fitting again.
		session.clear();
		session.addMatrix(matrix, -9999);
		session.getView().update();
		assertEquals(zoomed, session.getView().getMaxX() - session.getView().getMinX(), 1e-6 * width);
	}

	@Test
	public void endFitsTheViewAfterAnUnfinishedBegin() throws Exception
	{
		LayerEditSession session = new LayerEditSession();
		// Two begin calls are matched by only one end, yet that end still fits the view, so fitted
		// equals the extent.
		session.begin();
		session.begin();
		session.addMatrix(new Matrix(2, 3), -9999);
		session.end();
		assertArrayEquals(session.extent(), session.fitted, 1e-9);
	}

	@Test
	public void ticksOfLargeValuesAreLabelledApart() throws Exception
	{
		LayerEditSession session = new ChartContainer(false).getSession();
		session.setSize(500, 400);
		MemoryTable table = new MemoryTable();
		table.addColumn("x", ColumnType.Double);
		table.addColumn("y", ColumnType.Double);
		for (double y : new double[] { 5123000, 5127000 })
			table.setDouble(table.addRow(), 1, y);
		PlotLayer layer = new PlotLayer();
		layer.setData(table);
		layer.setXLabel("x");
		layer.setYLabel("y");
		session.addLayer(layer, -1);
		BufferedImage image = new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB);
		session.paint(image.getGraphics());
		HoverTarget view = session.getView();
		// The first tick is the smallest multiple of tickStep at or above minY. The values a and b
		// are the pixel rows of that tick and the next one, and width spans the left margin up to
		// 6 pixels short of the plot.
		double step = LayerEditSession.tickStep(view.getMaxY() - view.getMinY()), tick = Math.ceil(view.getMinY() / step) * step;
		int a = (int) Math.round(view.toPixelY(tick)), b = (int) Math.round(view.toPixelY(tick + step)), width = (int) view.getLeft() - 6;
		// The 12-pixel strips centred on the two tick rows must differ, so the two labels are not
		// drawn alike.
		assertFalse(Arrays.equals(image.getRGB(0, a - 6, width, 12, null, 0, width), image.getRGB(0, b - 6, width, 12, null, 0, width)));
	}

	private static void drag(LayerEditSession session)
	{
		// A press at (100, 100) and a drag to (125, 100) make a 25-pixel move to the right with
		// button 1.
		for (MouseListener l : session.getMouseListeners())
			l.mousePressed(new MouseEvent(session, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false, MouseEvent.BUTTON1));
		for (MouseMotionListener l : session.getMouseMotionListeners())
			l.mouseDragged(new MouseEvent(session, MouseEvent.MOUSE_DRAGGED, 0, 0, 125, 100, 1, false, MouseEvent.BUTTON1));
		// The view's bounds are read after update, which applies the drag.
		session.getView().update();
	}
}
