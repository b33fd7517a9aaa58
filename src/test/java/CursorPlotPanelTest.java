/*
 * Sends a synthetic mouse move to the panel, paints it into an off-screen image and compares the
 * pixel under the mouse with one elsewhere.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The panel draws its model's image and a light grey cursor line where the mouse is.
 */
public class CursorPlotPanelTest
{
	@Test
	public void cursorLineFollowsTheMouse() throws Exception
	{
		CursorPlotPanel panel = new CursorPlotPanel();
		panel.setSize(200, 100);
		// A move to x 50, y 20 must set cursorX; the colour is then checked at y 1, so the line
		// runs above the mouse as well.
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 50, 20, 0, false));
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		panel.paintComponent(g);
		g.dispose();
		assertEquals(50, panel.cursorX);
		assertEquals(Color.lightGray.getRGB(), image.getRGB(50, 1));
		assertNotEquals(Color.lightGray.getRGB(), image.getRGB(120, 1));
	}
}
