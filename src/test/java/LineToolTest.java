/*
 * Synthetic mouse events go through the plot's own dispatch rather than to the tool directly, so
 * the test also covers the plot handing the mouse to its tool. It then checks the tool's drag
 * flag, the magenta pixel painted mid-drag, the observer calls, and the start, length and angle
 * the tool keeps in world units, converted through the plot's view.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.junit.Test;

/**
 * A LineTool in a plot builds its line from the mouse: press starts it, drag moves its end, release ends it;
 * the plot gives it the mouse and draws it while it is dragged.
 */
public class LineToolTest
{
	private static void mouse(LayerEditSession plot, int id, int x, int y)
	{
		// Press and drag carry the button-1 down mask as a real drag would; the release carries
		// none, as the button is already up by then.
		int mask = id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK;
		plot.dispatchEvent(new MouseEvent(plot, id, System.currentTimeMillis(), mask, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void pressDragReleaseMakesTheLine() throws Exception
	{
		LayerEditSession plot = new LayerEditSession();
		plot.setSize(300, 200);
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		plot.paint(image.getGraphics());
		LineTool tool = new LineTool();
		ArrayList<Object> told = new ArrayList<Object>();
		tool.addObserver((source, arg) -> told.add(source));
		plot.addTool(tool);
		// The view's conversions give the expected world values for the pixel positions used
		// below.
		HoverTarget view = plot.getView();

		mouse(plot, MouseEvent.MOUSE_PRESSED, 100, 150);
		mouse(plot, MouseEvent.MOUSE_DRAGGED, 200, 50);
		assertTrue(tool.dragging);
		plot.paint(image.getGraphics());
		// (150, 100) is the midpoint of the segment from (100, 150) to (200, 50), so it lies on
		// the line drawn while dragging.
		assertEquals(Color.MAGENTA.getRGB(), image.getRGB(150, 100));
		mouse(plot, MouseEvent.MOUSE_RELEASED, 200, 50);

		assertFalse(tool.dragging);
		// The observers were told twice over the three events.
		assertEquals(2, told.size());
		assertEquals(view.toWorldX(100), tool.startRealX, 1e-9);
		assertEquals(view.toWorldY(150), tool.startRealY, 1e-9);
		// Length and angle are measured from the start point to the drag end, both in world units.
		double dx = view.toWorldX(200) - tool.startRealX, dy = view.toWorldY(50) - tool.startRealY;
		assertEquals(Math.hypot(dx, dy), tool.length, 1e-9);
		assertEquals(Math.atan2(dy, dx), tool.angle, 1e-9);
	}
}
