/*
 * Shows a color map plot above a row of controls (clear button, auto check box, min and max
 * fields) and lets the user change the plot's color map range. User actions reach actionPerformed,
 * which changes the ColorMap returned by the plot, repaints, and calls notifyListener to tell the
 * RangeListener. accept copies the current range back into the two text fields, while reject only
 * notifies the listener.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class AxisRangePanel extends FormPanel implements Sink, ActionListener {

	/**
	 * Held weakly so this panel does not keep the listener reachable; it stays null when the
	 * constructor gets no listener.
	 */
	protected WeakReference<RangeListener> listenerRef;
	protected JTextField maxField = new JTextField(" ");
	protected JTextField minField = new JTextField(" ");
	protected JCheckBox autoCheckBox = new JCheckBox(text);
	protected JButton clearButton;
	protected ColorMapPlot plot;

	/**
	 * Static, so it is set when the class initializes, before the autoCheckBox field initializer
	 * reads it.
	 */
	private static final String text = decode("");

	// decodes the obfuscated string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			// The key repeats every five characters, so index 7 takes case 2 and mask 16.
			switch (index % 5) {
				case 0:
					mask = 41;
					break;
				case 1:
					mask = 5;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 117;
					break;
				default:
					mask = 45;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		// Interned, so equal results share one String instance.
		return new String(chars).intern();
	}

	public AxisRangePanel(RangeListener listener) {
		super(Orientation.Vertical, 0, null );
		try {

			if (listener != null) {
				listenerRef = new WeakReference<RangeListener>(listener);
			}

			// The plot must exist before any handler runs, because getRange reads its color map.
			this.plot = new ColorMapPlot(this);
			addComponent(plot,10);

			// Nested horizontal row under the plot that holds all the controls.
			FormPanel buttonPanel = addPanel(Orientation.Horizontal, 0, null,0);
			// create the controls
			clearButton = IconLoader.createButton(buttonPanel, DockSlot.ClearDead, this);
			buttonPanel.addComponent( clearButton, 0 );
			buttonPanel.addComponent( autoCheckBox, 0 );
			buttonPanel.addComponent( minField, 10 );
			buttonPanel.addComponent( maxField, 10 );

			// initialize check box
			autoCheckBox.setSelected(false);
			// Both fields start disabled, matching the unchecked box.
			minField.setEnabled(false);
			maxField.setEnabled(false);

			// add listeners
			minField.addActionListener(this);
			maxField.addActionListener(this);
			autoCheckBox.addActionListener(this);

			LayoutUtil.configure(this, -2,null, true );

		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

	@Override
	public void accept(Object parameter) {
		try {
			// set input fields to the value that was accepted by the user
			double lowValue = getRange().getMin();
			double highValue = getRange().getMax();
			double span = highValue - lowValue;
			String lowStr = CsvParser.formatValue(lowValue, span, false);
			String highStr = CsvParser.formatValue(highValue, span, false);
			minField.setText(lowStr);
			maxField.setText(highStr);
		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

	@Override
	public void reject(Object parameter) {
		try {
			// Leaves the text fields unchanged and only tells the listener.
			notifyListener();
		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

	public void refreshPlot() {
		plot.repaint();
	}

	public void setPlotTitle(String title) {
		try {
			plot.setTitle(title);
		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

	/**
	 * Does nothing when no listener was given or it has been garbage collected, and exceptions
	 * from the listener are logged, not passed up.
	 */
	protected void notifyListener() {
		try {
			// try to notify listener
			if (listenerRef != null) {
				RangeListener listener = listenerRef.get();
				if (listener != null) {
					listener.rangeChanged(this);
					return;
				}
			}
		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

	public ColorMap getRange() {
		return plot.getColorMap();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			// check if auto button was selected
			if (e.getSource() == autoCheckBox) {

				// enable or disable fields
				boolean isAuto = autoCheckBox.isSelected();
				// The fields are enabled exactly when the box is selected, and the same flag goes
				// to setManualRange.
				minField.setEnabled(isAuto);
				maxField.setEnabled(isAuto);

				// change color map setting
				plot.getColorMap().setManualRange( isAuto );

				// we have changed
				if (!isAuto) {
					// Only clearing the box repaints and notifies; selecting it just enables the
					// fields.
					plot.repaint();
					notifyListener();
				}
				return;
			}

			// check if min field was selected
			if (e.getSource() == minField) {

				// The min value is read first and its value plus 0.01 is passed as the lower bound
				// for max, so a min of 5 gives a bound of 5.01.
				double minValue = SwingUtil.readDoubleFieldClamped(minField, getRange().getMin(), -1E20, 1E20);
				double maxValue = SwingUtil.readDoubleFieldClamped(maxField, getRange().getMax(), minValue + 0.01, 1E20);
				// Manual mode is switched off while setRange runs and back on afterwards, so the
				// range always ends in manual mode whatever the check box shows.
				getRange().setManualRange(false);
				getRange().setRange(minValue,maxValue);
				getRange().setManualRange(true);
				plot.repaint();
				notifyListener();
				return;
			}

			// check if max field was selected
			if (e.getSource() == minField || e.getSource() == maxField) {
				// Mirror of the min branch: max is read first and min gets max minus 0.01 as its
				// upper bound.
				double maxValue = SwingUtil.readDoubleFieldClamped(maxField, getRange().getMax(), -1E20, 1E20);
				double minValue = SwingUtil.readDoubleFieldClamped(minField, getRange().getMin(), -1E20, maxValue - 0.01);
				getRange().setManualRange(false);
				getRange().setRange(minValue,maxValue);
				getRange().setManualRange(true);
				plot.repaint();
				notifyListener();
				return;
			}

			// check if clear button was selected
			if (e.getSource() == clearButton) {
				// Clears the color map's values, then repaints and notifies like the other
				// controls.
				getRange().clearValues();
				plot.repaint();
				notifyListener();
				return;
			}

		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

}
