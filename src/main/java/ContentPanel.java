import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The panel a modal dialog (ModalContentDialog) hosts: its Finish and Cancel buttons tell the
 * listener, which closes the dialog. The two options are kept as the host gave them.
 */
public class ContentPanel extends FormPanel implements ActionListener
{
	protected final boolean enableFactories;
	protected final boolean rebuildPatches;
	protected ContentPanelListener listener;
	protected JButton finishButton;
	protected JButton cancelButton;

	public ContentPanel(boolean enableFactories, ContentPanelListener listener, boolean rebuildPatches)
	{
		super(Orientation.Vertical, 3, null);
		// Kept as the host gave them; this class reads neither.
		this.enableFactories = enableFactories;
		this.rebuildPatches = rebuildPatches;
		this.listener = listener;
		addFiller(10);
		FormPanel buttons = addPanel(3, null, 0);
		buttons.addFiller(10);
		finishButton = buttons.addButton("Finish", this, 0);
		cancelButton = buttons.addButton("Cancel", this, 0);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Without a listener the buttons do nothing.
			if (listener == null)
				return;
			if (e.getSource() == finishButton)
				listener.onFinish(this);
			else if (e.getSource() == cancelButton)
				listener.onCancel(this);
		}
		catch (Exception ex)
		{
			// An exception from the listener is logged, and the dialog may stay open.
			ErrorLog.log(ex);
		}
	}
}
