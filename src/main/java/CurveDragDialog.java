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
 * Asks how to shift a curve of a layer up or down (AccountStore.applyEdit): by how much (getValue), and at
 * which points (getScanState): all of them, or those whose value lies inside, or outside, a range, which starts
 * as the curve's own range.
 */
public class CurveDragDialog extends JDialog implements ActionListener
{
	protected final JTextField valueField = new JTextField("0", 10);
	protected final JComboBox<Flag> flagBox = new JComboBox<Flag>(Flag.values());
	protected final JTextField lowerField = new JTextField(10);
	protected final JTextField upperField = new JTextField(10);
	protected final JButton okButton = new JButton("OK");
	protected final JButton cancelButton = new JButton("Cancel");
	protected boolean accepted;

	public CurveDragDialog(CurveNode curve, AccountStore project)
	{
		super((Dialog) null, curve.getItem().getName() + " " + curve, Dialog.ModalityType.APPLICATION_MODAL);
		try
		{
			RangeAccumulator range = curve.getRange();
			if (range.hasValues())
			{
				lowerField.setText(Double.toString(range.getMinimum()));
				upperField.setText(Double.toString(range.getMaximum()));
			}
			FormPanel form = new FormPanel(Orientation.Vertical, 3, null);
			FormLayout grid = form.addGrid(3, null, 0);
			grid.addRow(0, new JLabel("Shift"), valueField);
			grid.addRow(1, new JLabel("Points"), flagBox);
			grid.addRow(2, new JLabel("From"), lowerField);
			grid.addRow(3, new JLabel("To"), upperField);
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

	/** The shift. */
	public double getValue()
	{
		return SwingUtil.readDoubleFieldClamped(valueField, 0.0, -1e6, 1e6);
	}

	/** The points to shift: the range and whether those inside it, those outside it, or all are shifted. */
	public ScanState getScanState()
	{
		ScanState state = new ScanState();
		state.lowerBound = SwingUtil.readDoubleFieldClamped(lowerField, -1e20, -1e20, 1e20);
		state.upperBound = SwingUtil.readDoubleFieldClamped(upperField, 1e20, -1e20, 1e20);
		state.rangeFlag = (Flag) flagBox.getSelectedItem();
		return state;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		accepted = e.getSource() == okButton;
		setVisible(false);
	}
}
