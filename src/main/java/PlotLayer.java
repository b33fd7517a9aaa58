import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;

/**
 * A layer of points in a chart (LayerEditSession): one point for each row of its table, x and y taken from
 * the columns named by setXLabel and setYLabel. The points are drawn as markers of the given shape and size
 * in pixels, and, with interpolate, joined by a line in the order of the rows. With a z column (setZField) each
 * marker takes the colour of its z value, from blue (the smallest) to red (the largest); with showLabels each point
 * is labelled with its z value, or its row number when there is no z column.
 */
public class PlotLayer
{
	public boolean visible = true;
	public boolean drawPoints = true;
	public boolean interpolate;
	public Color color = Color.BLACK;
	public MarkerShape marker = MarkerShape.FilledSquare;
	/** The marker's size in pixels. */
	public int size = 3;
	public boolean showLabels;

	protected DataTable data;
	protected String name = "";
	protected String xColumn = "";
	protected String yColumn = "";
	protected String zColumn = "";

	/** The colours of the z values: blue, cyan, yellow, red. */
	protected final ColorMap colors = new ColorMap(64);

	/** The view the layer was drawn in last, for findPointAt. */
	protected HoverTarget lastView;

	public PlotLayer()
	{
		// The anchors must be set before interpolate blends between them.
		colors.setColor(0, Color.BLUE);
		colors.setColor(21, Color.CYAN);
		colors.setColor(42, Color.YELLOW);
		colors.setColor(63, Color.RED);
		colors.interpolate(0, 21);
		colors.interpolate(21, 42);
		colors.interpolate(42, 63);
	}

	public void setData(DataTable data)
	{
		this.data = data;
	}

	public DataTable getData()
	{
		return data;
	}

	public void setName(String name)
	{
		this.name = name == null ? "" : name;
	}

	public String getName()
	{
		return name;
	}

	/** The column the x values come from. */
	public void setXLabel(String column)
	{
		xColumn = column == null ? "" : column;
	}

	/** The column the y values come from. */
	public void setYLabel(String column)
	{
		yColumn = column == null ? "" : column;
	}

	/** The column whose values colour the markers; none when empty. */
	public void setZField(String column)
	{
		zColumn = column == null ? "" : column;
	}

	/** True when the table has the z column, so that the markers are coloured. */
	public boolean isColoured() throws Exception
	{
		// An empty column name means no z column.
		return data != null && !zColumn.isEmpty() && data.hasColumn(zColumn);
	}

	/** The places of the x and y columns in the table, or null when there is no table or it lacks one of them. */
	protected int[] columns() throws Exception
	{
		if (data == null || !data.hasColumn(xColumn) || !data.hasColumn(yColumn))
			return null;
		return new int[] { data.getColumnIndex(xColumn), data.getColumnIndex(yColumn) };
	}

	/** The smallest and largest x and y of the points (minX, maxX, minY, maxY), or null when there are none. */
	public double[] getExtent() throws Exception
	{
		int[] c = columns();
		if (c == null || data.getRowCount() < 1)
			return null;
		// Starts at the opposite extremes so the first point sets every bound; -Double.MAX_VALUE,
		// since Double.MIN_VALUE is positive.
		double[] extent = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int row = 0; row < data.getRowCount(); row++)
		{
			double x = data.getDouble(row, c[0]), y = data.getDouble(row, c[1]);
			extent[0] = Math.min(extent[0], x);
			extent[1] = Math.max(extent[1], x);
			extent[2] = Math.min(extent[2], y);
			extent[3] = Math.max(extent[3], y);
		}
		return extent;
	}

	/** Draws the layer in the view; lines with the stroke. */
	public void paint(Graphics2D g, HoverTarget view, Stroke stroke) throws Exception
	{
		// Kept even when nothing is drawn, so findPointAt always uses the latest view.
		lastView = view;
		int[] c = columns();
		if (!visible || c == null)
			return;
		g.setColor(color);
		// A line needs at least two rows.
		if (interpolate && data.getRowCount() > 1)
		{
			Path2D.Double line = new Path2D.Double();
			for (int row = 0; row < data.getRowCount(); row++)
			{
				double px = view.toPixelX(data.getDouble(row, c[0])), py = view.toPixelY(data.getDouble(row, c[1]));
				if (row == 0)
					line.moveTo(px, py);
				else
					line.lineTo(px, py);
			}
			g.setStroke(stroke);
			g.draw(line);
		}
		if (!drawPoints)
			return;
		// Markers use the default stroke so a thick line stroke does not thicken them.
		g.setStroke(Strokes.DEFAULT);
		// At least 1: size 3 gives half 1, so filled markers are 2 * 1 + 1 = 3 pixels across; size
		// 1 draws the same.
		int half = Math.max(1, size / 2);
		int z = isColoured() ? data.getColumnIndex(zColumn) : -1;
		// The range is taken from the current rows on every paint, so colours follow edits to the
		// table.
		if (z >= 0)
			setColorRange(z);
		for (int row = 0; row < data.getRowCount(); row++)
		{
			int px = (int) Math.round(view.toPixelX(data.getDouble(row, c[0])));
			int py = (int) Math.round(view.toPixelY(data.getDouble(row, c[1])));
			g.setColor(z >= 0 ? colors.getColor(data.getDouble(row, z)) : color);
			if (showLabels)
				g.drawString(z >= 0 ? data.formatAt(row, z, 2) : Integer.toString(row), px + half + 2, py - half - 2);
			switch (marker)
			{
				case X:
					g.drawLine(px - half, py - half, px + half, py + half);
					g.drawLine(px - half, py + half, px + half, py - half);
					break;
				case Plus:
					g.drawLine(px - half, py, px + half, py);
					g.drawLine(px, py - half, px, py + half);
					break;
				case HollowOval:
					// drawOval covers one pixel more than its width, so the hollow oval spans as
					// many pixels as the filled one.
					g.drawOval(px - half, py - half, 2 * half, 2 * half);
					break;
				case FilledOval:
					g.fillOval(px - half, py - half, 2 * half + 1, 2 * half + 1);
					break;
				// Covers FilledSquare and any shape not listed.
				default:
					g.fillRect(px - half, py - half, 2 * half + 1, 2 * half + 1);
					break;
			}
		}
	}

	/** Spreads the colours over the smallest to the largest value of the column. */
	protected void setColorRange(int z) throws Exception
	{
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int row = 0; row < data.getRowCount(); row++)
		{
			min = Math.min(min, data.getDouble(row, z));
			max = Math.max(max, data.getDouble(row, z));
		}
		colors.clearValues();
		colors.setRange(min, max);
	}

	/** Draws the colours of the z values as a bar, the largest at the top, with its title and its end values. */
	public void paintScale(Graphics2D g, int x, int top, int height, String title) throws Exception
	{
		if (!isColoured() || data.getRowCount() < 1)
			return;
		setColorRange(data.getColumnIndex(zColumn));
		FontMetrics fm = g.getFontMetrics();
		// One text line is left above the bar for the title and largest value and one below for
		// the smallest; the bar is at least 1 pixel.
		int barTop = top + fm.getHeight(), barHeight = Math.max(1, height - 2 * fm.getHeight());
		for (int i = 0; i < barHeight; i++)
		{
			// Row i from the top gets max - (max - min) * i / barHeight: with 0 to 100 over 50
			// rows, row 25 shows 50.
			g.setColor(colors.getColor(colors.getMax() - (colors.getMax() - colors.getMin()) * i / barHeight));
			g.drawLine(x, barTop + i, x + 12, barTop + i);
		}
		g.setColor(Color.BLACK);
		g.drawString(title == null ? "" : title, x, top + fm.getAscent());
		// %.4g gives four significant digits.
		g.drawString(String.format("%.4g", colors.getMax()), x + 16, barTop + fm.getAscent());
		g.drawString(String.format("%.4g", colors.getMin()), x + 16, barTop + barHeight);
	}

	/**
	 * The row of the point drawn nearest to the pixel, if it lies within the marker's size (at least 5 pixels)
	 * of it; -1 when there is none, or the layer has not been drawn yet.
	 */
	public int findPointAt(int x, int y) throws Exception
	{
		int[] c = columns();
		// A null table makes columns() null, so data is set past this check.
		if (lastView == null || c == null)
			return -1;
		// best starts at reach squared, so only points within reach qualify; with <= the later of
		// two equally near rows wins.
		double reach = Math.max(5, size);
		double best = reach * reach;
		int found = -1;
		for (int row = 0; row < data.getRowCount(); row++)
		{
			double dx = lastView.toPixelX(data.getDouble(row, c[0])) - x;
			double dy = lastView.toPixelY(data.getDouble(row, c[1])) - y;
			if (dx * dx + dy * dy <= best)
			{
				best = dx * dx + dy * dy;
				found = row;
			}
		}
		return found;
	}
}
