/*
 * A two-chart panel gets a line on its first series. The first chart is painted into an image and
 * scanned for a reddish pixel. The line must show, vanish after setAllEnabled(false) and come back
 * after setAllEnabled(true).
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class MultiChartPanelTest
{
	/** Whether the chart's plot shows a red pixel (drawn smooth, the line's pixels blend with the white). */
	static boolean showsRed(LayerEditSession session)
	{
		session.setSize(200, 150);
		BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		session.paint(g);
		g.dispose();
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 150; y++)
			{
				Color c = new Color(image.getRGB(x, y));
				// Red must exceed both green and blue by more than 60, so a blended edge pixel
				// still counts while white or grey, whose channels are equal, never do.
				if (c.getRed() - c.getGreen() > 60 && c.getRed() - c.getBlue() > 60)
					return true;
			}
		return false;
	}

	@Test
	public void seriesLineShowsOnlyWhileEnabled()
	{
		MultiChartPanel panel = new MultiChartPanel(2);
		panel.seriesList.get(0).applyLine(0, 0, 100, 50, true, 100);
		LayerEditSession session = panel.chartPanels.get(0).getSession();
		session.refresh();
		assertTrue(showsRed(session));
		panel.setAllEnabled(false);
		assertFalse(showsRed(session));
		panel.setAllEnabled(true);
		assertTrue(showsRed(session));
	}
}
