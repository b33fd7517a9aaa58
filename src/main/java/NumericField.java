import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A number set with a slider or typed into a text field. The value stays within [min,max]; each
 * change the user makes is passed to the owner as owner.accept(this).
 */
public class NumericField extends JPanel
{
	/**
	 * The slider runs in STEPS whole steps from min to max, so one step is (max - min) / STEPS:
	 * over 0 to 100 that is 0.1.
	 */
	protected static final int STEPS = 1000;

	protected final ValueCallback owner;
	protected final DecimalFormat format;
	protected final int orientation;
	protected final double min;
	protected final double max;
	protected double value;
	protected boolean integerMode;
	/**
	 * Set while display moves the slider, so the slider's listener does not take that move for the
	 * user's change and tell the owner.
	 */
	protected boolean updating;
	/** The value when the slider's drag began, while the drag lasts. */
	protected double dragStart = Double.NaN;

	protected final JLabel label;
	protected final JSlider slider;
	protected final JTextField field = new JTextField(6);

	/**
	 * @param owner told of each change; may be null
	 * @param pattern DecimalFormat pattern of the text field; null for up to three decimals
	 * @param text the label
	 * @param orientation SwingConstants.HORIZONTAL (0) or VERTICAL (1): the direction of the slider
	 */
	public NumericField(ValueCallback owner, String pattern, String text, int orientation, double value, double min, double max)
	{
		super(new BorderLayout(3, 3));
		this.owner = owner;
		this.format = new DecimalFormat(pattern == null ? "0.###" : pattern, DecimalFormatSymbols.getInstance(Locale.US));
		this.orientation = orientation;
		this.min = Math.min(min, max);
		this.max = Math.max(min, max);
		label = new JLabel(text);
		slider = new JSlider(orientation == SwingConstants.VERTICAL ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL, 0, STEPS, 0);
		field.setHorizontalAlignment(SwingConstants.RIGHT);

		boolean vertical = orientation == SwingConstants.VERTICAL;
		add(label, vertical ? BorderLayout.NORTH : BorderLayout.WEST);
		add(slider, BorderLayout.CENTER);
		add(field, vertical ? BorderLayout.SOUTH : BorderLayout.EAST);

		// Runs before the listeners are added, so the first value tells nobody.
		display(clamp(value));

		slider.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				if (updating)
					return;
				// While a drag lasts, before stays at the value the drag began with, so the owner
				// is told when the drag ends and only if the value then differs from that start.
				double before = Double.isNaN(dragStart) ? NumericField.this.value : dragStart;
				NumericField.this.value = clamp(fromSlider());
				showText();
				// Kept only while the slider is adjusting; cleared on release.
				dragStart = slider.getValueIsAdjusting() ? before : Double.NaN;
				if (!slider.getValueIsAdjusting() && NumericField.this.value != before)
					tellOwner();
			}
		});
		field.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				commitText();
			}
		});
		field.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				commitText();
			}
		});
	}

	public double getValue()
	{
		return value;
	}

	/** Puts the slider's minimum at its right (or top) end. */
	public void setReversed(boolean reversed)
	{
		slider.setInverted(reversed);
	}

	/** Keeps the value a whole number. */
	public void setIntegerMode(boolean integerMode)
	{
		this.integerMode = integerMode;
		display(clamp(value));
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		label.setEnabled(enabled);
		slider.setEnabled(enabled);
		field.setEnabled(enabled);
	}

	/** Lets the value be set with the slider, or only typed in. */
	public void setSliderEnabled(boolean enabled)
	{
		slider.setEnabled(enabled);
	}

	/** Lets the value be typed in, or only set with the slider. */
	public void setEditable(boolean editable)
	{
		field.setEditable(editable);
	}

	/** Shows the label as a title around the slider and field instead of beside them. */
	public void setOuterLabel(boolean outer)
	{
		label.setVisible(!outer);
		setBorder(outer ? BorderFactory.createTitledBorder(label.getText()) : null);
	}

	/** The value at the slider's position. */
	protected double fromSlider()
	{
		// With min 1, max 100 and the slider at 500 this gives 1 + 99 * 500 / 1000 = 50.5.
		return min + (max - min) * slider.getValue() / STEPS;
	}

	/** The value within [min,max], rounded in integer mode. */
	protected double clamp(double v)
	{
		// NaN would pass both range checks, so it becomes min.
		if (Double.isNaN(v))
			v = min;
		if (integerMode)
			v = Math.round(v);
		// In integer mode the bounds are rounded inward so the result stays a whole number, e.g.
		// min 0.5 gives 1.
		if (v < min)
			v = integerMode ? Math.ceil(min) : min;
		if (v > max)
			v = integerMode ? Math.floor(max) : max;
		return v;
	}

	/** Reads the typed number; out of range it is brought within, not a number it is undone. */
	protected void commitText()
	{
		double before = value;
		// Text that is not a number keeps the old value, and display puts its text back.
		try
		{
			value = clamp(Double.parseDouble(field.getText().trim()));
		}
		catch (NumberFormatException e)
		{
		}
		display(value);
		// Retyping the same number or just leaving the field tells the owner nothing.
		if (value != before)
			tellOwner();
	}

	protected void display(double v)
	{
		value = v;
		updating = true;
		try
		{
			// With max equal to min the slider stays at 0 rather than dividing by zero.
			slider.setValue(max > min ? (int) Math.round((v - min) / (max - min) * STEPS) : 0);
		}
		finally
		{
			updating = false;
		}
		showText();
	}

	protected void showText()
	{
		field.setText(integerMode ? Long.toString(Math.round(value)) : format.format(value));
	}

	protected void tellOwner()
	{
		if (owner != null)
			owner.accept(this);
	}
}
