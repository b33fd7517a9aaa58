/*
 * Shows a modal dialog that lets the user pick one of three view modes and applies the choice to
 * the shared application context. showDialog clears the confirmed flag, tries to preselect the
 * current mode, and then shows the dialog. Because the dialog is application-modal, setVisible
 * blocks until OK or Cancel disposes it or the window is closed. Callers can read confirmed once
 * showDialog returns. OK turns the selected index back into a ViewMode through StageOne and stores
 * it in the controller, while Cancel and the window close button leave the mode unchanged.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

// Modal dialog with a choice panel that sets the application's view mode
public class OptionDialog 
extends JDialog
implements ActionListener, Observer
{
	protected AppContext controller;
	
	protected JButton okButton = new JButton(strings[1]);
	protected JButton cancelButton = new JButton(strings[4]);
	
	protected ChoicePanel typeCombo;
	
	/**
	 * Becomes true only after OK has applied a mode, and showDialog resets it on every opening.
	 */
	public boolean confirmed = false;
	
	public OptionDialog()
	{
		try
		{
			// set it up
			this.controller = AppContext.getInstance();

			this.getContentPane().setLayout(new BorderLayout());

			// the choices
			final FormPanel optionsPanel = new FormPanel(Orientation.Vertical, 3, null);

			// The choices come from the first three ViewMode constants in declaration order. If
			// fewer than three constants exist, values() indexing throws and the outer catch logs
			// it, leaving the dialog unbuilt.
			this.typeCombo = new ChoicePanel(
					Orientation.Vertical
					, strings[5]
							, ViewMode.values()[0].Description
							, ViewMode.values()[1].Description 
							, ViewMode.values()[2].Description 
							);

			optionsPanel.addComponent(this.typeCombo, 0);

			// the OK and cancel buttons
			final FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);

			buttonPanel.addComponent(this.okButton, 0);
			buttonPanel.addComponent(this.cancelButton, 0);
			buttonPanel.addSpacing(10);

			this.okButton.addActionListener(this);
			this.cancelButton.addActionListener(this);

			this.getContentPane().add(optionsPanel, BorderLayout.CENTER);
			this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// Closing the window only hides the dialog, so confirmed stays false, just as with
			// Cancel.
			this.setDefaultCloseOperation(HIDE_ON_CLOSE);
			// Packing first gives the dialog its final size, so the later centering uses the real
			// dimensions.
			this.pack();
			this.setTitle(strings[3]);
			this.setLocationRelativeTo(null);  // the center of the screen
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return;
	}
	
	public void showDialog()
	{
		try
		{
			this.confirmed = false;
			
			// preselect the current view mode
			try
			{
				// This inner try swallows its own failure, so the dialog still opens with whatever
				// selection the panel already holds.
				int typi = StageOne.toIndex(this.controller.getViewMode());

				this.typeCombo.selectIndex(typi);
			}
			catch (Exception e) {}

			this.setVisible(true);
			this.requestFocus();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return;
	}
	
	public void onValueChanged(Object sender, Object e)
	{

	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == this.okButton)
			{
				// The controller is updated before confirmed is set, so if the mapping or setter
				// throws, confirmed stays false and the dialog stays open.
				ViewMode ct = StageOne.fromName(this.typeCombo.getSelectedIndex());
				this.controller.setViewMode(ct);

				this.confirmed = true;
				this.dispose();
			}
			
			if (e.getSource() == this.cancelButton)
			{
				this.dispose();
			}
		}
		catch (Exception f)
		{
			ErrorLog.log(f);
		}
		return;
	}
	
	// ----------------------------------- Strings
	private static final String[] strings;
	static
	{
		String[] values = new String[6];
		values[0] = decode("");
		values[1] = decode("");
		values[2] = decode("");
		values[3] = decode("");
		values[4] = decode("");
		values[5] = decode("");
		strings = values;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int i = 0;
		if (chars.length > 0) do
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 125;
				break;
			case 1:
				key = 47;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 56;
				break;
			default:
				key = 85;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
}
