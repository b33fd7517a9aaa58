import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The time axis of a PanelSet: the time range of the records of the dataset it is given (setDataset), from
 * the top edge (earliest sample) to the bottom edge (latest), with a tick and its time every 50 pixels.
 */
public class AxisView extends JComponent
{
	protected Dataset data;

	public void setDataset(Dataset data)
	{
		this.data = data;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Region region = data == null ? null : data.getRegion();
		int height = getHeight();
		// An empty or reversed range draws nothing. Height must be at least 2, so height - 1 below
		// is never 0.
		if (region == null || !(region.end > region.start) || height < 2)
			return;
		g.setColor(getForeground());
		int right = getWidth() - 1;
		for (int y = 0; y < height; y += 50)
		{
			// Example: start 0, end 1000, height 501, y = 50 gives time 100. The bottom pixel gets
			// end.
			double time = region.start + (region.end - region.start) * y / (double) (height - 1);
			g.drawLine(right - 5, y, right, y);
			// Labels are kept at least one ascent down, so the one at y = 0 is not cut off.
			g.drawString(String.format("%.0f", time), 2, Math.max(y, g.getFontMetrics().getAscent()));
		}
	}
}
