/*
 * Collects a name, checks it on every edit and stores the resulting target path in a shared
 * SessionState. validateInput is the single check: it clears the path, rejects names that are too
 * short or fail the name rules, and builds the path from a fixed prefix plus the name. If that
 * path already exists, a confirm box appears and the path is accepted only while the box is
 * checked. Text edits, box clicks, refresh and isInputValid all go through validateInput. apply
 * only switches the session's display mode to Normal.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NameInputPanel
	extends FormPanel
	implements ItemListener, ActionListener, Configurable, DocumentListener
{
	/**
	 * validateInput writes targetPath here and apply writes displayMode.
	 */
	protected SessionState state;
	protected JTextField nameField;
	protected JLabel statusLabel;
	protected JCheckBox confirmBox;
	/**
	 * Dark yellow, used when an existing path has been confirmed.
	 */
	protected Color okColor;
	
	public NameInputPanel(SessionState state)
	{
		super(Orientation.Vertical, 3, null);
		
		nameField = new JTextField(strings[1]);
		statusLabel = new JLabel("");
		confirmBox = new JCheckBox(strings[2]);
		okColor = new Color(150, 150, 0);
		
		try
		{
			this.state = state;
			// The field returned here replaces the one created above. It is the field that gets
			// the listener and that validateInput reads.
			nameField = addTextField(strings[0], strings[1], null);
			nameField.getDocument().addDocumentListener(this);
			
			addComponent(statusLabel, 0);
			addComponent(confirmBox, 0);
			
			// Starts unchecked, so an existing path is not accepted until the user ticks the box.
			confirmBox.setSelected(false);
			confirmBox.addActionListener(this);
			
			addFiller(10);
			
			// Sets the status text and targetPath for the initial text.
			validateInput();
		}
		catch(Exception exc)
		{ ErrorLog.log(exc); }
	}
	
	@Override
	public void refresh()
	{
		try
		{
			validateInput();
		}
		catch(Exception exc)
		{ ErrorLog.log(exc); }
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if(event.getSource() == confirmBox)
			{ validateInput(); }
		}
		catch(Exception exc)
		{ ErrorLog.log(exc); }
	}
	
	@Override
	public void itemStateChanged(ItemEvent event) { }
	
	@Override
	public Notifier getNotifier()
	{
		// This panel offers no notifier to listeners.
		return null;
	}
	
	@Override
	public boolean isInputValid()
	{
		// Also updates the label, the confirm box and targetPath as side effects.
		return validateInput();
	}
	
	@Override
	public void apply()
	{
		try
		{
			state.displayMode = DisplayMode.Normal;
		}
		catch(Exception exc)
		{ ErrorLog.log(exc); }
	}
	
	@Override
	public void onHide() { }
	
	public boolean validateInput()
	{
		try
		{
			boolean result;
			
			// Cleared first, so every rejected name leaves targetPath empty.
			state.targetPath = "";
			String name = nameField.getText();
			statusLabel.setText("");
			
			// For example, "ab" is rejected here before any file check.
			if(name.length() < 3)
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[7]);
				return false;
			}
			
			if(!CsvParser.isValidName(name, true, false))
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[6]);
				return false;
			}
			
			String path = strings[8] + name;
			
			// The confirm box is shown only when the path already exists.
			boolean conflict = ProjectTableUtil.exists(path, true, true);
			confirmBox.setVisible(conflict);
			
			if(conflict)
			{
				// An existing path counts as valid only while the box is checked. Unchecking it
				// makes the name invalid again.
				if(confirmBox.isSelected())
				{
					state.targetPath = path;
					statusLabel.setForeground(okColor);
					statusLabel.setText(String.format(strings[5], path));
					result = true;
				}
				else
				{
					statusLabel.setForeground(Color.red);
					statusLabel.setText(String.format(strings[3], path));
					result = false;
				}
			}
			else
			{
				state.targetPath = path;
				statusLabel.setForeground(Color.blue);
				statusLabel.setText(String.format(strings[4], path));
				result = true;
			}
			
			return result;
		}
		catch(Exception exc)
		{
			// Any exception makes the input count as invalid.
			ErrorLog.log(exc);
			return false;
		}
	}
	
	/**
	 * Each insert, removal or attribute change re-runs the check, so the status follows the
	 * typing.
	 */
	@Override
	public void insertUpdate(DocumentEvent event)
	{
		try
		{
			validateInput();
		}
		catch(Exception exc)
		{ ErrorLog.log(exc); }
	}
	
	@Override
	public void removeUpdate(DocumentEvent event)
	{
		try
		{
			validateInput();
		}
		catch(Exception exc)
		{ ErrorLog.log(exc); }
	}
	
	@Override
	public void changedUpdate(DocumentEvent event)
	{
		try
		{
			validateInput();
		}
		catch(Exception exc)
		{ ErrorLog.log(exc); }
	}
	
	private static final String[] strings;
	
	// Decodes the string table: every character is XOR-ed with a repeating five-value key.
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int pos = 0; pos < chars.length; pos++)
			{
				int keyValue;
				switch(pos % 5)
				{
					case 0:
						keyValue = 59;
						break;
					case 1:
						keyValue = 96;
						break;
					case 2:
						keyValue = 79;
						break;
					case 3:
						keyValue = 1;
						break;
					default:
						keyValue = 4;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ keyValue);
			}
			strings[n] = new String(chars).intern();
		}
	}
}
