/*
 * Paints a LineAnnotation and a FloatGridLayer into a 100x100 image through a PaintContext built
 * by the context helper. It then reads pixels back at the positions that the HoverTarget maps data
 * values to.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Plot layers paint through a PaintContext at the pixels its transform maps their values to.
 */
public class PlotPaintTest
{
	private static final int WHITE = Color.WHITE.getRGB();

	/**
	 * Fills the image white first, so any pixel a layer leaves untouched compares equal to WHITE.
	 */
	private static PaintContext context(BufferedImage image, HoverTarget view)
	{
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		PaintContext context = new PaintContext();
		context.graphics = g;
		context.transform = view;
		return context;
	}

	@Test
	public void lineAnnotationIsDrawnBetweenTheMappedPoints() throws Exception
	{
		HoverTarget view = new HoverTarget();
		view.resize(100, 100);
		view.setXRange(0, 10);
		view.setYRange(0, 10);
		view.update();
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		LineAnnotation line = new LineAnnotation();
		line.visible = true;
		line.showMarkers = false;
		line.lineColor = Color.RED;
		line.startX = 2;
		line.startY = 2;
		line.endX = 8;
		line.endY = 2;
		line.setCell(context(image, view), 0);
		// With y 0..10 over 100 pixels, value 2 lies 20 pixels above the bottom, which gives row
		// 80, as the next line pins.
		int y = (int) view.toPixelY(2);
		assertEquals(80, y);
		assertEquals(Color.RED.getRGB(), image.getRGB((int) view.toPixelX(5), y));
		// Five rows above the line stays white, so the line is drawn thin.
		assertEquals(WHITE, image.getRGB((int) view.toPixelX(5), y - 5));
		// x 9 lies past endX 8, so the line must stop before it.
		assertEquals(WHITE, image.getRGB((int) view.toPixelX(9), y));
	}

	@Test
	public void gridCellsTakeTheColourOfTheirValue() throws Exception
	{
		HoverTarget view = new HoverTarget();
		view.resize(100, 100);
		view.setLayerType(LayerType.Inverted);
		view.setXRange(0, 2);
		view.setYRange(0, 1);
		view.update();
		// The three-entry map gets blue and red at its ends, and interpolate fills the middle
		// entry between them.
		ColorMap colors = new ColorMap(3);
		colors.setColor(0, Color.BLUE);
		colors.setColor(2, Color.RED);
		colors.interpolate(0, 2);
		colors.setRange(0, 1);
		colors.setManualRange(true);
		// The assertions expect values 0 and 1 to give the end colours, blue and red, even after
		// the range 5..9 is set last.
		colors.setRange(5, 9);
		FloatGridLayer grid = new FloatGridLayer(new float[][] { { 0f }, { 1f } });
		grid.setOffset(0.5, -0.5);
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		PaintContext context = context(image, view);
		context.colorMap = colors;
		grid.setCell(context, 0);
		// Samples the centres of the two cells at x 0.5 and 1.5. The outer array index runs along
		// x, with value 0 first and 1 second.
		assertEquals(Color.BLUE.getRGB(), image.getRGB((int) view.toPixelX(0.5), (int) view.toPixelY(0.5)));
		assertEquals(Color.RED.getRGB(), image.getRGB((int) view.toPixelX(1.5), (int) view.toPixelY(0.5)));
	}
}
