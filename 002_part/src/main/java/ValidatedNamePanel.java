import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Lets the user enter a file name and
 * shows whether the name is valid. 
 */
public class ValidatedNamePanel extends FormLayout implements DocumentListener
{
	/**
	 * Type of file being validated
	 */
	public SolverType type = SolverType.Statics;
	
	/**
	 * Last validation result.
	 */
	protected boolean valid;
			
	/**
	 * Notifies subscribers of change in validation status.
	 */
	protected Notifier notifier = new Notifier();

	protected JTextField nameField = new JTextField("");
	protected JLabel statusLabel = new JLabel("", JLabel.LEFT);
	protected JLabel fullNameLabel = new JLabel("", JLabel.LEFT);

	public static int errorCount;
	
	/**
	 * Creates a panel with a name field
	 * and its validation status.
	 */
	public ValidatedNamePanel(int dx) 
	{
		super(dx, strings[7]);
		try
		{
			nameField.getDocument().addDocumentListener(this);
	
			// form panel
			int row = 0;
			
			// name
			addCell(new JLabel(strings[8]), row, 1, 0.0, 10.0);
			row++;
			addCell(new JLabel(strings[9]), row, 0, 0.0, 0.0);
			addCell(nameField, row, 1, 0.0, 10.0);
			row++;
			
			// status
			addCell(new JLabel(strings[11]), row, 0);
			addCell(statusLabel, row, 1, 1.0, 10.0);
			row++;
	
			// file path
			addCell(new JLabel(strings[10]), row, 0, 0.0, 0.0);
			addCell(fullNameLabel, row, 1, 1.0, 10.0);
			FontUtil.adjustSize(fullNameLabel, -2);
			row++;
			
			// validate with initial values
			valid = validateInput();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Event fires when validation succeeded or failed.
	 */
	public Notifier getNotifier()
	{
		return notifier;
	}
	
	/**
	 * Name of the file to be created or opened.
	 */
	public String getText()
	{
		return nameField.getText();
	}
	
	/**
	 * Set name string in panel.
	 */
	public void setText(String value)
	{
		try
		{
			nameField.setText(value);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Checks the entered name and shows
	 * the result in the status label,
	 * red on failure and blue on success.
	 */
	public boolean validateInput()
	{
		try
		{
			String name = nameField.getText();		
			statusLabel.setText("");

			// file name must be at least 3 characters long
			if((name.length() < 3))
			{				
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[5]);				

				return false;
			}
			
			// file name must pass the character checks
			if(!CsvParser.hasValidCharacters(name, true, true, true))
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[1]);				

				return false;
			}
			
			// file name must be acceptable as a file name
			if(!CsvParser.isValidFileName(name))
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[4]);				

				return false;
			}
			
			// directory path is dependent on type
			String path = "";
			if(type == SolverType.Statics)
			{
				path = AppContext.getStaticsDirectory();
			}
			else if(type == SolverType.AVO)
			{
				path = AppContext.getAvoDirectory();
			}
			else if(type == SolverType.Velocity)
			{
				path = AppContext.getVelocityDirectory();
			}
			else if(type == SolverType.Geometry)
			{
				path = AppContext.getGeometryDirectory();
			}
			else if(type == SolverType.Residual)
			{
				path = AppContext.getResidualDirectory();
			}
			
			String fullPath = path + ""+ name;		
			fullNameLabel.setText(fullPath);
			
			// directory must exist for a new
			// file to be created in that directory
			if(!FileUtil.exists(path))
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[6]);				

				return false;
			}

			// file cannot be overwritten
			if(FileUtil.exists(fullPath))
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[3]);				

				return false;
			}
			
			statusLabel.setForeground(Color.blue);
			statusLabel.setText(strings[2]);				

			return true;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			statusLabel.setText(strings[0]);				

			if(AppContext.errorTracking != 0) 
				errorCount++;
			
			return false;
		}
	}
	
	@Override
	public void insertUpdate(DocumentEvent e)
	{
		try
		{
			valid = validateInput();
			notifier.notifyListeners(this, null);
		}
		catch(Exception ee)
		{
			ErrorLog.log(ee);
		}
	}
	
	@Override
	public void removeUpdate(DocumentEvent e)
	{
		try
		{
			valid = validateInput();
			notifier.notifyListeners(this, null);
		}
		catch(Exception ee)
		{
			ErrorLog.log(ee);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		try
		{
			valid = validateInput();
			notifier.notifyListeners(this, null);
		}
		catch(Exception ee)
		{
			ErrorLog.log(ee);
		}
	}

	public void disableInput()
	{
		try
		{
			nameField.setEnabled(false);			
			this.setEnabled(false);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	public void enableInput()
	{
		try
		{
			nameField.setEnabled(true);
			this.setEnabled(true);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public boolean isInputValid()
	{
		return valid;
	}

    private static final String[] strings = {
    	decode(""), decode(""), decode(""), decode(""),
    	decode(""), decode(""), decode(""), decode(""),
    	decode(""), decode(""), decode(""), decode("")
    };

    // strings are stored XOR-encoded with a five-step key
    private static String decode(String value)
    {
		char[] chars = value.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 112;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 35;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
    }
}
