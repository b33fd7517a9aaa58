import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * The controls of one trace header field on a SettingsPanel: its byte position, the kind of value the
 * file holds there, the kind it is kept as after import, and the factor applied to it. The panel
 * places the controls in its grid; load() shows a field, reset() writes the controls back into it.
 * An edit tells the panel when it is an Observer.
 */
public class ComponentGroup implements ActionListener
{
	/** The kinds a SEG-Y header value can be stored as. */
	protected static final ColumnType[] KINDS = { ColumnType.Short, ColumnType.Int, ColumnType.Float, ColumnType.FloatIBM, ColumnType.Double };

	protected final FormPanel owner;
	protected FieldDescriptor field;

	public final JTextField firstControl = new JTextField(4);
	public final JComboBox<ColumnType> secondControl = new JComboBox<ColumnType>(KINDS);
	public final JComboBox<ColumnType> thirdControl = new JComboBox<ColumnType>(KINDS);
	public final JTextField fourthControl = new JTextField(6);

	public ComponentGroup(FormPanel owner)
	{
		this.owner = owner;
		// Enter in the text fields and a choice in the combo boxes send the action event that
		// actionPerformed passes to the panel.
		firstControl.addActionListener(this);
		secondControl.addActionListener(this);
		thirdControl.addActionListener(this);
		fourthControl.addActionListener(this);
	}

	/** Shows the field in the controls; a null field empties and disables them. */
	public void load(FieldDescriptor field)
	{
		this.field = field;
		// A field that cannot be edited still shows its values, but its controls are disabled.
		boolean editable = field != null && field.editable;
		firstControl.setText(field == null ? "" : Integer.toString(field.serial));
		// setSelectedItem fires an action event when the choice changes, so loading a field may
		// also tell the panel.
		secondControl.setSelectedItem(field == null ? null : field.valueType);
		thirdControl.setSelectedItem(field == null ? null : field.displayType);
		fourthControl.setText(field == null ? "" : Double.toString(field.scale));
		firstControl.setEnabled(editable);
		secondControl.setEnabled(editable);
		thirdControl.setEnabled(editable);
		fourthControl.setEnabled(editable);
	}

	/** Writes the controls into the field shown, if it can be edited, and lets go of it. */
	public void reset()
	{
		if (field != null && field.editable)
		{
			// The byte position is kept within 0 to 239.
			field.serial = SwingUtil.readIntFieldClamped(firstControl, field.serial, 0, 239);
			field.valueType = (ColumnType) secondControl.getSelectedItem();
			field.displayType = (ColumnType) thirdControl.getSelectedItem();
			// The factor is kept within -1e9 to 1e9.
			field.scale = SwingUtil.readDoubleFieldClamped(fourthControl, field.scale, -1.0e9, 1.0e9);
		}
		// Released even when nothing was written, so a second reset without load changes no field.
		field = null;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Only an Observer panel hears of edits; otherwise they reach the field only through
		// reset.
		if (owner instanceof Observer)
			((Observer) owner).onValueChanged(this, e.getSource());
	}
}
