/**
 * Builds an image-export plot. The constructor clamps width and height to 300–2000 (2500 becomes
 * 2000, 100 becomes 300), sizes the hover target and wraps it in a view, and logs any failure.
 * setupPlot must come after it: it rebuilds the view, calls scale with 1.0 and 2.0 on the x and y
 * axis ranges, copies them into the inverted layer, then refreshes.
 */
public class ImageExportPlot {
	
	public ChartView view;
	public HoverTarget data;
	public PaintContext options;
	
	public ColorMap history;
	
	public ImageExportPlot(int width, int height) {
		super();

		data = new HoverTarget();
		options = new PaintContext();
		history = new ColorMap(30);
		
		try
		{
			width = Math.max(300, Math.min(width, 2000));
			height = Math.max(300, Math.min(height, 2000));
			
			// Create the data.
			data.resize(width, height);
			view = new ChartView(data, history);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void setupPlot() {
		try
		{
			// Set up the view.
			view.active = true;
			view.rebuild();

			RangeAccumulator minMax = view.getXAxis();
			RangeAccumulator minMax2 = view.getYAxis();
			minMax.scale(1.0);
			minMax2.scale(2.0);

			// Set up our own layer.
			data.setLayerType(LayerType.Inverted);
			data.setXRange(minMax.getMinimum(), minMax.getMaximum());
			data.setYRange(minMax2.getMinimum(), minMax2.getMaximum());
			data.update();			

			// Now refresh the view.
			view.refresh();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
}
