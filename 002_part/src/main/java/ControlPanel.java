/*
 * Groups the state of one control panel for its Host owner: an active flag starting false, text, a
 * new table model and memory table view, and a button and centered label, all created by the
 * protected constructor.
 */
import javax.swing.JButton;
import javax.swing.JLabel;

public class ControlPanel {
    
    public boolean active;
    public String text;
    public TablePane model;
    public JButton button;
    public JLabel label;
    public DataTable  view;
 
    final Host owner;


    private static final String buttonText = "";
    
    protected ControlPanel(Host panel) {
        owner = panel;
        active = false;
        text = "";
        model = new TablePane();
        button = new JButton(buttonText);
        label = new JLabel("", JLabel.CENTER);
        view = new MemoryTable();
        
        
    }

}
