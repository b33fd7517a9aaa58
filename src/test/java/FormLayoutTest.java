/*
 * Checks row and column placement through the GridBagConstraints that the form stores, then checks
 * the actual positions after doLayout on panels given a fixed size. No window is shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The form toolkit puts a labelled row's parts in its columns, and lays a panel's parts out in
 * the direction its orientation says.
 */
public class FormLayoutTest
{
	@Test
	public void labelledRowTakesColumnsZeroAndOne()
	{
		FormLayout form = new FormLayout(3, "");
		JLabel label = new JLabel("x");
		JTextField field = new JTextField(8);
		// Row 2 is given here and both parts must land in it, with the label in column 0 and the
		// field in column 1.
		form.addRow(2, label, field);

		GridBagLayout grid = (GridBagLayout) form.getLayout();
		GridBagConstraints l = grid.getConstraints(label);
		GridBagConstraints f = grid.getConstraints(field);
		assertEquals(0, l.gridx);
		assertEquals(1, f.gridx);
		assertEquals(2, l.gridy);
		assertEquals(2, f.gridy);
	}

	@Test
	public void partsFollowTheOrientation()
	{
		FormPanel column = new FormPanel(Orientation.Vertical, 3, null);
		JButton top = column.addButton("a", null, 0);
		JButton bottom = column.addButton("b", null, 0);
		// Setting a size and calling doLayout gives the children bounds without a frame.
		column.setSize(200, 200);
		column.doLayout();
		assertTrue(bottom.getY() > top.getY());
		assertEquals(top.getX(), bottom.getX());

		// The nested panel made by addPanel runs across, so its buttons share a y and grow in x.
		FormPanel row = column.addPanel(3, null, 0);
		JButton left = row.addButton("c", null, 0);
		JButton right = row.addButton("d", null, 0);
		row.setSize(200, 50);
		row.doLayout();
		assertTrue(right.getX() > left.getX());
		assertEquals(left.getY(), right.getY());
	}
}
