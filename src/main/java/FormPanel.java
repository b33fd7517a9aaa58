import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel that lays its parts out one after the other, in a column or in a row as its
 * orientation says. Each part has a weight: its share of the spare room along that direction
 * (0 keeps its own size). Nested panels run across their parent, so a column holds rows and a
 * row holds columns; grids of labelled fields are FormLayouts.
 */
public class FormPanel extends JPanel
{
	protected Orientation orientation;

	/** Space in pixels between neighbouring parts. */
	protected int gap;

	/** The number of parts added so far. */
	protected int count;

	public FormPanel(Orientation orientation, int gap, String title)
	{
		super(new GridBagLayout());
		this.orientation = orientation;
		this.gap = gap;
		if (title != null && !title.isEmpty())
			setBorder(BorderFactory.createTitledBorder(title));
	}

	/** The notifier that tells of the changes made on the panel; null for a panel that tells of none. */
	public Notifier getHandler()
	{
		// Always null here, so a caller must allow for a panel without a notifier.
		return null;
	}

	/** A panel that lays its parts out in a column. */
	public static FormPanel create(int gap, String title)
	{
		return new FormPanel(Orientation.Vertical, gap, title);
	}

	/** Adds a part after the others, with its share of the spare room. */
	public void addComponent(JComponent c, int weight)
	{
		boolean vertical = orientation == Orientation.Vertical;
		GridBagConstraints g = new GridBagConstraints();
		// count only grows, so each part gets a new cell along the direction and no two parts
		// share one.
		g.gridx = vertical ? 0 : count;
		g.gridy = vertical ? count : 0;
		// Across the direction every part takes the full spare room; along it, only its weight's
		// share.
		g.weightx = vertical ? 1.0 : weight;
		g.weighty = vertical ? weight : 1.0;
		// A weighted part fills both ways; an unweighted one stretches only across the direction.
		if (weight > 0)
			g.fill = GridBagConstraints.BOTH;
		else
			g.fill = vertical ? GridBagConstraints.HORIZONTAL : GridBagConstraints.VERTICAL;
		// The gap goes before every part but the first, so the panel's leading edge gets none.
		if (count > 0)
			g.insets = vertical ? new Insets(gap, 0, 0, 0) : new Insets(0, gap, 0, 0);
		add(c, g);
		count++;
	}

	/** Adds a nested panel of the given orientation. */
	public FormPanel addPanel(Orientation orientation, int gap, String title, int weight)
	{
		FormPanel panel = new FormPanel(orientation, gap, title);
		addComponent(panel, weight);
		return panel;
	}

	/** Adds a nested panel that runs across this one: a row in a column, a column in a row. */
	public FormPanel addPanel(int gap, String title, int weight)
	{
		return addPanel(orientation == Orientation.Vertical ? Orientation.Horizontal : Orientation.Vertical, gap, title, weight);
	}

	/** Adds a grid of labelled fields. */
	public FormLayout addGrid(int gap, String title, int weight)
	{
		FormLayout grid = new FormLayout(gap, title);
		addComponent(grid, weight);
		return grid;
	}

	/** Adds a grid of labelled fields without a title. */
	public FormLayout addGrid(int gap, int weight)
	{
		return addGrid(gap, null, weight);
	}

	/** Adds a button that tells the listener when pressed. */
	public JButton addButton(String text, ActionListener listener, int weight)
	{
		JButton button = new JButton(text);
		if (listener != null)
			button.addActionListener(listener);
		addComponent(button, weight);
		return button;
	}

	/** Adds a text label; alignment is a SwingConstants value (LEFT, CENTER, RIGHT...). */
	public JLabel addLabel(String text, int alignment, int weight)
	{
		JLabel label = new JLabel(text, alignment);
		addComponent(label, weight);
		return label;
	}

	/** Adds a label and its field side by side, in a row of their own when this panel is a column. */
	public void addLabeled(JLabel label, int labelWeight, JComponent field, int fieldWeight)
	{
		// A row takes label and field directly; a column first gets an unweighted row of its own
		// gap to hold them.
		FormPanel row = orientation == Orientation.Horizontal ? this : addPanel(gap, null, 0);
		row.addComponent(label, labelWeight);
		row.addComponent(field, fieldWeight);
	}

	/** Adds a labelled text field holding the given text; the listener hears its Enter key. */
	public JTextField addTextField(String label, String text, ActionListener listener)
	{
		JTextField field = new JTextField(text);
		if (listener != null)
			field.addActionListener(listener);
		// Weight 10 against the label's 0 gives the field all the row's spare width.
		addLabeled(new JLabel(label), 0, field, 10);
		return field;
	}

	/** Adds a labelled combo box, empty; the listener hears its selection change. */
	public JComboBox<String> addComboBox(String label, ItemListener listener)
	{
		JComboBox<String> combo = new JComboBox<String>();
		if (listener != null)
			combo.addItemListener(listener);
		addLabeled(new JLabel(label), 0, combo, 10);
		return combo;
	}

	/** Adds a fixed space of the given size in pixels. */
	public void addSpacing(int size)
	{
		// The space is fixed along the direction and zero across it.
		Dimension d = orientation == Orientation.Vertical ? new Dimension(0, size) : new Dimension(size, 0);
		addComponent(new Box.Filler(d, d, d), 0);
	}

	/** Adds an empty stretch that takes the given share of the spare room, pushing the parts before it together. */
	public void addFiller(int weight)
	{
		// Like every part after the first, the filler still brings a gap before it; with weight 0
		// it takes no spare room.
		addComponent(new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(Short.MAX_VALUE, Short.MAX_VALUE)), weight);
	}
}
