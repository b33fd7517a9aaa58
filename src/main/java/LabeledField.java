import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field and its label, placed in a row of a form (FormLayout). Its input is valid when it is not blank;
 * each change of its text is told to the listener (the field, its text).
 */
public class LabeledField implements DocumentListener
{
	public final JLabel label;
	public final JTextField textField = new JTextField();
	protected final Observer listener;

	public LabeledField(FormLayout layout, int row, String text, Observer listener)
	{
		this.label = new JLabel(text);
		this.listener = listener;
		layout.addRow(row, label, textField);
		// Listening starts once the field is placed, so every later edit, setText included,
		// reaches the listener.
		textField.getDocument().addDocumentListener(this);
	}

	public boolean isInputValid()
	{
		// Text of only whitespace counts as blank.
		return !textField.getText().trim().isEmpty();
	}

	protected void changed()
	{
		if (listener != null)
			listener.onValueChanged(this, textField.getText());
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		// A replaced text comes as a removal, then an insertion, so the listener may be told
		// twice.
		changed();
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		changed();
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		// Attribute changes are passed on like text changes.
		changed();
	}
}
