import javax.swing.JPanel;

/**
 * The docked panel of LwrsWidget for the picking controls (DockSlot.PickControl). Nothing in the program
 * reads controls from it yet, so it holds none.
 */
public class PickControl extends JPanel
{
}
