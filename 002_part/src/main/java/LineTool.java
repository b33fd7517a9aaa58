/*
 * Lets the user drag out a line on a view with one chosen mouse button. handleMouse runs a small
 * state machine on dragging: a press starts the line, drags move its end point and a release ends
 * it. Each end point is kept in both screen and world coordinates, with angle and length taken
 * from the world values. paint draws the line only while a drag is in progress.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

/** Tool for drawing lines by dragging the mouse. */
public class LineTool extends Tool {

	public boolean active = false;

	/** Line start point in screen coordinates. */
	public int startX, startY;

	/** Line end point in screen coordinates. */
	public int endX, endY;

	/** Line start and end points in real world coordinates. */
	public double startRealX, startRealY, endRealX, endRealY;

    public Color color = Color.magenta;
    public Stroke stroke = new BasicStroke( 3 );
    
    /** Draw a symmetric line around the starting point. */
    public boolean symmetric = false;

    public boolean dragging = false;

    public boolean notifyOnRelease = true;

    /* True when the drag moved less than 3 pixels in both directions, i.e. it was a click. */
    public boolean clicked = true;

    public int button = MouseEvent.BUTTON1;

    /**
     * angle comes from atan2 in radians, within -π to π. length is the distance in world units: dx
     * = 3 and dy = 4 give length 5 and angle about 0.927.
     */
    public double angle = 0.0, length;

	@Override
	public void handleMouse(InputState input) {
		try {
			if( !dragging ) {
				// Start dragging?
				interacting = false;
				// While idle, only a press of the configured button starts a line; every other
				// event is ignored.
				if( input.status != MouseEventKind.MousePressed ) return;
				if( input.mouseEvent.getButton() != button ) return;

				startX = input.mouseX;
				startY = input.mouseY;
				startRealX = input.hoverTarget.toWorldX( startX );
				startRealY = input.hoverTarget.toWorldY( startY );

				// The end starts equal to the start, so a paint before any drag draws a
				// zero-length line.
				endX = input.mouseX;
				endY = input.mouseY;
				endRealX = input.hoverTarget.toWorldX( endX );
				endRealY = input.hoverTarget.toWorldY( endY );

				dragging = true;
				return;
			} else {
				// In drag operation.
				if( input.status == MouseEventKind.MouseDragged ) {
					interacting = true;
                    endX = input.mouseX;
                    endY = input.mouseY;
                    endRealX = input.hoverTarget.toWorldX( endX );
                    endRealY = input.hoverTarget.toWorldY( endY );

                    // A move under 3 pixels on both axes counts as a click. For example, 2 right
                    // and 1 down is a click, and with flowMode 0 it reports zero length and angle.
                    clicked = ( Math.abs( endX - startX ) < 3 && Math.abs( endY - startY ) < 3 );
                    if( clicked && flowMode == 0 ) {
                        length = 0;
                        angle = 0;
                    } else {
                        double dx = endRealX - startRealX;
                        double dy = endRealY - startRealY;
                        angle = Math.atan2( dy, dx );
                        length = Math.sqrt( dx * dx + dy * dy );
                    }
                    // When notifyOnRelease is true, listeners are also told of every drag step;
                    // the release below always notifies.
                    if( notifyOnRelease ) {
                    	notifyListeners( this, null );
                    }
					return;
				}
				if( input.status == MouseEventKind.MouseReleased ) {
					// Drag ended.
					interacting = false;
					dragging = false;
					endY = input.mouseY;
					endX = input.mouseX;
					endRealX = input.hoverTarget.toWorldX( endX );
					endRealY = input.hoverTarget.toWorldY( endY );

					clicked = ( Math.abs( endX - startX ) < 3 && Math.abs( endY - startY ) < 3 );
                    if( clicked && flowMode == 0 ) {
                        length = 0;
                        angle = 0;
                    } else {
                        double dx = endRealX - startRealX;
                        double dy = endRealY - startRealY;
                        angle = Math.atan2( dy, dx );
                        length = Math.sqrt( dx * dx + dy * dy );
                    }

                    notifyListeners( this, null );
					return;
				}
			}
		} catch( Exception ex ) { ErrorLog.log( ex ); }
	}

	@Override
	public void paint( PaintContext context ) {
		try {
			if( !dragging ) return;
			Graphics2D g = context.graphics;
			g.setStroke( stroke );
            g.setColor( color );
            // The symmetric line mirrors the drag offset through the start point. Starting at
            // (10,10) and ending at (15,12), it runs from (5,8) to (15,12).
            if( !symmetric ) {
            	g.drawLine( startX, startY, endX, endY );
            	if( flowMode == 0 ) return;
            }
            int dx = endX - startX;
            int dy = endY - startY;
            g.drawLine( startX - dx, startY - dy, startX + dx, startY + dy );
		} catch( Exception ex ) { ErrorLog.log( ex ); }
	}

    @Override
    public void reset() {
        try {
            // Ends any drag in progress without notifying listeners, so no line is reported.
            dragging = false;
            interacting = false;
        } catch( Exception e ) { ErrorLog.log( e ); }
    }

}
