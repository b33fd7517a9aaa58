import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * ScrollDesktopManager class. This allows the internal frames in the desktop
 * to be moved around while keeping the desktop size in line with the scroll bars.
 */

class ScrollDesktopManager extends DefaultDesktopManager{

    /**
     * The DesktopPane used by this application
     */

    private DesktopPane desktop;

    /**
     * Creates a ScrollDesktopManager that works in the given desktop pane.
     * @param desktop The DesktopPane the manager can work in.
     */

    public ScrollDesktopManager(DesktopPane desktop)
    {
        super();
        this.desktop = desktop;
	}


    /**
     * This method is called when you stop resizing a component. When
     * this method is invoked, the width and height of the desktop are updated.
     * @param f The component being resized.
     */
    @Override
    public void endResizingFrame(JComponent f)
    {
    	try
    	{
	        super.endResizingFrame(f);
	        updateDesktopSize();
	    }
	    catch (Exception ex)
	    {
	    	ErrorLog.log(ex);
	    }
    }


    /**
     * This method is called when you stop dragging a component around. When
     * this method is invoked, the width and height of the desktop are updated.
     * @param f The component being dragged around.
     */
    @Override
    public void endDraggingFrame(JComponent f)
    {
    	try
    	{
	        super.endDraggingFrame(f);
	        updateDesktopSize();
	    }
	    catch (Exception ex)
	    {
	    	ErrorLog.log(ex);
	    }
    }

	// Resizes the desktop and revalidates the scroll pane
    public void resizeDesktop()
    {
    	try
    	{
			JScrollPane scroll = getScrollPane();
			int w, h;
			w = 0;
			h = 0;
			Insets scrollInsets = getFrameInsets();
			if (scroll != null)
			{
				// Remove the scrollpane insets from the current visible rect
				Dimension vSize = scroll.getVisibleRect().getSize();
				if (scroll.getBorder() != null)
				{
					vSize.setSize(
						vSize.getWidth() - scrollInsets.left - scrollInsets.right,
						vSize.getHeight() - scrollInsets.top - scrollInsets.bottom);
				}
				// Create an empty space
				vSize.setSize(vSize.getWidth()-20, vSize.getHeight()-20);
				desktop.setDesktopSize((int)vSize.getWidth(),(int)vSize.getHeight());
				scroll.invalidate();
				scroll.validate();
			}
        }
        catch (Exception ex)
	    {
	    	ErrorLog.log(ex);
	    }
    }


    /**
     * This will return the insets of the JScrollPane used by the invoking object.
     */

    private Insets getFrameInsets() {
       try
       {
       		JScrollPane sPane = getScrollPane();
			if (sPane == null) return new Insets(0,0,0,0);
	        return getScrollPane().getBorder().getBorderInsets(sPane);
        }
        catch (Exception ex)
	    {
	    	ErrorLog.log(ex);
	    	return new Insets(0,0,0,0);
	    }
    }


    /**
     * This will get the JScrollPane that is used by the ScrollDesktopManager.
     * This will return null if the ScrollDesktopManager's desktop is not being
     * used by any ScrollPane.
     */
    private JScrollPane getScrollPane() {
       try
       {
 		    if (desktop.getParent() instanceof JViewport)
		    {
			    JViewport port = (JViewport)desktop.getParent();
	   		    if (port.getParent() instanceof JScrollPane)
	   		    {
				    JScrollPane sPane = (JScrollPane)port.getParent();
               		return sPane;
               	}
            }
            return null;
        }
        catch (Exception ex)
	    {
	    	ErrorLog.log(ex);
	    	return null;
	    }
    }


    /**
     * This will update the desktop size based on the location of its internal frames.
     *
     * This works by getting the visible rect of the scroll pane and removing the
     * insets so that you are left with the viewable space. If the frames fit inside
     * the viewable space, the desktop is sized to that space.
     */
    protected void updateDesktopSize()
    {
       try
       {
	        int w, h;
	        w = 0;
	        h = 0;
            JScrollPane scroll = getScrollPane();
            Insets scrollInsets = getFrameInsets();
            if (scroll != null)
            {
              	JInternalFrame allFrames[] = desktop.getAllFrames();
                for (int i=0; i<allFrames.length; i++) {
                    if (allFrames[i].getX() + allFrames[i].getWidth() > w)
                        w = allFrames[i].getX() + allFrames[i].getWidth();
                    if (allFrames[i].getY() + allFrames[i].getHeight() > h)
                        h = allFrames[i].getY() + allFrames[i].getHeight();
                }

                // Remove the scrollpane insets from the current visible rect
                Dimension vSize = scroll.getVisibleRect().getSize();
                if (scroll.getBorder() != null)
                {
                    vSize.setSize(
                        vSize.getWidth() - scrollInsets.left - scrollInsets.right,
                        vSize.getHeight() - scrollInsets.top - scrollInsets.bottom);
                }
                // use the viewing area when the frames fit inside it
                if (w <= vSize.getWidth())
                {
                    w = (int)vSize.getWidth()-20;
                }
                if (h <= vSize.getHeight())
                {
                    h = (int)vSize.getHeight()-20;
                }
				desktop.setDesktopSize(w,h);
				scroll.invalidate();
				scroll.validate();
            }
        }
        catch (Exception ex)
	    {
	    	ErrorLog.log(ex);
	    }
    }
}
