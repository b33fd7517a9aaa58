/*
 * Builds an editable selection box, a name text field and a type combo listing the Int, Short and
 * Float descriptions, with Int preselected, and keeps the owning frame.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class PropertyPanel
{
	public SelectionBox editor;
	public JTextField nameField;
	public JComboBox<String> typeCombo;
	
	public PropertyPanel(final MainFrame owner)
	{
		this.owner = owner;
		
		editor = new SelectionBox();
		nameField = new JTextField();
		typeCombo = new JComboBox<String>();
		typeCombo.addItem(ColumnType.Int.Description);
		typeCombo.addItem(ColumnType.Short.Description);
		typeCombo.addItem(ColumnType.Float.Description);
		typeCombo.setSelectedIndex(0);
		editor.setEditable(true);
	}

	final MainFrame owner;
}
