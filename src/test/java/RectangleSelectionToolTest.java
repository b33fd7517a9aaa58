import static org.junit.Assert.assertFalse;

import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * A RectangleSelectionTool in a plot takes a drag of its button; a release near the press on both axes is a click.
 */
public class RectangleSelectionToolTest
{
	private static void mouse(LayerEditSession plot, int id, int x, int y)
	{
		int mask = id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON3_DOWN_MASK;
		plot.dispatchEvent(new MouseEvent(plot, id, System.currentTimeMillis(), mask, x, y, 1, false, MouseEvent.BUTTON3));
	}

	@Test
	public void longFlatDragIsNoClick()
	{
		LayerEditSession plot = new LayerEditSession();
		plot.setSize(300, 200);
		RectangleSelectionTool tool = new RectangleSelectionTool();
		plot.addTool(tool);

		mouse(plot, MouseEvent.MOUSE_PRESSED, 50, 100);
		mouse(plot, MouseEvent.MOUSE_DRAGGED, 250, 102);
		mouse(plot, MouseEvent.MOUSE_RELEASED, 250, 102);

		assertFalse(tool.dragging);
		assertFalse(tool.wasClick);
	}
}
