/*
 * Swing panel base that keeps a fixed reference to the frame that owns it.
 */
import javax.swing.JPanel;

public class OwnedPanel extends JPanel {

	final ParentFrame parent;

	protected OwnedPanel(ParentFrame parent_) {
		super();
		parent = parent_;
	}
}
