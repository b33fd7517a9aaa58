/*
 * Tests painting of a SurfaceRenderer and a CrosshairLayer into a 200 by 120 image. A stub
 * LayerSource gives layer n the value n + 1, with layer 0's level at 0 and every other at -10. The
 * view helper maps the given ranges onto the image through a HoverTarget. The asserts then read
 * single pixels, the section's in each layer and the crosshair's only after pass 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * A surface section fills each layer of the model, between its top and the next layer's, with the colour of
 * its value; a crosshair marks its point in the overlay pass only.
 */
public class SectionLayersTest
{
	private static final int WHITE = Color.WHITE.getRGB();

	/**
	 * Each call clears the image to white, so any pixel that is not white came from the paint
	 * under test.
	 */
	private static PaintContext context(BufferedImage image, HoverTarget view, int pass)
	{
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		PaintContext context = new PaintContext();
		context.graphics = g;
		context.transform = view;
		context.pass = pass;
		return context;
	}

	private static HoverTarget view(double minX, double maxX, double minY, double maxY)
	{
		HoverTarget view = new HoverTarget();
		view.resize(200, 120);
		view.setXRange(minX, maxX);
		view.setYRange(minY, maxY);
		view.update();
		return view;
	}

	private static Project model(int layers)
	{
		Project model = new Project();
		model.dataSource = new LayerSource()
		{
			public int layerCount() { return layers; }
			public float valueAt(double x, double y, int layer) { return layer + 1; }
			public float levelAt(double x, double y, int layer) { return layer == 0 ? 0 : -10; }
			public double originX() { return 0; }
			public double originY() { return 0; }
			public boolean isRotated() { return false; }
			public double rotation() { return 0; }
			public double localOffsetX() { return 0; }
			public double localOffsetY() { return 0; }
		};
		return model;
	}

	@Test
	public void layersAreFilledWithTheColourOfTheirValue() throws Exception
	{
		SurfaceRenderer section = new SurfaceRenderer(model(1));
		section.sample(0, 0, 100, 0);
		RangeAccumulator x = new RangeAccumulator(), y = new RangeAccumulator();
		section.copyRange(x, y, 0);
		// The expected y range of -11 to 1 reaches one unit beyond both 0 and -10.
		assertEquals(-11.0, y.getMinimum(), 1e-6);
		assertEquals(1.0, y.getMaximum(), 1e-6);
		ColorMap colors = new ColorMap(2);
		colors.setColor(0, Color.BLUE);
		colors.setColor(1, Color.RED);
		// The range 1 to 2 puts value 1 (layer 0) at blue and 2 at red; the asserts expect red
		// below -10.
		colors.setRange(1, 2);
		HoverTarget view = view(x.getMinimum(), x.getMaximum(), y.getMinimum(), y.getMaximum());
		BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
		PaintContext context = context(image, view, 0);
		context.colorMap = colors;
		section.setCell(context, 0);
		int px = (int) view.toPixelX(50);
		assertEquals(Color.BLUE.getRGB(), image.getRGB(px, (int) view.toPixelY(-5)));
		assertEquals(Color.RED.getRGB(), image.getRGB(px, (int) view.toPixelY(-10.5)));
		// 0.5 lies above the top level 0, where nothing is painted.
		assertEquals(WHITE, image.getRGB(px, (int) view.toPixelY(0.5)));
	}

	@Test
	public void aModelOfNineLayersIsSampledToItsLowestLayer() throws Exception
	{
		SurfaceRenderer section = new SurfaceRenderer(model(9));
		section.sample(0, 0, 100, 0);
		RangeAccumulator values = new RangeAccumulator();
		section.setRow(values, 0);
		// A maximum of 10 is one past the value 9 of layer 8.
		assertEquals(10.0, values.getMaximum(), 1e-6);
	}

	@Test
	public void crosshairIsDrawnInTheOverlayPassOnly() throws Exception
	{
		CrosshairLayer crosshair = new CrosshairLayer(new ChartModel());
		crosshair.xFactor = 5;
		crosshair.yFactor = 5;
		crosshair.lineColor = Color.RED;
		HoverTarget view = view(0, 10, 0, 10);
		BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
		// Pass 0 leaves the column at x 5 white; context clears the image again before pass 1.
		crosshair.setCell(context(image, view, 0), 0);
		int px = (int) view.toPixelX(5), py = (int) view.toPixelY(5);
		assertEquals(WHITE, image.getRGB(px, 2));
		crosshair.setCell(context(image, view, 1), 0);
		assertEquals(Color.RED.getRGB(), image.getRGB(px, 2));
		assertEquals(Color.RED.getRGB(), image.getRGB(2, py));
		// A point 20 pixels off both lines stays unpainted, so the crosshair draws two lines and
		// fills no area.
		assertNotEquals(Color.RED.getRGB(), image.getRGB(px + 20, py + 20));
	}
}
