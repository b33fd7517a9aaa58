import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;

/**
 * The plot area of a chart (ChartContainer): draws its layers in its view (getView()), with axes, their ticks
 * and titles, and grid lines. refresh() fits the view to the layers' points when these have changed since the
 * last fit and repaints; resetView() fits it again after the user panned (dragging) or zoomed (mouse wheel),
 * where the container allows it; with a tool (addTool) dragging is the tool's. Changes made between begin()
 * and end() are shown once, at end().
 */
public class LayerEditSession extends JComponent
{
	protected final ArrayList<PlotLayer> layers = new ArrayList<PlotLayer>();
	protected final HoverTarget view = new HoverTarget();
	protected final ArrayList<Tool> tools = new ArrayList<Tool>();
	/** Lines drawn over the layers, shown while every state of the chart is enabled. */
	protected final ArrayList<Series> series = new ArrayList<Series>();
	protected final ArrayList<SeriesState> states = new ArrayList<SeriesState>();

	/** Set by the container. */
	protected boolean axisX = true, axisY = true, gridX, gridY, panX, panY, zoomX, zoomY;
	protected String xTitle = "", yTitle = "";
	/** The title of the colour bar, drawn at the right when a layer is coloured by its z values. */
	protected String zTitle = "";
	protected Stroke stroke = Strokes.DEFAULT;

	/** True between begin() and end(). */
	protected boolean updating;
	/** The extent of the points the view was last fitted to. */
	protected double[] fitted;

	protected int dragX, dragY;

	public LayerEditSession()
	{
		// An opaque component has to paint all its pixels; paintComponent fills the background
		// first for this.
		setOpaque(true);
		setBackground(Color.WHITE);
		MouseAdapter mouse = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				dragX = e.getX();
				dragY = e.getY();
				// The drag origin is stored before the tools see the press.
				toTools(MouseEventKind.MousePressed, e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				toTools(MouseEventKind.MouseReleased, e);
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				toTools(MouseEventKind.MouseDragged, e);
				// Pans only when no tool claims the drag; the origin moves either way, so the next
				// pan starts from this point.
				if (!toolInteracting())
					pan(e.getX() - dragX, e.getY() - dragY);
				dragX = e.getX();
				dragY = e.getY();
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				// Each wheel notch scales the ranges by 1.25: positive rotation widens, negative
				// shrinks. Two notches back give 1.25^-2 = 0.64.
				zoom(e.getX(), e.getY(), Math.pow(1.25, e.getWheelRotation()));
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
	}

	/**
	 * Adds the layer, at the given place in the drawing order (later layers are drawn over earlier ones);
	 * a place outside the list (e.g. -9999) puts it last.
	 */
	public void addLayer(PlotLayer layer, int index)
	{
		if (layer == null)
			return;
		// An index equal to the size appends too; anything outside the list falls to add.
		if (index >= 0 && index <= layers.size())
			layers.add(index, layer);
		else
			layers.add(layer);
		// refresh fits the view again only if the points' extent changed.
		refresh();
	}

	/**
	 * Adds a layer of the matrix's cells, one square marker per cell coloured by its value: x is the column's
	 * value on the matrix's scale (start + column * step), y the row. The place is as in addLayer.
	 */
	public void addMatrix(Matrix matrix, int index) throws Exception
	{
		if (matrix == null)
			return;
		MemoryTable table = new MemoryTable();
		int x = table.addColumn("x", ColumnType.Double), y = table.addColumn("y", ColumnType.Double), z = table.addColumn("z", ColumnType.Double);
		for (int row = 0; row < matrix.rows; row++)
		{
			for (int col = 0; col < matrix.cols; col++)
			{
				int n = table.addRow();
				// Start 1500, step 25, column 4 gives x = 1600.
				table.setDouble(n, x, matrix.start + col * matrix.step);
				table.setDouble(n, y, row);
				table.setDouble(n, z, matrix.data[row][col]);
			}
		}
		table.setReady(true);
		PlotLayer layer = new PlotLayer();
		layer.setData(table);
		layer.setXLabel("x");
		layer.setYLabel("y");
		layer.setZField("z");
		layer.size = 6;
		addLayer(layer, index);
	}

	/**
	 * Adds a layer of the table's picks, a cross at each: x is the pick's position, y the number of its point
	 * (the row of the point in a matrix of the table, see addMatrix). The place is as in addLayer.
	 */
	public void addTable(TransectPickTable picks, int index) throws Exception
	{
		if (picks == null)
			return;
		MemoryTable table = new MemoryTable();
		int x = table.addColumn("x", ColumnType.Double), y = table.addColumn("y", ColumnType.Double);
		// y is the point's number, the same as its row in addMatrix, so picks lie over the
		// matrix's rows.
		for (int point = 0; point < picks.getItemCount(); point++)
		{
			for (double[] pick : picks.getItem(point).picks)
			{
				int n = table.addRow();
				table.setDouble(n, x, pick[0]);
				table.setDouble(n, y, point);
			}
		}
		table.setReady(true);
		PlotLayer layer = new PlotLayer();
		layer.setData(table);
		layer.setXLabel("x");
		layer.setYLabel("y");
		layer.marker = MarkerShape.X;
		layer.size = 7;
		addLayer(layer, index);
	}

	/** Adds the series, drawn over the layers, at the given place among the series (outside the list: last). */
	public void addSeries(Series line, int index)
	{
		if (line == null)
			return;
		if (index >= 0 && index <= series.size())
			series.add(index, line);
		else
			series.add(line);
		refresh();
	}

	/** Adds a state that says whether the series are shown; the place is that among the states (outside: last). */
	public void addSeriesState(SeriesState state, int index)
	{
		if (state == null)
			return;
		if (index >= 0 && index <= states.size())
			states.add(index, state);
		else
			states.add(state);
		// States only show or hide the series, so a repaint is enough and the view is not fitted
		// again.
		repaint();
	}

	/** True while every state the chart holds is enabled. */
	protected boolean seriesShown()
	{
		// With no states the series are shown.
		for (SeriesState state : states)
		{
			if (!state.enabled)
				return false;
		}
		return true;
	}

	/** Adds a mouse tool: it gets the mouse events over the plot and draws over the layers. */
	public void addTool(Tool tool)
	{
		// A tool already there is not added twice, so it gets each event once.
		if (tool != null && !tools.contains(tool))
			tools.add(tool);
		repaint();
	}

	/** Removes every tool. */
	public void clearOverlays()
	{
		tools.clear();
		repaint();
	}

	/**
	 * Gives the mouse event to the tools, with the point under the mouse as values (zoomX, zoomY); the flags
	 * carry the modifier keys as the tools read them: dragging Shift, released Ctrl, clicked Alt.
	 */
	protected void toTools(MouseEventKind status, MouseEvent e)
	{
		if (tools.isEmpty())
			return;
		InputState input = new InputState();
		input.status = status;
		input.mouseEvent = e;
		input.mouseX = e.getX();
		input.mouseY = e.getY();
		input.zoomX = view.toWorldX(e.getX());
		input.zoomY = view.toWorldY(e.getY());
		input.dragging = e.isShiftDown();
		input.released = e.isControlDown();
		input.clicked = e.isAltDown();
		input.hoverTarget = view;
		input.component = this;
		// A copy is walked, so a tool may add tools or clear them while handling the event.
		for (Tool tool : new ArrayList<Tool>(tools))
			tool.handleMouse(input);
		repaint();
	}

	/** True while a tool works with the mouse (Tool.interacting, e.g. drawing a line): the drag is its, not a pan. */
	protected boolean toolInteracting()
	{
		for (Tool tool : tools)
		{
			if (tool.interacting)
				return true;
		}
		return false;
	}

	/** Removes every layer and series; the view keeps its ranges, so layers put back unchanged show as the user left them. */
	public void clear()
	{
		// fitted is kept: layers put back with the same extent leave the view as it was panned or
		// zoomed.
		layers.clear();
		series.clear();
		repaint();
	}

	/** Shows no change until end(). */
	public void begin()
	{
		updating = true;
	}

	public void end()
	{
		updating = false;
		refresh();
	}

	/** The transform between values and pixels; its layer type says how the axes are laid out. */
	public HoverTarget getView()
	{
		return view;
	}

	/** Fits the view to the points when they have changed since the last fit, and repaints. */
	public void refresh()
	{
		if (updating)
			return;
		double[] extent = extent();
		// Arrays.equals takes two nulls as equal, so an empty chart is not fitted again at each
		// refresh.
		if (!Arrays.equals(extent, fitted))
			fit(extent);
		repaint();
	}

	/** Fits the view to the points again, undoing the user's panning and zooming, and repaints. */
	public void resetView()
	{
		fit(extent());
		repaint();
	}

	protected void fit(double[] extent)
	{
		// fitted is set before the null check, so an empty chart records that it was fitted.
		fitted = extent;
		if (extent == null)
		{
			view.setXRange(0, 1);
			view.setYRange(0, 1);
			return;
		}
		// 5% padding on each side; x from 0 to 100 is shown from -5 to 105.
		double padX = (extent[1] - extent[0]) * 0.05, padY = (extent[3] - extent[2]) * 0.05;
		view.setXRange(extent[0] - padX, extent[1] + padX);
		view.setYRange(extent[2] - padY, extent[3] + padY);
	}

	/** The smallest and largest x and y of the visible layers' points, or null when there are none. */
	protected double[] extent()
	{
		double[] all = null;
		// Layers and series are taken together, layers first.
		ArrayList<Object> items = new ArrayList<Object>(layers);
		items.addAll(series);
		for (Object item : items)
		{
			try
			{
				// Hidden layers are left out, while series always count, even when the states hide
				// them.
				double[] e = item instanceof Series ? ((Series) item).getExtent() : ((PlotLayer) item).visible ? ((PlotLayer) item).getExtent() : null;
				if (e == null)
					continue;
				if (all == null)
					all = e.clone();
				all[0] = Math.min(all[0], e[0]);
				all[1] = Math.max(all[1], e[1]);
				all[2] = Math.min(all[2], e[2]);
				all[3] = Math.max(all[3], e[3]);
			}
			catch (Exception e)
			{
				// A failing item is logged and left out of the extent.
				ErrorLog.log(e);
			}
		}
		return all;
	}

	/** Moves the shown ranges with the mouse, on the axes the container allows; the next move starts from there. */
	protected void pan(int dx, int dy)
	{
		if (panX)
			view.setXRange(view.getMinX() - dx / view.getScaleX(), view.getMaxX() - dx / view.getScaleX());
		if (panY)
			view.setYRange(view.getMinY() - dy / view.getScaleY(), view.getMaxY() - dy / view.getScaleY());
		if (panX || panY)
		{
			view.update();
			repaint();
		}
	}

	/** Shrinks (factor below 1) or widens the shown ranges around the pixel, on the axes the container allows. */
	protected void zoom(int x, int y, double factor)
	{
		if (zoomX)
		{
			double at = view.toWorldX(x);
			// The value under the mouse stays put: 0 to 100 with the mouse at 40 and factor 1.25
			// gives -10 to 115.
			view.setXRange(at + (view.getMinX() - at) * factor, at + (view.getMaxX() - at) * factor);
		}
		if (zoomY)
		{
			double at = view.toWorldY(y);
			view.setYRange(at + (view.getMinY() - at) * factor, at + (view.getMaxY() - at) * factor);
		}
		if (zoomX || zoomY)
		{
			view.update();
			repaint();
		}
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		// A copy, so settings made here do not reach the graphics Swing passes on; disposed in
		// finally.
		Graphics2D g = (Graphics2D) graphics.create();
		try
		{
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setFont(getFont() != null ? getFont() : new Font(Font.SANS_SERIF, Font.PLAIN, 11));
			FontMetrics fm = g.getFontMetrics();
			int line = fm.getHeight();
			// Room for a number as wide as "-0.000e+00", plus one line for the y title.
			int left = axisY ? fm.stringWidth("-0.000e+00") + 8 + (yTitle.isEmpty() ? 0 : line) : 8;
			int bottom = axisX ? line + 8 + (xTitle.isEmpty() ? 0 : line) : 8;
			view.resize(getWidth(), getHeight());
			PlotLayer coloured = null;
			// Only the first visible coloured layer gets the colour bar.
			for (PlotLayer layer : layers)
				coloured = coloured == null && layer.visible && layer.isColoured() ? layer : coloured;
			int right = coloured == null ? 12 : 24 + fm.stringWidth("-0.000e+00");
			view.setMargins(left, 8, right, bottom);
			// Updated after resize and margins, so paintAxes and the layers use this size.
			view.update();
			paintAxes(g, fm);
			Graphics2D plot = (Graphics2D) g.create();
			// One pixel more each way, so lines on the right and bottom edges are not cut off.
			plot.clipRect((int) view.getLeft(), (int) view.getTop(), (int) view.getPlotWidth() + 1, (int) view.getPlotHeight() + 1);
			for (PlotLayer layer : layers)
				layer.paint(plot, view, stroke);
			// The series show only while every state is enabled.
			for (Series each : seriesShown() ? series : new ArrayList<Series>())
				each.paint(plot, view, stroke);
			plot.dispose();
			if (coloured != null)
				coloured.paintScale(g, (int) view.getRight() + 6, (int) view.getTop(), (int) view.getPlotHeight(), zTitle);
			PaintContext context = new PaintContext();
			context.graphics = g;
			context.transform = view;
			context.view = this;
			// Tools paint last, over everything and unclipped.
			for (Tool tool : tools)
				tool.paint(context);
		}
		catch (Exception e)
		{
			// An exception ends this paint at that point: what follows it in the frame is not
			// drawn.
			ErrorLog.log(e);
		}
		finally
		{
			g.dispose();
		}
	}

	/** The frame of the plot area, grid lines, and the axes' ticks, numbers and titles. */
	protected void paintAxes(Graphics2D g, FontMetrics fm)
	{
		int left = (int) view.getLeft(), right = (int) view.getRight(), top = (int) view.getTop(), bottom = (int) view.getBottom();
		double stepX = tickStep(view.getMaxX() - view.getMinX()), stepY = tickStep(view.getMaxY() - view.getMinY());
		// Starts at the first multiple of the step within the range.
		for (double x = Math.ceil(view.getMinX() / stepX) * stepX; x <= view.getMaxX(); x += stepX)
		{
			int px = (int) Math.round(view.toPixelX(x));
			if (gridX)
				line(g, Strokes.GRID, Color.GRAY, px, top, px, bottom);
			if (axisX)
			{
				line(g, Strokes.DEFAULT, Color.BLACK, px, bottom, px, bottom + 4);
				String text = number(x, stepX);
				g.drawString(text, px - fm.stringWidth(text) / 2, bottom + 4 + fm.getAscent());
			}
		}
		for (double y = Math.ceil(view.getMinY() / stepY) * stepY; y <= view.getMaxY(); y += stepY)
		{
			int py = (int) Math.round(view.toPixelY(y));
			if (gridY)
				line(g, Strokes.GRID, Color.GRAY, left, py, right, py);
			if (axisY)
			{
				line(g, Strokes.DEFAULT, Color.BLACK, left - 4, py, left, py);
				String text = number(y, stepY);
				g.drawString(text, left - 6 - fm.stringWidth(text), py + fm.getAscent() / 2);
			}
		}
		line(g, Strokes.DEFAULT, Color.BLACK, left, top, left, bottom);
		line(g, Strokes.DEFAULT, Color.BLACK, left, bottom, right, bottom);
		if (axisX && !xTitle.isEmpty())
			g.drawString(xTitle, (left + right - fm.stringWidth(xTitle)) / 2, getHeight() - fm.getDescent() - 2);
		if (axisY && !yTitle.isEmpty())
		{
			Graphics2D turned = (Graphics2D) g.create();
			// Turned 90 degrees counter-clockwise and centred along the plot's height.
			turned.translate(fm.getAscent() + 2, (top + bottom + fm.stringWidth(yTitle)) / 2);
			turned.rotate(-Math.PI / 2);
			turned.drawString(yTitle, 0, 0);
			turned.dispose();
		}
	}

	protected static void line(Graphics2D g, Stroke stroke, Color color, int x1, int y1, int x2, int y2)
	{
		g.setStroke(stroke);
		g.setColor(color);
		g.drawLine(x1, y1, x2, y2);
		// The colour goes back to black, but the stroke stays as set, so every caller sets its
		// own.
		g.setColor(Color.BLACK);
	}

	/** A round step (1, 2 or 5 times a power of ten) that puts about five ticks on the range. */
	protected static double tickStep(double range)
	{
		return MathUtil.tickInterval(range, 5);
	}

	/** The tick value, with as many decimals as the step needs. */
	protected static String number(double value, double step)
	{
		// Clears tiny remainders from adding up steps, so a tick at zero prints as 0.
		if (Math.abs(value) < step / 1e6)
			value = 0;
		// Below 1e-4 the value gets three significant digits.
		if (step < 1e-4)
			return String.format("%.3g", value);
		// Step 0.2 gives ceil(0.7) = 1 decimal, step 0.05 gives 2, a step of 1 or more gives none.
		int decimals = Math.max(0, (int) Math.ceil(-Math.log10(step)));
		return String.format("%." + decimals + "f", value);
	}
}
