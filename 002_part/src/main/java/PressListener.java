/**
 * Records a press of one chosen mouse button and ignores other events and buttons. It stores the
 * press pixel position and its world coordinates from the hovered target, copies three bundle
 * flags into shift, control and alt, then notifies listeners, which read these public fields.
 */
public class PressListener extends Tool
{
	public boolean shift, control, alt;
	
	public int button = 1;
	
	public int pressX, pressY;
	public double pressValueX, pressValueY;
	
	public PressListener(int button)
	{
		this.button = button;
	}
	
	@Override public void reset()
	{}
	
	@Override public void handleMouse(InputState bundle)
	{
		try
		{
			if (bundle.status != MouseEventKind.MousePressed)
				return;
			
			if (bundle.mouseEvent.getButton() != button)
				return;
			
			pressX = bundle.mouseX;
			pressY = bundle.mouseY;
			
			pressValueX = bundle.hoverTarget.toWorldX(pressX);
			pressValueY = bundle.hoverTarget.toWorldY(pressY);
			
			shift = bundle.dragging;
			control = bundle.released;
			alt = bundle.clicked;
			
			notifyListeners(this, null);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	@Override public void paint(PaintContext anchor)
	{}
}
