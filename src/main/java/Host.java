import javax.swing.JPanel;

/**
 * The panel that hosts control panels (ControlPanel): each a table, a button and a label of its own.
 */
public class Host extends JPanel
{
	/**
	 * Fixed serial version for the Serializable that JPanel brings.
	 */
	private static final long serialVersionUID = 1L;
}
