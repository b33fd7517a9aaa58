import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

/**
 * Drag tool: a press starts it, drags update the end point and angle, and release ends it and
 * notifies. While dragging, it paints parallel copies of the drag segment.
 */
public class ParallelLinesTool extends Tool
{
	public Color lineColor = Color.MAGENTA;
	public Stroke lineStroke = new BasicStroke(3.0f);
	
	public boolean dragging = false;
	public boolean fireOnDrag = true;
	public int mouseButton = MouseEvent.BUTTON1;
	
	public int pressX, pressY, curX, curY;
	public double worldStartX, worldStartY, worldCurX, worldCurY;
	
	public boolean isClick = true;
	public double angle = 0;
	public double dragLength;
	
	public int lineWidth = 3;
	public double lineLength = 5000;

	@Override
	public void handleMouse(InputState info)
	{
		try
		{
			if (!dragging)
			{
				// Mouse is not dragging, we wait for a mouse-pressed event to start the dragging
				interacting = false;
				// While idle, only a press of mouseButton starts a drag; all other events are
				// ignored.
				if (info.status != MouseEventKind.MousePressed)
					return;
				if (info.mouseEvent.getButton() != mouseButton)
					return;
				pressX = info.mouseX;
				pressY = info.mouseY;
				worldStartX = info.hoverTarget.toWorldX(pressX);
				worldStartY = info.hoverTarget.toWorldY(pressY);
				// Initialise to same values to avoid spurious point if user just clicks without dragging
				curX = info.mouseX;
				curY = info.mouseY;
				worldCurX = info.hoverTarget.toWorldX(curX);
				worldCurY = info.hoverTarget.toWorldY(curY);
				dragging = true;
				return;
			}
			if (info.status == MouseEventKind.MouseDragged)
			{
				interacting = true;
				
				// Just update the current coords
				curX = info.mouseX;
				curY = info.mouseY;
				worldCurX = info.hoverTarget.toWorldX(curX);
				worldCurY = info.hoverTarget.toWorldY(curY);
				
				// A move under 3 pixels in both x and y counts as a click: 2,2 is a click, 3,0 is
				// not.
				isClick = ((Math.abs(curX - pressX) < 3) &&
						(Math.abs(curY - pressY) < 3));
				if (isClick)
				{
					// null line
					dragLength = 0;
					angle = 0;
				}
				else
				{
					// Update angle and length
					double dx = worldCurX - worldStartX;
					double dy = worldCurY - worldStartY;
					// Radians in -pi to pi, measured in world coordinates.
					angle = Math.atan2(dy, dx);
					dragLength = Math.sqrt(dx * dx + dy * dy);
				}

				// Drag notifications are optional; release always notifies.
				if (fireOnDrag)
					notifyListeners(this, null);
				return;
			}
			if (info.status == MouseEventKind.MouseReleased)
			{
				interacting = false;
				// Cleared before notifying, so paint draws nothing once listeners react.
				dragging = false;
				
				// Just update the current coords
				curX = info.mouseX;
				curY = info.mouseY;
				worldCurX = info.hoverTarget.toWorldX(curX);
				worldCurY = info.hoverTarget.toWorldY(curY);
				
				// The release point is usually the same as the last drag point but
				// we work it out again here just in case.
				isClick = ((Math.abs(curX - pressX) < 3) &&
						(Math.abs(curY - pressY) < 3));
				if (isClick)
				{
					// null line
					dragLength = 0;
					angle = 0;
				}
				else
				{
					// Update angle
					double dx = worldCurX - worldStartX;
					double dy = worldCurY - worldStartY;
					angle = Math.atan2(dy, dx);
					dragLength = Math.sqrt(dx * dx + dy * dy);
				}

				notifyListeners(this, null);
				return;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public void paint(PaintContext paint)
	{
		try
		{
			if (!dragging)
				return;
			// isClick only changes on drag or release, so a press with no movement paints nothing.
			if (isClick)
				return;
			Graphics2D g = paint.graphics;
			// Draw lines along the drag, offset perpendicular to its direction
			g.setStroke(lineStroke);
			g.setColor(lineColor);
			// We calculate the width...
			int halfWidth = lineWidth / 2;
			double dx = worldCurX - worldStartX;
			double dy = worldCurY - worldStartY;
			// The offset is perpendicular to the drag. Copy i is shifted by i times lineLength in
			// world units, so neighbouring copies lie 5000 apart by default.
			double lineAngle = Math.atan2(dy, dx) + Math.PI/2;
			double lineDx = lineLength * Math.cos(lineAngle);
			double lineDy = lineLength * Math.sin(lineAngle);
			for (int i = -halfWidth; i <= halfWidth; i++)
			{
				double x1, x2, y1, y2;
				x1 = worldStartX + i * lineDx;
				y1 = worldStartY + i * lineDy;
				x2 = worldCurX + i * lineDx;
				y2 = worldCurY + i * lineDy;
				// Draw it
				paint.drawLine(x1, y1, x2, y2);
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void reset()
	{
		try
		{
			// Abandons a drag without notifying listeners.
			dragging = false;
			interacting = false;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

}
