/*
 * Edits a FieldDescriptor with a text field and a combo box. bind shows the descriptor's serial as
 * one-based and selects its value type, and apply writes the edits back, so apply needs bind
 * first.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ParamEditor {
	final ParamDialog owner;
	public FieldDescriptor state;
	public JTextField valueField;
	public JComboBox<String> unitBox;

	public ParamEditor(ParamDialog owner) {
		this.owner = owner;

		valueField = new JTextField("");
		unitBox = new JComboBox<String>();
		unitBox.addItem(ColumnType.Short.Description);
		unitBox.addItem(ColumnType.Int.Description);
		unitBox.addItem(ColumnType.Float.Description);
	}

	public void bind(FieldDescriptor state) {
		this.state = state;
		valueField.setText(Integer.toString(1 + state.serial));
		unitBox.setSelectedIndex(state.valueType.ordinal());
	}

	public void apply() {
		// Reverses bind's +1 offset after reading the field with bounds 1 and 237.
		state.serial = SwingUtil.readIntFieldClamped(valueField, 1, 1, 237) - 1;
		state.valueType = ColumnType.values()[unitBox.getSelectedIndex()];

	}

}
