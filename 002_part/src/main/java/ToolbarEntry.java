/*
 * Public record for one entry of a dock panel's toolbar, filled in by callers after construction.
 */
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ToolbarEntry {
    
    public int order;
    public String label;
    public DockSlot action;
    public ImageIcon icon;
    public JComponent component;
    public int index;
    
    
    final DockPanel owner;
    
    public ToolbarEntry(DockPanel panel) {
        owner = panel;
    }

}
