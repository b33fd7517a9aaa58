import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

/**
 * ImageExportPlot.setupPlot takes the view's start and end colours into the plot's colour map, blended between them.
 */
public class ImageExportPlotTest
{
	@Test
	public void setupSpreadsTheViewColoursOverTheColourMap()
	{
		ImageExportPlot plot = new ImageExportPlot(400, 400);
		plot.view.setStartColor(255, 0, 0);
		plot.view.setEndColor(0, 0, 255);
		plot.setupPlot();
		// The range 0 to 1 puts the start colour at 0 and the end colour at 1.
		plot.history.setRange(0, 1);
		assertEquals(Color.RED, plot.history.getColor(0));
		assertEquals(Color.BLUE, plot.history.getColor(1));
		Color middle = plot.history.getColor(0.5);
		// Midway between red and blue, the blend has about equal red and blue, within 10, and no
		// green.
		assertEquals(middle.getRed(), middle.getBlue(), 10);
		assertEquals(0, middle.getGreen());
	}
}
