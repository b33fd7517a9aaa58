import javax.swing.JPanel;

/**
 * The results tab of a data source's tabs (ResultsTabs): the panel that owns its result rows (ResultRow) and
 * their table model (ResultsTableModel).
 */
public class WidgetContainer extends JPanel
{
	private static final long serialVersionUID = 1L;
}
