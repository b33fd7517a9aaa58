/*
 * Shared record of the latest mouse, wheel and key activity: the raw event objects, pointer
 * position, zoom factors, drag, click and release flags, the hover target and the source
 * component, with status starting as NotValid.
 */
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;

// State object that retains information about
// mouse/keyboard activity.

public class InputState {
 
    public MouseEventKind status = MouseEventKind.NotValid;
    public int mouseX, mouseY;
    public double zoomX, zoomY;

    public boolean dragging = false;
    public boolean clicked = false;
    public boolean released = false;

    public MouseEvent mouseEvent = null;
    public MouseWheelEvent wheelEvent = null;
    public KeyEvent keyEvent = null;
    public HoverTarget hoverTarget = null;
	public JComponent component;
}
