/*
 * Builds a modal dialog that edits a section's angle, two weights and two sizes as text fields,
 * then writes parsed, clamped values back to the Canvas when OK is pressed. The constructor fills
 * the fields, lays them out in a form with an OK/Cancel bar and shows the dialog itself, so
 * building one blocks the caller until it is dismissed. Labels, title and button captions come
 * from the decoded strings table.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Presents UI for editing properties of a section.
 */
public class SectionDialog extends JDialog implements ActionListener, Observer 
{	
	protected JButton okButton = new JButton(strings[3]);
	protected JButton cancelButton = new JButton(strings[9]);
	
	protected JTextField angleField = new JTextField("");
	protected JTextField pValueField = new JTextField("");
	protected JTextField qValueField = new JTextField("");

	protected JTextField oValueField = new JTextField("");
	protected JTextField nValueField = new JTextField("");
	
	protected Canvas section;
	
    /**
	 * Creates and shows a dialog for editing the given section.
	 */
	public SectionDialog(Canvas section, double angleTheta, double pWeight, double qWeight) 
	{
		try
		{
			this.section = section;
			
			getContentPane().setLayout(new BorderLayout());
			FormLayout formPanel = new FormLayout(3, null);

			// The angle and weights are shown from the constructor arguments rather than read from
			// the section; the angle gets 2 decimals and the weights 1.
			angleField.setText(CsvParser.formatNumber(angleTheta, 2));
			pValueField.setText(CsvParser.formatNumber(pWeight, 1));
			qValueField.setText(CsvParser.formatNumber(qWeight, 1));
			
			// The two sizes are taken from the section itself.
			oValueField.setText(CsvParser.formatNumber(this.section.getFirstSize(), 2));
			nValueField.setText(CsvParser.formatNumber(this.section.getSecondSize(), 2));
			
			int row = 0;
			formPanel.addLabel(strings[4], row, 0);
			formPanel.addCell(angleField, row, 1, 1.0, 10.0);
			row++;
	
			formPanel.addLabel(strings[8], row, 0);
			formPanel.addCell(pValueField, row, 1, 1.0, 10.0);
			row++;
			
			formPanel.addLabel(strings[1], row, 0);
			formPanel.addCell(qValueField, row, 1, 1.0, 10.0);
			row++;

			formPanel.addLabel(strings[6], row, 0); 
			formPanel.addCell(oValueField, row, 1, 1.0, 10.0);
			row++;

			formPanel.addLabel(strings[2], row, 0); 
			formPanel.addCell(nValueField, row, 1, 1.0, 10.0);
			row++;
			
			FormPanel w = new FormPanel(Orientation.Horizontal, 3, null);
			w.addComponent(okButton,0);
			w.addComponent(cancelButton,0);
		
			okButton.addActionListener(this);	
			cancelButton.addActionListener(this);	
			w.addFiller(10);
				
			getContentPane().add(formPanel,BorderLayout.CENTER);		
			getContentPane().add(w,BorderLayout.SOUTH);		

			// Modality is set before setVisible so that the setVisible call further down blocks
			// until dispose.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);	
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			pack();
			setTitle(strings[0]);

			setLocationRelativeTo(null);
			setVisible(true);
			requestFocus();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	} 
	
	@Override
	public void onValueChanged(Object sender, Object data) 
	{}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		try
		{
			if (e.getSource() == okButton) 
			{
				// The section holds radians but the field holds degrees, so the current angle is
				// converted to degrees as the fallback. For example, PI/2 becomes 90, the entry is
				// clamped to -360..360, and it is converted back before being stored.
				double theta = section.getAngle() * 180 / Math.PI;
				theta = SwingUtil.readDoubleFieldClamped(angleField, theta, -360, 360);
				section.setAngle(theta * Math.PI / 180.0);
				
				// Each size falls back to the section's current value and is clamped to 10..2000.
				double O = SwingUtil.readDoubleFieldClamped(oValueField, section.getFirstSize(), 10, 2000);
				double N = SwingUtil.readDoubleFieldClamped(nValueField, section.getSecondSize(), 10, 2000);
				
				section.setSizes(O * 1, N * 1);

				// The bounds run from Double.MIN_VALUE, the smallest positive double, up to
				// Double.MAX_VALUE.
				double pWeight = SwingUtil.readDoubleFieldClamped(pValueField, section.getFirstWeight(), Double.MIN_VALUE, Double.MAX_VALUE);
				double qWeight = SwingUtil.readDoubleFieldClamped(qValueField, section.getSecondWeight(), Double.MIN_VALUE, Double.MAX_VALUE);
				section.setWeights(pWeight, qWeight);
					
				dispose();
			}
			if (e.getSource() == cancelButton) 
			{
				dispose();
			}
		}
		catch(Exception dx)
		{
			// If any read or set throws, dispose is skipped, so the dialog stays open after the
			// error is logged.
			ErrorLog.log(dx);
		}
	}
	
    private static final String[] strings = {
    	decode(""), decode(""), decode(""), decode(""), decode(""),
    	decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // strings are stored XOR-encoded with a five-step key
    private static String decode(String value)
    {
		char[] chars = value.toCharArray();
		// Each character is XORed with one of five key values chosen by i % 5, so the key repeats
		// every five characters and applying it twice restores the input.
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 73;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 126;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
    }
}
