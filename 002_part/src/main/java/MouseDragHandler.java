/*
 * Tracks one drag of a chosen mouse button. A press with that button arms the drag and records the
 * screen position and its world coordinates from hoverTarget. Each drag event updates them, copies
 * input.clicked into extendSelection and notifies listeners. A release clears dragging, updates
 * once more and notifies. Exceptions are logged, not thrown.
 */
import java.awt.event.MouseEvent;

public class MouseDragHandler extends Tool {
    public boolean dragging = false;
    public boolean enabled = true;
    public boolean extendSelection;
    /**
     * Presses of any other button never start a drag.
     */
    public int button = MouseEvent.BUTTON1;
    public int screenX;
    public int screenY;
    public double worldX;
    public double worldY;

    public MouseDragHandler() {
    }

    @Override
    public void handleMouse(InputState input) {
        try {
            if (!dragging) {
                // While idle, only a press of the configured button counts, and the press itself
                // notifies no listener.
                if (input.status != MouseEventKind.MousePressed) return;
                if (input.mouseEvent.getButton() != button) return;
                this.screenX = input.mouseX;
                this.screenY = input.mouseY;
                this.worldX = input.hoverTarget.toWorldX(this.screenX);
                this.worldY = input.hoverTarget.toWorldY(this.screenY);
                dragging = true;
                return;
            }

            if (input.status == MouseEventKind.MouseDragged) {
                this.screenX = input.mouseX;
                this.screenY = input.mouseY;
                this.worldX = input.hoverTarget.toWorldX(this.screenX);
                this.worldY = input.hoverTarget.toWorldY(this.screenY);
                dragging = true;
                this.extendSelection = input.clicked;
                notifyListeners(this, null);
                return;
            }

            // Events other than a drag or a release during a drag are ignored and leave dragging
            // set.
            if (input.status != MouseEventKind.MouseReleased) return;
            dragging = false;
            this.screenX = input.mouseX;
            this.screenY = input.mouseY;
            this.worldX = input.hoverTarget.toWorldX(this.screenX);
            this.worldY = input.hoverTarget.toWorldY(this.screenY);
            this.extendSelection = input.clicked;
            notifyListeners(this, null);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void paint(PaintContext context) {
    }

    @Override
    public void reset() {
    }
}
