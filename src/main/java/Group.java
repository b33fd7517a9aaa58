import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * A polygon editor, a mouse tool of a plot (LayerEditSession.addTool): while active, each click puts a corner
 * at the clicked point (a click after a closed polygon starts a new one); a double click, or a click on the
 * first corner, closes the polygon. Its observers are told of each change (source: the editor); drawing is true
 * while a polygon is being drawn, closed once it is closed.
 */
public class Group extends Tool
{
	/** Pixels within which a click counts as one on the first corner, or as a click rather than a drag. */
	protected static final int REACH = 6;

	/** The editor takes clicks only while active. */
	public boolean active;
	public boolean drawing;
	public boolean closed;

	protected final ArrayList<double[]> corners = new ArrayList<double[]>();
	/**
	 * Where the last press was, in pixels, to tell a click from a drag on release.
	 */
	protected int pressX, pressY;

	public Group()
	{
	}

	/** @param active whether the editor takes clicks from the start */
	public Group(boolean active)
	{
		this.active = active;
	}

	public int getPointCount()
	{
		return corners.size();
	}

	public double getX(int index)
	{
		return corners.get(index)[0];
	}

	public double getY(int index)
	{
		return corners.get(index)[1];
	}

	@Override
	public void handleMouse(InputState input)
	{
		try
		{
			// Inputs without a mouse event are ignored, since the click count is read from it
			// below.
			if (!active || input.mouseEvent == null)
				return;
			if (input.status == MouseEventKind.MousePressed)
			{
				pressX = input.mouseX;
				pressY = input.mouseY;
				return;
			}
			// A release more than REACH pixels from its press is a drag and adds no corner.
			if (input.status != MouseEventKind.MouseReleased
					|| Math.abs(input.mouseX - pressX) > REACH || Math.abs(input.mouseY - pressY) > REACH)
				return;
			// The first click after a closed or dropped polygon clears the corners and starts a
			// new one.
			if (!drawing)
			{
				corners.clear();
				closed = false;
				drawing = true;
			}
			// A polygon closes only with three corners or more; before that, a double click or a
			// click on the first corner adds a corner.
			boolean onFirst = corners.size() >= 3
					&& Math.abs(input.hoverTarget.toPixelX(getX(0)) - input.mouseX) <= REACH
					&& Math.abs(input.hoverTarget.toPixelY(getY(0)) - input.mouseY) <= REACH;
			if (corners.size() >= 3 && (onFirst || input.mouseEvent.getClickCount() >= 2))
			{
				drawing = false;
				closed = true;
			}
			else
				corners.add(new double[] { input.zoomX, input.zoomY });
			// Observers hear of each added corner and of the closing.
			notifyListeners(this, null);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void paint(PaintContext context)
	{
		Graphics2D g = context.graphics;
		g.setColor(Color.RED);
		g.setStroke(Strokes.DEFAULT);
		int n = corners.size();
		for (int i = 0; i < n; i++)
		{
			int x = (int) Math.round(context.transform.toPixelX(getX(i)));
			int y = (int) Math.round(context.transform.toPixelY(getY(i)));
			g.fillRect(x - 2, y - 2, 5, 5);
			// The last corner is joined back to the first only once the polygon is closed.
			if (i + 1 < n || (closed && n > 1))
				context.drawLine(getX(i), getY(i), getX((i + 1) % n), getY((i + 1) % n));
		}
	}

	/** Drops the polygon being drawn; a closed one stays. */
	@Override
	public void reset()
	{
		// A closed polygon stays, since drawing is false once it is closed.
		if (drawing)
		{
			corners.clear();
			drawing = false;
		}
	}
}
