/*
 * A drop-down list of every marker shape, in the enum's order, with typed access to the selection.
 */
import javax.swing.JComboBox;

/**
 * A drop-down list of the marker shapes.
 */
@SuppressWarnings("serial")
public class SymbolComboBox extends JComboBox<MarkerShape>
{
	public SymbolComboBox()
	{
		super(MarkerShape.values());
		// Not editable, so the selection is only one of the listed shapes or null, and the cast
		// below holds.
		setEditable(false);
	}

	public void setSelectedShape(MarkerShape shape)
	{
		setSelectedItem(shape);
	}

	public MarkerShape getSelectedShape()
	{
		return (MarkerShape) getSelectedItem();
	}
}
