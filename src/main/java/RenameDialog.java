import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Asks which result of a statics document (AccountStore) to rename, and its new name: OK takes only a name of
 * letters, digits, '_' and '-' that no other result of the document has.
 */
public class RenameDialog extends JDialog implements ActionListener
{
	protected final AccountStore store;
	protected final JComboBox<String> oldNameBox = new JComboBox<String>();
	protected final JTextField newNameField = new JTextField(20);
	protected final JLabel messageLabel = new JLabel(" ");
	protected final JButton okButton = new JButton("OK");
	protected final JButton cancelButton = new JButton("Cancel");
	protected boolean accepted;

	public RenameDialog(AccountStore store)
	{
		super((Dialog) null, "Rename result", Dialog.ModalityType.APPLICATION_MODAL);
		this.store = store;
		try
		{
			for (String name : store.getStudyNames())
				oldNameBox.addItem(name);
			FormPanel form = new FormPanel(Orientation.Vertical, 3, null);
			FormLayout grid = form.addGrid(3, null, 0);
			grid.addRow(0, new JLabel("Result"), oldNameBox);
			grid.addRow(1, new JLabel("New name"), newNameField);
			form.addComponent(messageLabel, 0);
			FormPanel buttons = new FormPanel(Orientation.Horizontal, 3, null);
			buttons.addSpacing(10);
			buttons.addComponent(okButton, 0);
			buttons.addComponent(cancelButton, 0);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			getContentPane().add(form, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(null);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/** Shows the dialog and waits until the user closes it. */
	public void open()
	{
		accepted = false;
		setVisible(true);
	}

	public boolean isAccepted()
	{
		return accepted;
	}

	public String getOldName()
	{
		return (String) oldNameBox.getSelectedItem();
	}

	public String getNewName()
	{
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
			if (!getNewName().equals(getOldName()) && store.getStudyNames().contains(getNewName()))
			{
				messageLabel.setText("A result of that name exists");
				return;
			}
			accepted = true;
		}
		setVisible(false);
	}
}
