/*
 * Check-box menu item that carries an internal frame and the menu that owns it; its label is the
 * frame title at construction, and the frame is read through an instance getter or a static
 * accessor.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class FrameMenuItem extends JCheckBoxMenuItem
{
    private JInternalFrame frame;
    final FrameMenu owner;
    
    public FrameMenuItem(final FrameMenu v, final JInternalFrame f) {
        super(f.getTitle());
        this.owner = v;
        this.frame = f;
        if (ControlFlags.active) {
            AppContext.counter++;
        }
    }
    
    public JInternalFrame getFrame() {
        return this.frame;
    }
    
    static JInternalFrame frameOf(final FrameMenuItem item) {
        return item.frame;
    }
}
