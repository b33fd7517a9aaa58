import javax.swing.JComponent;

/**
 * The marker view of a PanelSet: it shows the dataset it is given (setDataset). Its RangeTrackers keep a
 * reference to it.
 */
public class CursorView extends JComponent
{
	protected Dataset data;

	public void setDataset(Dataset data)
	{
		this.data = data;
		// Repaints so the new dataset shows at once; null is stored as given.
		repaint();
	}
}
