import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Asks which result of a statics document (AccountStore) to rename, and its new name: OK takes only a name of
 * letters, digits, '_' and '-' that no other result of the document has.
 */
public class RenameDialog extends EntryEditDialog
{
	protected final AccountStore store;
	protected final JComboBox<String> oldNameBox = new JComboBox<String>();
	protected final JTextField newNameField = new JTextField(20);

	public RenameDialog(AccountStore store)
	{
		super("Rename result");
		this.store = store;
		// A failure while reading the names or laying out the form is logged, and the dialog is
		// still built.
		try
		{
			for (String name : store.getStudyNames())
				oldNameBox.addItem(name);
			FormPanel form = new FormPanel(Orientation.Vertical, 3, null);
			FormLayout grid = form.addGrid(3, null, 0);
			grid.addRow(0, new JLabel("Result"), oldNameBox);
			grid.addRow(1, new JLabel("New name"), newNameField);
			form.addComponent(messageLabel, 0);
			layOut(form);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public String getOldName()
	{
		return (String) oldNameBox.getSelectedItem();
	}

	public String getNewName()
	{
		// Trimmed, so blanks around a name neither fail the check nor hide a duplicate.
		return newNameField.getText().trim();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
		{
			if (getOldName() == null || !CsvParser.isValidName(getNewName(), true, false))
			{
				messageLabel.setText("Not a valid name");
				return;
			}
			// Keeping the old name is allowed; only the name of another result is refused.
			if (!getNewName().equals(getOldName()) && store.getStudyNames().contains(getNewName()))
			{
				messageLabel.setText("A result of that name exists");
				return;
			}
			accepted = true;
		}
		// Any button other than OK closes the dialog without setting accepted.
		setVisible(false);
	}
}
