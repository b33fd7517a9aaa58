import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Presents UI with fields for user to enter
 * and process structured data.
 */
public class MultiFieldDialog extends JDialog implements ActionListener
{
	protected FormPanel buttonBar = new FormPanel(Orientation.Horizontal, 3, null); 
	protected FormLayout formPanel = new FormLayout(3, null);
	protected JButton okButton = new JButton(strings[2]);
	protected JButton cancelButton = new JButton(strings[1]);
	
	protected ArrayList<JLabel> labels = new ArrayList<JLabel>();
	protected ArrayList<JTextField> fields = new ArrayList<JTextField>();
	
	public boolean confirmed = false;
	
	/**
	 * Creates a dialog with panel for editing
	 * one or more fields. 
	 */
	public MultiFieldDialog(Frame f, String caption, String... labels)
	{
		super(f, caption, true);
		int mode = RuntimeFlags.mode;
		try
		{
			getContentPane().setLayout(new BorderLayout());

			int row = 0;
			for(String label : labels)
			{
				JLabel l = new JLabel(label);
				this.labels.add(l);

				JTextField e = new JTextField("");
				fields.add(e);
				
				// place on the panel
				formPanel.addRow(row++, l, e);

				if(mode != 0)
					break;
			}

			getContentPane().add(formPanel, BorderLayout.CENTER);	

			okButton.addActionListener(this);			
			cancelButton.addActionListener(this);
			buttonBar.addComponent(okButton, 0);
			buttonBar.addComponent(cancelButton, 0);
			buttonBar.addFiller(10);
			getContentPane().add(buttonBar, BorderLayout.SOUTH);	

			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);		
			pack();
			setSize(getSize().width + 50, getSize().height);
			setLocationRelativeTo(null);			
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Show dialog with specified caption
	 * on OK button.
	 */
	public void showWithOkText(String caption)
	{
		try
		{
			okButton.setText(caption);		
			confirmed = false;
			setVisible(true);
			requestFocus();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}

	}
	
	/**
	 * Show dialog with default OK button caption.
	 */
	public void showDialog()
	{
		try
		{
			confirmed = false;
			setVisible(true);
			requestFocus();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Sets text for field with specified index.
	 */
	public void setFieldText(int index, String value) throws Exception
	{
		try
		{
			fields.get(index).setText(value);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
		
	}

	/**
	 * Gets string from field with 
	 * specified index.
	 */
	public String getFieldText(int index) throws Exception
	{
		try
		{
			return fields.get(index).getText();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
		
	}
	
	/**
	 * Gets floating point value for 
	 * field with specified index, given
	 * a default value and range limits.
	 */
	public double getFieldDouble(int index, double defaultValue, double lo, double hi) throws Exception
	{
		try
		{
			return SwingUtil.readDoubleFieldClamped(fields.get(index), defaultValue, lo, hi);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
		
	}
	
	/**
	 * Gets integer value for field with 
	 * specified index, given a default
	 * value and range limits.
	 */
	public int getFieldInt(int index, int defaultValue, int lo, int hi) throws Exception
	{
		try
		{
			return SwingUtil.readIntFieldClamped(fields.get(index), defaultValue, lo, hi);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
		
	}

	/**
	 * Called when either OK or Cancel
	 * button is clicked.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if(e.getSource() == okButton)
			{
				confirmed = true;
				dispose();
				return;
			}
			if(e.getSource() == cancelButton)
			{
				dispose();
			}
		}
		catch(Exception ee)
		{			
			ErrorLog.log(ee);
		}
	}

    private static final String[] strings = {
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
					key = 5;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 50;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
    }
}
