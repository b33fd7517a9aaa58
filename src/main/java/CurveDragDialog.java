import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Asks how to shift a curve of a layer up or down (AccountStore.applyEdit): by how much (getValue), and at
 * which points (getScanState): all of them, or those whose value lies inside, or outside, a range, which starts
 * as the curve's own range.
 */
public class CurveDragDialog extends EntryEditDialog
{
	protected final JTextField valueField = new JTextField("0", 10);
	protected final JComboBox<Flag> flagBox = new JComboBox<Flag>(Flag.values());
	protected final JTextField lowerField = new JTextField(10);
	protected final JTextField upperField = new JTextField(10);

	public CurveDragDialog(CurveNode curve, AccountStore project)
	{
		super(curve.getItem().getName() + " " + curve);
		try
		{
			RangeAccumulator range = curve.getRange();
			// A curve without values leaves both range fields empty.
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
			layOut(form);
		}
		catch (Exception e)
		{
			// A failure while building is logged, and the dialog may show without its form.
			ErrorLog.log(e);
		}
	}

	/** The shift. */
	public double getValue()
	{
		// The shift is kept within -1e6 to 1e6.
		return SwingUtil.readDoubleFieldClamped(valueField, 0.0, -1e6, 1e6);
	}

	/** The points to shift: the range and whether those inside it, those outside it, or all are shifted. */
	public ScanState getScanState()
	{
		ScanState state = new ScanState();
		// Bounds are kept within -1e20 to 1e20; lower and upper are not put in order.
		state.lowerBound = SwingUtil.readDoubleFieldClamped(lowerField, -1e20, -1e20, 1e20);
		state.upperBound = SwingUtil.readDoubleFieldClamped(upperField, 1e20, -1e20, 1e20);
		state.rangeFlag = (Flag) flagBox.getSelectedItem();
		return state;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Only OK accepts; any other action closes the dialog unaccepted.
		accepted = e.getSource() == okButton;
		setVisible(false);
	}
}
