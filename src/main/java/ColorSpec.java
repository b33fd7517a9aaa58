import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

/**
 * Picks a colour scale: a scheme (the colours from the lowest value to the highest, shown as a gradient in the
 * box) and the range of values it spans (minimum and maximum fields). Its observers (getChangeSupport) hear
 * (this, null) when the user picks a scheme or confirms a field with Enter.
 */
public class ColorSpec extends JPanel implements ActionListener
{
	/** The schemes offered: grey, blue-white-red, rainbow. */
	protected static final Color[][] SCHEMES = {
		{ Color.BLACK, Color.WHITE },
		{ Color.BLUE, Color.WHITE, Color.RED },
		{ Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED } };

	protected final Notifier changeSupport = new Notifier();
	/**
	 * The box holds the SCHEMES arrays themselves; getScheme returns one of them.
	 */
	protected final JComboBox<Color[]> schemeBox = new JComboBox<Color[]>(SCHEMES);
	protected final JTextField minField = new JTextField(6);
	protected final JTextField maxField = new JTextField(6);
	protected double minimum = 0, maximum = 1;

	/**
	 * @param title the title of the panel's border
	 * @param label the label before the range fields
	 */
	public ColorSpec(String title, String label)
	{
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(title));
		schemeBox.setRenderer(new ListCellRenderer<Color[]>()
		{
			public Component getListCellRendererComponent(JList<? extends Color[]> list, Color[] value, int index,
				boolean selected, boolean focus)
			{
				// A new component is made for each call; the selected entry gets a black frame.
				return new Gradient(value, selected);
			}
		});
		schemeBox.addActionListener(this);
		// Only Enter in a field notifies; typing alone does not.
		minField.addActionListener(this);
		maxField.addActionListener(this);
		JPanel range = new JPanel(new FlowLayout(FlowLayout.LEFT));
		range.add(new JLabel(label));
		range.add(minField);
		range.add(maxField);
		add(schemeBox, BorderLayout.NORTH);
		add(range, BorderLayout.CENTER);
		// The fields show 0.0 and 1.0 from the start.
		setRange(minimum, maximum);
	}

	public Notifier getChangeSupport()
	{
		return changeSupport;
	}

	/** Shows the range in the fields. */
	public void setRange(double min, double max)
	{
		minimum = min;
		maximum = max;
		minField.setText(Double.toString(min));
		maxField.setText(Double.toString(max));
	}

	/** The colours of the scheme picked, from the lowest value to the highest. */
	public Color[] getScheme()
	{
		return (Color[]) schemeBox.getSelectedItem();
	}

	/** The minimum the field holds; while it holds no number, the last one it held. */
	public double getMinimum()
	{
		// Keeping each number read means later text that is not a number falls back to the last
		// valid one.
		minimum = read(minField, minimum);
		return minimum;
	}

	public double getMaximum()
	{
		maximum = read(maxField, maximum);
		return maximum;
	}

	protected static double read(JTextField field, double previous)
	{
		try
		{
			// Spaces around the number are accepted. NaN and Infinity parse as numbers too.
			return Double.parseDouble(field.getText().trim());
		}
		catch (NumberFormatException e)
		{
			return previous;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// No value is sent; listeners read the scheme and the fields themselves.
		changeSupport.notifyListeners(this, null);
	}

	/** A scheme shown as a gradient through its colours. */
	protected static class Gradient extends JComponent
	{
		protected final Color[] colors;
		protected final boolean selected;

		Gradient(Color[] colors, boolean selected)
		{
			this.colors = colors;
			this.selected = selected;
			setPreferredSize(new Dimension(120, 16));
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			Graphics2D g2 = (Graphics2D) g;
			// A scheme of one colour has no parts and paints nothing.
			int w = getWidth(), h = getHeight(), parts = colors.length - 1;
			for (int i = 0; i < parts; i++)
			{
				// Integer split, so the parts meet without gaps: width 120 in 2 parts gives 0-60
				// and 60-120.
				int x0 = w * i / parts, x1 = w * (i + 1) / parts;
				g2.setPaint(new GradientPaint(x0, 0, colors[i], x1, 0, colors[i + 1]));
				// Leaves 2 pixels above and below for the selection frame.
				g2.fillRect(x0, 2, x1 - x0, h - 4);
			}
			if (selected)
			{
				g2.setColor(Color.BLACK);
				g2.drawRect(0, 0, w - 1, h - 1);
			}
		}
	}
}
