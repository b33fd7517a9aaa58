import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * A ComponentGroup shown as a titled row, with two more controls: the number of decimals shown
 * and whether the field is hidden.
 */
public class ValueRow extends ComponentGroup
{
	public final String title;

	public final JTextField fifthControl = new JTextField(3);
	public final JCheckBox sixthControl = new JCheckBox();

	public ValueRow(FormPanel owner, String title)
	{
		super(owner);
		this.title = title;
		// The group hears both new controls as it hears its other controls.
		fifthControl.addActionListener(this);
		sixthControl.addActionListener(this);
	}

	@Override
	public void load(FieldDescriptor field)
	{
		super.load(field);
		boolean editable = field != null && field.editable;
		// With no field the text is empty and the box unchecked.
		fifthControl.setText(field == null ? "" : Integer.toString(field.precision));
		sixthControl.setSelected(field != null && field.hidden);
		// Both controls are disabled when there is no field or it cannot be edited.
		fifthControl.setEnabled(editable);
		sixthControl.setEnabled(editable);
	}

	@Override
	public void reset()
	{
		if (field != null && field.editable)
		{
			// The precision is read back within 0 to 10, with the field's current precision passed
			// along as the fallback.
			field.precision = SwingUtil.readIntFieldClamped(fifthControl, field.precision, 0, 10);
			// A field that cannot be edited keeps its precision and hidden flag whatever the
			// controls show.
			field.hidden = sixthControl.isSelected();
		}
		super.reset();
	}
}
