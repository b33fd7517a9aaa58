import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Two technique combos and two 40-row grids, filled from the model's point groups. The combo
 * choices are kept in the model's settings.
 */
public class PointGroupEditorPanel extends FormPanel implements ItemListener, ActionListener {

	protected PointModel model;
	protected Color matchColor = new Color(200, 255, 200);
	protected Color warnColor = new Color(255, 255, 200);
	protected ArrayList<RowEditor> leftRows = new ArrayList<RowEditor>();
	protected ArrayList<RowEditor> rightRows = new ArrayList<RowEditor>();
	protected JComboBox leftCombo = new JComboBox();
	protected JComboBox rightCombo = new JComboBox();
	protected JButton reloadButton;
	protected JButton skipButton;
	protected JButton removeButton;
	protected JButton addButton;
	protected boolean initializing = false;
	protected boolean updating = false;

	public PointGroupEditorPanel(PointModel model) {
		super(Orientation.Vertical, 0, null);
		try {
			this.model = model;

			FormPanel content = addPanel(2, null, 0);

			// Create the update buttons.
			FormPanel refreshRow = content.addPanel(5, null, 0);
			reloadButton = refreshRow.addButton(strings[4], this, 0);
			skipButton = refreshRow.addButton(strings[13], this, 0);
			content.addSpacing(20);

			FormPanel editRow = content.addPanel(5, null, 0);
			removeButton = editRow.addButton(strings[14], this, 0);
			addButton = editRow.addButton(strings[15], this, 0);
			content.addSpacing(20);

			// Add the techniques to each combo.
			rightCombo.addItem(strings[9]);
			rightCombo.addItem(strings[8]);
			rightCombo.addItem(strings[12]);
			rightCombo.addItem(strings[6]);
			leftCombo.addItem(strings[9]);
			leftCombo.addItem(strings[8]);
			leftCombo.addItem(strings[12]);
			leftCombo.addItem(strings[6]);

			// Add them to the form.
			FormLayout editor = content.addGrid(2, 2);
			editor.addRow(0, new JLabel(strings[10]), leftCombo);
			editor.addRow(1, new JLabel(strings[5]), rightCombo);
			leftCombo.addItemListener(this);
			rightCombo.addItemListener(this);

			// Read the selections from the store.
			initializing = true;
			// The stored index is clamped to 0..3, the four items each combo holds.
			int method = Math.min(Math.max(this.model.getSettings().getInt(strings[2], 1), 0), 3);
			rightCombo.setSelectedIndex(method);
			method = Math.min(Math.max(this.model.getSettings().getInt(strings[3], 1), 0), 3);
			leftCombo.setSelectedIndex(method);

			// Now make the editing row.
			content.addFiller(10);
			FormPanel editContent = addPanel(0, null, 10);
			FormPanel fullEditor = create(0, null);
			FormPanel rightEditor = create(0, null);
			FormLayout fullRows = fullEditor.addGrid(0, strings[11], 0);
			FormLayout rightRowsList = rightEditor.addGrid(0, strings[7], 0);
			fullEditor.addFiller(10);
			rightEditor.addFiller(10);
			editContent.addComponent(fullEditor, 10);
			editContent.addComponent(rightEditor, 10);

			// Create rows and layout rows.
			layoutRows(fullRows, leftRows);
			layoutRows(rightRowsList, rightRows);

			// Fill the rows from the model's lists.
			refreshLists();

			// Update the UI with the loaded data.
			applySelections();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		// This is outside the try so it is cleared even when setup throws.
		initializing = false;
	}

	public void itemStateChanged(ItemEvent e) {
		// Ignore this event if we are initializing.
		try
		{
			if (initializing)
				return;

			applySelections();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/// <summary>
	/// Stores the combo selections and updates each row in the UI.
	/// </summary>
	protected void applySelections()
	{
		try
		{
			// Ignore this event if we are updating.
			if (updating)
				return;

			// Write the selections to the store.
			model.getSettings().setInt(strings[3], leftCombo.getSelectedIndex());
			model.getSettings().setInt(strings[2], rightCombo.getSelectedIndex());

			// Update each row.
			for (RowEditor editor : leftRows)
			{
				editor.update();
				// With verbose set, only the first row of each list is updated.
				if (PointGroupEditorPanel.verbose)
					break;
			}
			for (RowEditor editor : rightRows)
			{
				editor.update();
				if (PointGroupEditorPanel.verbose)
					break;
			}

			model.applyChanges();
			model.redraw();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try
		{
			// Current selections are written first. Row-control events match none of the buttons
			// below, so for them this call is the whole effect.
			applySelections();
			if (e.getSource() == addButton)
			{
				// The point is added to the group shown in the right-hand rows (see refreshLists).
				// Remove works on the group shown on the left.
				model.getGroup(strings[0]).addPoint();
				refreshLists();
				// Applied again so the rows just reloaded are updated too.
				applySelections();
				return;
			}

			if (e.getSource() == removeButton)
			{
				model.getGroup(strings[1]).removePoint();
				refreshLists();
				applySelections();
				return;
			}

			if (e.getSource() == skipButton)
			{
				// Skip does nothing beyond the applySelections call above.
				return;
			}

			if (e.getSource() == reloadButton)
			{
				// Refresh the contents of each row.
				refreshLists();
				return;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/// <summary>
	/// Enumerates the lists received from the model and updates each row with the
	/// required data.
	/// </summary>
	protected void refreshLists()
	{
		try
		{
			// While this is set, item events fired by loading the rows return early in
			// applySelections instead of writing settings.
			updating = true;
			populateRows(leftRows, model.getGroup(strings[1]), strings[1]);
			populateRows(rightRows, model.getGroup(strings[0]), strings[0]);
			updating = false;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		// Cleared again here so an exception above cannot leave it set.
		updating = false;
	}

	protected void populateRows(ArrayList<RowEditor> rows, PointGroup list, String category)
	{
		try
		{
			ArrayList<Record> pages = list.getItems();
			for (int i = 0; i < pages.size(); i++)
			{
				Record page = pages.get(i);
				// Load the category and the page into the row; assumes there are no
				// more pages than rows.
				rows.get(i).load(category, page);
				// With more items than rows, rows.get throws; the exception is logged and the
				// clearing loop below does not run.
				if (PointGroupEditorPanel.verbose)
					break;
			}

			// Clear the rows that could not be populated.
			for (int i = pages.size(); i < rows.size(); i++)
			{
				// Unused rows get a null record and are made inactive.
				rows.get(i).load(category, null);
				rows.get(i).setActive(false);
				if (PointGroupEditorPanel.verbose)
					break;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Row 0 of the grid holds the column titles; the 40 editors take rows 1..40. Every control of
	 * every row reports to this panel, so any edit re-applies the selections.
	 */
	protected void layoutRows(FormLayout form, ArrayList<RowEditor> parent)
	{
		try
		{
			// Write the titles in first row.
			int rowIndex = 0;
			form.addCell(new JLabel(" "), rowIndex, 0, 0.0, 1.0);
			form.addCell(new JLabel(strings[20]),
					rowIndex, 1, 0.0, 1.0);
			form.addCell(new JLabel(strings[17]), 
					rowIndex, 2, 0.0, 1.0);
			form.addCell(new JLabel(strings[18]),
					rowIndex, 3, 0.0, 2.0);
			form.addCell(new JLabel(strings[19]),
					rowIndex, 4, 0.0, 1.0);
			form.addCell(new JLabel(strings[16]),
					rowIndex, 5, 0.0, 1.0);
			rowIndex++;

			// Walk each row and place it.  We do this for 40 rows.
			for (int i = 0; i < 40; i++)
			{
				// Create the row editor.
				RowEditor row = new RowEditor(this);
				parent.add(row);

				// Add the row to the layout.
				form.addCell(row.label, rowIndex, 0, 0.0, 1.0);
				form.addCell(row.nameField, rowIndex, 1, 0.0, 1.0);
				form.addCell(row.typeSelector, rowIndex, 2, 0.0, 1.0);
				form.addCell(row.valueField, rowIndex, 3, 0.0, 2.0);
				form.addCell(row.firstToggle, rowIndex, 4, 0.0, 1.0);
				form.addCell(row.secondToggle, rowIndex, 5, 0.0, 1.0);

				// Listen to the row's controls.
				row.valueField.addActionListener(this);
				row.nameField.addActionListener(this);
				row.firstToggle.addActionListener(this);
				row.secondToggle.addActionListener(this);
				row.typeSelector.addItemListener(this);
				rowIndex++;
				if (PointGroupEditorPanel.verbose)
					break;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	// When set, the row loops stop after their first pass.
	public static boolean verbose;

	/**
	 * Filled once at class load; the indexes used throughout the panel refer to this table.
	 */
	private static final String[] strings;
	static
	{
		String[] y = new String[21];
		y[0] = decode("");
		y[1] = decode("");
		y[2] = decode("");
		y[3] = decode("");
		y[4] = decode("");
		y[5] = decode("");
		y[6] = decode("");
		y[7] = decode("");
		y[8] = decode("");
		y[9] = decode("");
		y[10] = decode("");
		y[11] = decode("");
		y[12] = decode("");
		y[13] = decode("");
		y[14] = decode("");
		y[15] = decode("");
		y[16] = decode("");
		y[17] = decode("");
		y[18] = decode("");
		y[19] = decode("");
		y[20] = decode("");
		strings = y;
	}
	/**
	 * XORs each character with a five-value key, cycled by position. Applying it twice returns the
	 * input.
	 */
	private static String decode(String k)
	{
		char[] d = k.toCharArray();
		for (int i = 0; i < d.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 18;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 84;
					break;
			}
			d[i] ^= key;
		}
		return new String(d).intern();
	}
}
