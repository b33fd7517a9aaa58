/*
 * Builds and shows a modal form that reads a quantity, three limit levels, two price levels and an
 * output file path. Default prices come from the top range of an AccountStore. The constructor
 * lays out the form and then blocks in setVisible until the dialog is closed. On submit,
 * actionPerformed reads the five numeric fields in a fixed order into a new FileExporter, where
 * each later field's bounds depend on an earlier result or on the range maximum. It then hands the
 * exporter to AppContext and closes; cancel just closes, and failures are logged through ErrorLog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class OrderEntryDialog extends JDialog implements ActionListener, Observer
{
	/**
	 * Instance field initializers read the static strings array; this works because static
	 * initialization, including the static block at the end of the class, completes before any
	 * instance is built.
	 */
	protected JButton submitButton = new JButton(strings[12]);
	
	protected JButton cancelButton = new JButton(strings[13]);
		
	protected JTextField quantityField = new JTextField(strings[20]);

	protected JTextField limitField = new JTextField(strings[2]);
	
	protected JTextField stopField = new JTextField(strings[6]);

	protected JTextField targetField = new JTextField(strings[17]);

	protected JTextField stopLossField = new JTextField(strings[4]);
	
	protected JTextField nameField = new JTextField("");
	
	protected ControlBar infoPanel;
	
	protected JButton browseButton;
	
	/**
	 * Range read once in the constructor; its maximum gives the default field values and, read
	 * again at submit, the bounds of the two price fields.
	 */
	protected RangeAccumulator marketData;
	
	public OrderEntryDialog()
	{
		super();
		try
		{
			getContentPane().setLayout(new BorderLayout());
			
			marketData = new AccountStore().getTopRange();
			double lastPrice = marketData.getMaximum();
			
			// Both ends are truncated to int for display only; the exact maximum stays in
			// lastPrice.
			String marketInfo = Integer.toString((int)marketData.getMaximum()) + strings[15] + Integer.toString((int)marketData.getMinimum());
			
			FormPanel p0 = new FormPanel(Orientation.Vertical, 0, null);
			
			JLabel p0Header = p0.addLabel(strings[9], 0, 0);
			p0Header.setForeground(Color.blue);
			
			FormLayout p1 = p0.addGrid(3, strings[16], 0);
			
			int p1c = 0;
			p1.addRow(p1c++, new JLabel(strings[0]), quantityField);
			p1.addRow(p1c++, new JLabel(strings[19]), new JLabel(marketInfo));
			
			p1.addRow(p1c++, new JLabel(strings[11]), targetField);
			
			p1.addRow(p1c++, new JLabel(strings[14]), limitField);
			
			p1.addRow(p1c++, new JLabel(strings[10]), stopLossField);
			
			p1.addRow(p1c++, new JLabel(strings[18]), stopField);
			
			
			// Defaults
			targetField.setText(Double.toString(lastPrice - 200.0));
			// With a maximum of 10000 the defaults are 9800 above and 9200 here, both inside the
			// bounds actionPerformed later passes: 8000 to 9900 for the baseline, then 7800 to
			// 9700 for a baseline of 9800.
			stopLossField.setText(Double.toString(lastPrice - 800.0));
			
			FormPanel p2 = p0.addPanel(3, strings[3], 0);
			
			p2.addComponent(nameField, 10);
			// Disabled so the path can only be set by the browse button.
			nameField.setEnabled(false);
			
			browseButton = p2.addButton(strings[5], this, 0);
			
			FormPanel p3 = new FormPanel(Orientation.Horizontal, 3, null);
			p3.addComponent(submitButton, 0);
			p3.addComponent(cancelButton, 0);
			
			submitButton.addActionListener(this);
			cancelButton.addActionListener(this);
			
			p3.addSpacing(10);

			getContentPane().add(p0, BorderLayout.CENTER);
			getContentPane().add(p3, BorderLayout.SOUTH);
			
			LayoutUtil.configure(p3, -2, null, true);
			
			LayoutUtil.configure(p0, -2, null, true);
			
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			
			pack();
			
			// pack computes the preferred height; the width is then forced to 400 while that
			// height is kept.
			setSize(400, this.getSize().height);
			
			setTitle(strings[7]);
			setLocationRelativeTo(null);
			
			// Because the dialog is application-modal, this call blocks until the dialog is
			// disposed, so the constructor returns only after the user has closed it.
			setVisible(true);
			requestFocus();
		}
		catch (Exception e)
		{
			// A failure during construction is only logged, so the dialog may be left partly
			// built.
			ErrorLog.log(e);
		}
	}
	
	protected boolean isInputValid()
	{
		return true;
	}

	@Override
	public void onValueChanged(Object arg0, Object arg1)
	{

	}

	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		try
		{
			if (arg0.getSource() == browseButton)
			{
				String pathName = FileDialogs.chooseFile(strings[22]);
				// A null result means the chooser was cancelled, leaving the previous path
				// unchanged.
				if (pathName == null)
				{
					return;
				}

				nameField.setText(pathName);
			}
				
			if (arg0.getSource() == submitButton)
			{
				AppContext appCtx = AppContext.getInstance();
				
				double lastPrice = marketData.getMaximum();
				
				FileExporter fileExporter = new FileExporter();
				
				// These reads must stay in this order because each later bound is computed from
				// the value just read: a lowLimit of 3000 makes the bounds passed for midLimit
				// 3300 and 13000, and a midLimit of 6000 makes those for highLimit 6300 and 16000.
				fileExporter.lowLimit = SwingUtil.readDoubleFieldClamped(quantityField, 3000.0, 300.0, 10000.0);

				fileExporter.midLimit = SwingUtil.readDoubleFieldClamped(limitField, 6000.0, fileExporter.lowLimit + 300.0, fileExporter.lowLimit + 10000.0);
				
				fileExporter.highLimit = SwingUtil.readDoubleFieldClamped(stopField, 8000.0, fileExporter.midLimit + 300.0, fileExporter.midLimit + 10000.0);

				// Baseline bounds follow the range maximum read at submit, so a maximum of 10000
				// gives 8000 to 9900, and floor is then bounded 100 to 2000 below the baseline.
				fileExporter.baseline = SwingUtil.readDoubleFieldClamped(targetField, -2000.0, lastPrice - 2000.0, lastPrice - 100.0);
				
				fileExporter.floor = SwingUtil.readDoubleFieldClamped(stopLossField, -4000.0, fileExporter.baseline - 2000.0, fileExporter.baseline - 100.0);
				
				fileExporter.outputPath = nameField.getText();

				fileExporter.exportEnabled = true;
				
				// An empty path returns before setView, so the dialog stays open and no exporter
				// is handed on.
				if (fileExporter.outputPath.isEmpty())
				{
					return;
				}

				// After dispose, control reaches the cancel check below, which returns because the
				// source is the submit button.
				appCtx.setView(fileExporter);
				
				dispose();
			}
			
			// Browse and submit events end here; only the cancel button reaches dispose below.
			if (arg0.getSource() != cancelButton)
			{
				return;
			}
			
			dispose();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	private static final String[] strings = new String[23];

	static
	{
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
		strings[13] = decode("");
		strings[14] = decode("");
		strings[15] = decode("");
		strings[16] = decode("");
		strings[17] = decode("");
		strings[18] = decode("");
		strings[19] = decode("");
		strings[20] = decode("");
		strings[21] = decode("");
		strings[22] = decode("");
	}

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		int index = 0;
		// Empty input skips the loop and yields an empty string.
		if (chars.length > 0)
		do
		{
			int mask;
			switch (index % 5)
			{
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 6;
					break;
				default:
					mask = 125;
					break;
			}
			// Each char is XORed with the mask picked by its position modulo 5, so position 7 uses
			// the case-2 mask.
			chars[index] = (char)(chars[index] ^ mask);
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}
}
