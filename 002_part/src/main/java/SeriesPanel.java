/*
 * Builds a vertical form for configuring one plot series: an enable box, a marker box, a source
 * selector with a refresh button, and selectors for the first, second and label columns. The
 * source list comes from the data source's table names, and changing the source refills all three
 * column selectors from that table's columns. Toggling either checkbox or changing any column
 * selector notifies observers through the handler, with this panel as sender and a null payload.
 * Observers are expected to call buildPlotConfig, which loads the selected table and fills a
 * single Chart instance that is reused across calls.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

// Panel for choosing a data series and its columns for the plot
public class SeriesPanel
extends FormPanel
implements ActionListener, Observer
{

	// Observer pattern
	protected Notifier handler = new Notifier();

	/**
	 * Listeners registered here receive this panel as sender and null as the event payload.
	 */
	public Notifier getHandler() { return this.handler; }

	protected JCheckBox enableCheckBox = new JCheckBox(strings[5]);
	protected JCheckBox markerCheckBox = new JCheckBox(strings[4]);
	protected JCheckBox extraCheckBox = new JCheckBox(strings[5]);

	protected SelectionBox sourceSelector = new SelectionBox();
	protected JButton refreshButton;

	protected SelectionBox firstSelector = new SelectionBox();
	protected SelectionBox secondSelector = new SelectionBox();
	protected SelectionBox labelSelector = new SelectionBox();

	/**
	 * buildPlotConfig mutates and returns this same object every time, so a reference kept from an
	 * earlier call sees later changes.
	 */
	protected Chart plotSettings = new Chart();

	public SeriesPanel()
	{
		super(Orientation.Vertical, 0, null);

		// build
		try
		{
			this.addComponent(this.enableCheckBox, 0);
			this.addComponent(this.markerCheckBox, 0);

			this.markerCheckBox.addActionListener(this);
			this.enableCheckBox.addActionListener(this);

			// source selection
			FormPanel p = this.addPanel(0, strings[7], 0);
			{
				p.addComponent(this.sourceSelector, 0);
				// The button gets this panel as its listener, and actionPerformed recognises it by
				// identity.
				this.refreshButton = p.addButton(strings[2], this, 0);
			}

			// column selection
			FormLayout q = this.addGrid(0, strings[6], 0);
			{
				q.addRow(0, new JLabel(""), this.firstSelector);
				q.addRow(1, new JLabel(""), this.secondSelector);
				q.addRow(2, new JLabel(strings[3]), this.labelSelector);
				
				// All four selectors report back through onValueChanged, which tells the source
				// selector apart from the column selectors.
				firstSelector.getNotifier().addObserver(this);
				secondSelector.getNotifier().addObserver(this);
				labelSelector.getNotifier().addObserver(this);
				sourceSelector.getNotifier().addObserver(this);
			}

			// The initial fill runs after the observers are attached, and refreshSources also
			// refills the column selectors.
			this.refreshSources();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return;
	}

	public Chart buildPlotConfig()
	{
		try
		{
			// A disabled series yields null, the same result as a failed load, so callers must
			// treat null as "no series".
			if (this.isSourceEnabled() == false) { return null; }

			String srcName = this.sourceSelector.getSelectedItem();

			String firstCol  = this.firstSelector.getSelectedItem();
			String secondCol = this.secondSelector.getSelectedItem();
			String labelCol  = this.labelSelector.getSelectedItem();

			// The table name comes from formatting the source name into a fixed pattern, while the
			// bare source name is passed as the first argument.
			String tbName = String.format(strings[0], srcName);
			DataTable t = AppContext.getInstance().getDataSource().loadTable(srcName, tbName, ColumnNames.DEFAULT);

			this.plotSettings.setTable(t);

			this.plotSettings.setXColumn(firstCol);
			this.plotSettings.setYColumn(secondCol);
			this.plotSettings.setLabelColumn(labelCol);

			// The marker flag reflects the checkbox at build time, while the marker size and shape
			// are always set to the same fixed values.
			this.plotSettings.showMarkers = this.isMarkerEnabled();

			this.plotSettings.markerSize = 13;
			this.plotSettings.markerShape = MarkerShape.FilledOval;

			return this.plotSettings;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return null;
	}

	public boolean isMarkerEnabled()
	{
		try
		{
			return this.markerCheckBox.isSelected();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return false;
	}

	/**
	 * Returns false both when the box is unchecked and when reading it throws.
	 */
	public boolean isSourceEnabled()
	{
		try
		{
			if (this.enableCheckBox.isSelected()) { return true; }
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return false;
	}

	public String getSelectedLabel()
	{
		try
		{
			return this.labelSelector.getSelectedItem();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return strings[1];
	}

	// reloads the source list; the series can only be enabled when a source exists
	protected void refreshSources()
	{
		try
		{
			ArrayList<String> coln = AppContext.getInstance().getDataSource().getTableNames();

			try
			{
				// With zero tables the box is disabled and also unchecked, so buildPlotConfig
				// keeps returning null until a source appears.
				this.enableCheckBox.setEnabled(coln.size() >= 1);
				if (coln.size() < 1)
				{
					this.enableCheckBox.setSelected(false);
				}
			}
			catch (Exception e)
			{
				throw e;
			}

			// The source items must be set before refreshSelectors runs, so that the column lists
			// follow the new selection.
			this.sourceSelector.setItems(coln);

			this.refreshSelectors();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return;
	}

	// fills the column selectors with the columns of the selected source
	protected void refreshSelectors()
	{
		try
		{
			Database ds = AppContext.getInstance().getDataSource();

			// With no tables, all three selectors are emptied and no column lookup is attempted.
			if (ds.getTableNames().size() < 1)
			{
				this.firstSelector.setItems(new ArrayList<String>());
				this.secondSelector.setItems(new ArrayList<String>());
				this.labelSelector.setItems(new ArrayList<String>());

				return;
			}

			// columns of the selected source
			ArrayList<String> coln = ds.getColumnNames(this.sourceSelector.getSelectedItem());

			// All three selectors receive the same list of column names.
			this.firstSelector.setItems(coln);
			this.secondSelector.setItems(coln);
			this.labelSelector.setItems(coln);
		}
		catch (Exception exc)
		{
			ErrorLog.log(exc);
		}
		return;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == this.refreshButton)
			{
				this.refreshSources();

				return;
			}

			// Both checkbox toggles forward a notification, while the refresh button only reloads
			// and sends none itself.
			if (e.getSource() == this.markerCheckBox)
			{
				this.handler.notifyListeners(this, null);

				return;
			}

			if (e.getSource() == this.enableCheckBox)
			{
				this.handler.notifyListeners(this, null);

				return;
			}
		}
		catch (Exception f)
		{
			ErrorLog.log(f);
		}
		return;
	}

	public void onValueChanged(Object sender, Object e)
	{
		try
		{
			// If the selected series change, need refresh the column selectors after.
			if (sender == this.sourceSelector)
			{
				// A source change only refills the column selectors here and returns without
				// notifying observers directly.
				this.refreshSelectors();

				return;
			}

			// a column or label change is passed on
			if (sender != this.firstSelector && sender != this.secondSelector && sender != this.labelSelector) { return; }

			// Only the three column selectors reach this point, because notifications from any
			// other sender return above.
			this.handler.notifyListeners(this, null);
		}
		catch (Exception f)
		{
			ErrorLog.log(f);
		}
		return;
	}


	// ----------------------------------- Strings
	private static final String[] strings;
	static
	{
		String[] values = new String[8];
		values[0] = decode("");
		values[1] = decode("");
		values[2] = decode("");
		values[3] = decode("");
		values[4] = decode("");
		values[5] = decode("");
		values[6] = decode("");
		values[7] = decode("");
		strings = values;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int i = 0;
		if (chars.length > 0)
		do
		{
			int key;
			// Each character is XORed with a key picked by its position modulo 5, so the key cycle
			// repeats every five characters, and the result is interned.
			switch (i % 5)
			{
			case 0:
				key = 84;
				break;
			case 1:
				key = 49;
				break;
			case 2:
				key = 55;
				break;
			case 3:
				key = 38;
				break;
			default:
				key = 38;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
}
