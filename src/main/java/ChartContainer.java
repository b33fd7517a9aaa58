import java.awt.BorderLayout;
import java.awt.Stroke;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A chart: its title above the plot area (getSession()), which holds the layers. Made interactive, the user
 * pans the view by dragging and zooms it with the mouse wheel, on both axes; the setters below choose per axis.
 */
public class ChartContainer extends JPanel
{
	protected final JLabel label = new JLabel("", SwingConstants.CENTER);
	protected final LayerEditSession session = new LayerEditSession();

	public ChartContainer(boolean interactive)
	{
		super(new BorderLayout());
		// Hidden until a title is set, so an untitled chart gives the plot the full height.
		label.setVisible(false);
		add(label, BorderLayout.NORTH);
		add(session, BorderLayout.CENTER);
		// A non-interactive chart starts with pan and zoom off on both axes; the setters can still
		// turn them on per axis.
		setPanEnabled(interactive, interactive);
		setZoomEnabled(interactive, interactive);
	}

	public LayerEditSession getSession()
	{
		return session;
	}

	/** The title above the plot; none when empty. */
	public void setLabel(String text)
	{
		// Null is taken as empty, so these setters never store null.
		label.setText(text == null ? "" : text);
		label.setVisible(!label.getText().isEmpty());
	}

	/** Grid lines at the ticks of the x axis (vertical lines) and of the y axis. */
	public void configure(boolean x, boolean y)
	{
		session.gridX = x;
		session.gridY = y;
		session.repaint();
	}

	/** Whether the x and the y axis are drawn with their ticks, numbers and titles. */
	public void enableAxes(boolean x, boolean y)
	{
		session.axisX = x;
		session.axisY = y;
		session.repaint();
	}

	public void setPanEnabled(boolean x, boolean y)
	{
		session.panX = x;
		// These are only flags and nothing is repainted, since they change what input does, not
		// what is drawn.
		session.panY = y;
	}

	public void setZoomEnabled(boolean x, boolean y)
	{
		session.zoomX = x;
		session.zoomY = y;
	}

	public void setXTitle(String title)
	{
		session.xTitle = title == null ? "" : title;
		session.repaint();
	}

	public void setYTitle(String title)
	{
		session.yTitle = title == null ? "" : title;
		session.repaint();
	}

	/** The title of the colour bar of the layers coloured by their z values. */
	public void setZTitle(String title)
	{
		session.zTitle = title == null ? "" : title;
		session.repaint();
	}

	/** The stroke of the lines that join a layer's points. */
	public void setStroke(Stroke stroke)
	{
		// A null stroke falls back to the default instead of being stored.
		session.stroke = stroke == null ? Strokes.DEFAULT : stroke;
		session.repaint();
	}
}
