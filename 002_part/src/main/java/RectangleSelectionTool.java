/**
 * Rectangle drag tool - optionally fills and outlines a drag rectangle, and can instead paint the selection as a band spanning the full width of the view.
 */
public class RectangleSelectionTool extends Tool
{
  /**
   * Whether to draw the outline of the rectangle.
   */
  public boolean outlined = false;
  /**
   * Outline color.
   */
  public java.awt.Color
              outlineColor                                              = java.awt.Color.BLACK;
  /**
   * Outline stroke.
   */
  public java.awt.Stroke                                outlineStroke = new java.awt.BasicStroke(2.0f);
  /**
   * Whether to fill the rectangle or band.
   */
  public boolean filled = true;
  /**
   * Fill color.
   */
  public java.awt.Color
              fillColor                                                 = new java.awt.Color(192, 192, 255, 128);
  /**
   * Whether a drag is in progress.
   */
  public boolean dragging = false;
  /**
   * When true, onInput fires events as the drag moves.
   */
  public boolean notifyOnDrag = true;
  /**
   * Drag button (mouse button id).
   */
  public int               button      = 3;
  /**
   * Drag start x (pixels).
   */
  public int                 anchorX             = 0;
  /**
   * Drag start y (pixels).
   */
  public int                 anchorY             = 0;
  /**
   * Drag current x (pixels).
   */
  public int                 currentX            = 0;
  /**
   * Drag current y (pixels).
   */
  public int                 currentY            = 0;
  /**
   * Drag start x in world coordinates.
   */
  public double
              anchorWorldX                                                      = 0;
  /**
   * Drag start y in world coordinates.
   */
  public double
              anchorWorldY                                                      = 0;
  /**
   * Drag current x in world coordinates.
   */
  public double
              currentWorldX                                                     = 0;
  /**
   * Drag current y in world coordinates.
   */
  public double
              currentWorldY                                                     = 0;
  /**
   * True if the last completed drag moved less than 5 pixels on both axes.
   */
  public boolean wasClick    = true;
  /**
   * When true, the selection is painted as a band spanning the full width of the view.
   */
  public boolean verticalBand = false;

  @Override
  public void handleMouse(InputState mouseEvent)
  {
    try
    {
      if (!dragging)
      {
        wasClick = false;
        interacting = false;
        if (((mouseEvent.status) != (MouseEventKind.MousePressed)))
        {
          return;
        }
        else
          if (((mouseEvent.mouseEvent.getButton()) != (button)))
          {
            return;
          }
          else
          {
              anchorX = mouseEvent.mouseX;
              anchorY = mouseEvent.mouseY;
              anchorWorldX = mouseEvent.hoverTarget.toWorldX(anchorX);
              anchorWorldY = mouseEvent.hoverTarget.toWorldY(anchorY);
              currentY = mouseEvent.mouseY;
              currentX = mouseEvent.mouseX;
              currentWorldX = mouseEvent.hoverTarget.toWorldX(currentX);
              currentWorldY = mouseEvent.hoverTarget.toWorldY(currentY);
              dragging = true;
          }
      }
      if (((mouseEvent.status) == (MouseEventKind.MouseDragged)))
      {
        wasClick = false;
        interacting = true;
        currentY = mouseEvent.mouseY;
        currentX = mouseEvent.mouseX;
        currentWorldX = mouseEvent.hoverTarget.toWorldX(currentX);
        currentWorldY = mouseEvent.hoverTarget.toWorldY(currentY);
        if (notifyOnDrag)
        {
          notifyListeners(this, null);
        }
      }
      else
        if (((mouseEvent.status) == (MouseEventKind.MouseReleased)))
        {
          interacting = false;
          dragging = false;
          currentY = mouseEvent.mouseY;
          currentX = mouseEvent.mouseX;
          currentWorldX = mouseEvent.hoverTarget.toWorldX(currentX);
          currentWorldY = mouseEvent.hoverTarget.toWorldY(currentY);
          wasClick = ((((Math.abs((currentX - anchorX)))) < 5) && (((Math.abs((currentY - anchorY)))) < 5));
          notifyListeners(this, null);
        }

    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  @Override
  public void paint(PaintContext renderContext)
  {
    try
    {
      if (!dragging)
      {
        return;
      }
      java.awt.Graphics2D targetGraphics = renderContext.graphics;
      
      // vertical band spans the full width of the view
      if (verticalBand)
      {
        int drawWidth = renderContext.view.getWidth();
        int drawX = 0;
        int drawY = Math.min(anchorY, currentY);
        int drawHeight = 1 + java.lang.Math.abs((anchorY - currentY));
        if (filled)
        {
          targetGraphics.setColor(fillColor);
          targetGraphics.fillRect(drawX, drawY, drawWidth, drawHeight);
        }
        if(Tool.flowMode == 0)
            return;
      }
      
      int drawX = java.lang.Math.min(anchorX, currentX);
      int drawWidth = 1 + java.lang.Math.abs((anchorX - currentX));
      int drawY = java.lang.Math.min(anchorY, currentY);
      int drawHeight = 1 + java.lang.Math.abs((anchorY - currentY));
      if (outlined)
      {
        targetGraphics.setColor(outlineColor);
        targetGraphics.setStroke(outlineStroke);
        targetGraphics.drawRect(drawX, drawY, drawWidth, drawHeight);
      }
      if (filled)
      {
        targetGraphics.setColor(fillColor);
        targetGraphics.fillRect(drawX, drawY, drawWidth, drawHeight);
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
      dragging = false;
      interacting = false;
    }
    catch (Exception exc_exception)
    {
      ErrorLog.log(exc_exception);
    }
  }

}
