import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import org.junit.Test;

/**
 * addMatrix lays a matrix's cells out on its column scale and rows, coloured by value; a drag pans the plot
 * unless a tool draws with it; begin() holds the fitting back until end().
 */
public class LayerEditSessionTest
{
	@Test
	public void matrixCellsSitOnTheColumnScaleAndRows() throws Exception
	{
		Matrix matrix = new Matrix(2, 3);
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
		drag(session);
		double panned = session.getView().getMinX();
		assertTrue(panned < -100);
		LineTool line = new LineTool();
		session.addTool(line);
		drag(session);
		assertTrue(line.interacting);
		assertEquals(panned, session.getView().getMinX(), 1e-9);
	}

	@Test
	public void endFitsTheViewAfterAnUnfinishedBegin() throws Exception
	{
		LayerEditSession session = new LayerEditSession();
		session.begin();
		session.begin();
		session.addMatrix(new Matrix(2, 3), -9999);
		session.end();
		assertArrayEquals(session.extent(), session.fitted, 1e-9);
	}

	private static void drag(LayerEditSession session)
	{
		for (MouseListener l : session.getMouseListeners())
			l.mousePressed(new MouseEvent(session, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false, MouseEvent.BUTTON1));
		for (MouseMotionListener l : session.getMouseMotionListeners())
			l.mouseDragged(new MouseEvent(session, MouseEvent.MOUSE_DRAGGED, 0, 0, 125, 100, 1, false, MouseEvent.BUTTON1));
		session.getView().update();
	}
}
