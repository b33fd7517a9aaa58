import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A colour bar: the colours of its colour map (getColorMap) from the bottom (the least value of the map's
 * range) to the top (the greatest), with its title above and the values of the two ends beside the bar.
 * It keeps a reference to its owner, the panel it is part of.
 */
public class ColorMapPlot extends JComponent
{
	/**
	 * The bar has 30 colour steps.
	 */
	protected final ColorMap colorMap = new ColorMap(30);
	protected String title = "";

	final Sink owner;

	public ColorMapPlot(Sink owner)
	{
		this.owner = owner;
		setPreferredSize(new Dimension(80, 200));
	}

	public ColorMap getColorMap()
	{
		return colorMap;
	}

	public void setTitle(String title)
	{
		this.title = title == null ? "" : title;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		FontMetrics metrics = g.getFontMetrics();
		int line = metrics.getHeight();
		// Top leaves room for the title line. The bar is a quarter of the width, at least 8
		// pixels.
		int top = line + 4, bottom = getHeight() - line / 2 - 2, width = Math.max(8, getWidth() / 4);
		g.setColor(Color.BLACK);
		g.drawString(title, Math.max(0, (getWidth() - metrics.stringWidth(title)) / 2), line);
		// When there is no height left for a bar, only the title is drawn.
		if (bottom <= top)
			return;
		double min = colorMap.getMin(), max = colorMap.getMax();
		for (int y = top; y <= bottom; y++)
		{
			// The top row gets max and the bottom row gets min. Math.max keeps a one-row bar from
			// dividing by zero.
			double value = max - (max - min) * (y - top) / (double) Math.max(1, bottom - top);
			g.setColor(colorMap.getColor(value));
			g.drawLine(2, y, 2 + width, y);
		}
		g.setColor(Color.BLACK);
		g.drawRect(2, top, width, bottom - top);
		// The range is passed with each end value.
		g.drawString(CsvParser.formatValue(max, max - min, true), width + 6, top + line / 2);
		g.drawString(CsvParser.formatValue(min, max - min, true), width + 6, bottom);
	}
}
