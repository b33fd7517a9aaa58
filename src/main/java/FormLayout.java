import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A grid of labelled fields: each part sits in a cell given by row and column, with weights for
 * the spare room; a row is usually a label in column 0 and its field in column 1.
 */
public class FormLayout extends JPanel
{
	/** Space in pixels between neighbouring cells. */
	protected int gap;

	public FormLayout(int gap, String title)
	{
		// Every part is placed by GridBagConstraints in addCell, so the layout must be a
		// GridBagLayout.
		super(new GridBagLayout());
		this.gap = gap;
		// A null or empty title leaves the panel without a border.
		if (title != null && !title.isEmpty())
			setBorder(BorderFactory.createTitledBorder(title));
	}

	public FormLayout(int gap)
	{
		this(gap, null);
	}

	/**
	 * Places a row: the first part (the label) in column 0, the others in the columns after it,
	 * where they share the spare width.
	 */
	public void addRow(int row, JComponent... cells)
	{
		// Column 0 gets no spare width, so the label keeps its size while the fields after it
		// stretch.
		for (int col = 0; col < cells.length; col++)
			addCell(cells[col], row, col, 0.0, col == 0 ? 0.0 : 1.0);
	}

	/**
	 * Places a part in a cell. weightY and weightX say how much of the spare height and width
	 * its row and column take.
	 */
	public void addCell(JComponent c, int row, int col, double weightY, double weightX)
	{
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = col;
		g.gridy = row;
		g.weightx = weightX;
		g.weighty = weightY;
		g.anchor = GridBagConstraints.WEST;
		// Only a scroll pane in a row with spare height fills both ways; every other part
		// stretches across only.
		g.fill = weightY > 0 && c instanceof JScrollPane ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
		// Gaps go only above and to the left of a cell, so the first row and column sit flush with
		// the panel's edge.
		g.insets = new Insets(row > 0 ? gap : 0, col > 0 ? gap : 0, 0, 0);
		add(c, g);
	}

	/** Places a part in a cell that takes no spare room. */
	public void addCell(JComponent c, int row, int col)
	{
		addCell(c, row, col, 0.0, 0.0);
	}

	/** Places a text label in a cell. */
	public void addLabel(String text, int row, int col, double weightY, double weightX)
	{
		addCell(new JLabel(text), row, col, weightY, weightX);
	}

	/** Places a text label in a cell that takes no spare room. */
	public void addLabel(String text, int row, int col)
	{
		addCell(new JLabel(text), row, col);
	}
}
