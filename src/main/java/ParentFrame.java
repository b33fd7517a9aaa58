import javax.swing.JFrame;

/**
 * The frame that owns a panel of its own (OwnedPanel).
 */
public class ParentFrame extends JFrame
{
	/**
	 * Fixes the serialized form's version for JFrame's serialization.
	 */
	private static final long serialVersionUID = 1L;
}
