import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Asks for the statics document to open: one of the documents in the open project's statics folder, or a new
 * name, which makes a new document there. getFileName is its file; OK takes only a name a file can have.
 * It also holds what the other OK/Cancel dialogs share (RenameDialog, CurveDragDialog): the buttons, the message
 * line, open and isAccepted.
 */
public class EntryEditDialog extends JDialog implements ActionListener
{
	protected final JComboBox<String> nameBox = new JComboBox<String>();
	protected final JLabel messageLabel = new JLabel(" ");
	protected final JButton okButton = new JButton("OK");
	protected final JButton cancelButton = new JButton("Cancel");
	protected boolean accepted;

	public EntryEditDialog()
	{
		// Builds the bare modal dialog first; the form below is then added to it.
		this("Statics document");
		// If listing the documents fails, the error is logged and layOut is never reached, so the
		// dialog has no form, OK or Cancel.
		try
		{
			nameBox.setEditable(true);
			for (String name : AccountStore.getItemNames())
				nameBox.addItem(FileUtil.getName(name));
			FormPanel form = new FormPanel(Orientation.Vertical, 3, null);
			form.addLabeled(new JLabel("Document"), 0, nameBox, 10);
			form.addComponent(messageLabel, 0);
			layOut(form);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/** An empty modal dialog of the title, for the dialogs that build their own form and call layOut. */
	protected EntryEditDialog(String title)
	{
		// There is no owner, and APPLICATION_MODAL blocks every window of the program while open()
		// waits.
		super((Dialog) null, title, Dialog.ModalityType.APPLICATION_MODAL);
	}

	/** Puts the form above a row of OK and Cancel (both reported to actionPerformed), and sizes and centres the dialog. */
	protected void layOut(FormPanel form)
	{
		FormPanel buttons = new FormPanel(Orientation.Horizontal, 3, null);
		buttons.addSpacing(10);
		buttons.addComponent(okButton, 0);
		buttons.addComponent(cancelButton, 0);
		// The listeners are added here, so layOut must run once per dialog, or each click reaches
		// actionPerformed twice.
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}

	/** Shows the dialog and waits until the user closes it. */
	public void open()
	{
		// Cleared first, so closing the window by its own close button counts as cancelled.
		accepted = false;
		setVisible(true);
	}

	public boolean isAccepted()
	{
		return accepted;
	}

	/** The name chosen or typed. */
	protected String typedName()
	{
		// Read from the editor rather than the selection, so a name still being typed is taken
		// too.
		Object name = nameBox.getEditor().getItem();
		return name == null ? "" : name.toString().trim();
	}

	/** The document's file in the statics folder of the open project. */
	public String getFileName()
	{
		return FileUtil.combine(AppContext.getStaticsDirectory(), typedName());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
		{
			// A bad name keeps the dialog open; only a valid name closes it as accepted.
			if (!CsvParser.isValidFileName(typedName()))
			{
				messageLabel.setText("Not a valid name");
				return;
			}
			// The folder is made before accepting, so a new document's file can be created in it.
			FileUtil.createDirectories(AppContext.getStaticsDirectory());
			accepted = true;
		}
		// Cancel, or OK with a valid name, hides the dialog, which lets open() return.
		setVisible(false);
	}
}
