/*
 * A horizontal split pane with a tabbed options form on the left and a chart on the right, used to
 * plot three chosen columns of the named data source as points. Construction stores the provider
 * and source name, builds the controls and fills every column list through reloadLists. The
 * refresh button repeats that fill, and the run button calls runAnalysis, which builds a query
 * (optionally limited to a value range on one column) and shows the result in a new PlotLayer.
 * After a run, presses on the chart reach onValueChanged, which finds the point under the press
 * and publishes its id on EventBus.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class SettingsSplitPane extends JSplitPane implements ActionListener, Observer {

	
	public String name;

	protected boolean useFlag = false;

	protected AppState config;
	protected Database dataProvider;
	protected ArrayList<String> names = null;
	protected DataTable result = null;
	protected PlotLayer layer;

	protected ChartContainer chartHolder = new ChartContainer(false);
	protected PressListener selection = new PressListener(1);

	
	protected OptionsPanel optionsPanel = new OptionsPanel();
	protected SelectionBox xCombo = new SelectionBox();
	protected SelectionBox yCombo = new SelectionBox();
	protected SelectionBox zCombo = new SelectionBox();
	protected JButton refreshButton = new JButton(strings[3]);
	protected JButton runButton = new JButton(strings[4]);

	protected JCheckBox basemapCheck = new JCheckBox(strings[6]);
	protected JCheckBox rangeCheck = new JCheckBox(strings[2]);
	protected SelectionBox rangeCombo = new SelectionBox();
	protected JTextField minField = new JTextField(strings[1]);
	protected JTextField maxField = new JTextField(strings[0]);

	public SettingsSplitPane(Database provider_, String key_,
			AppState config_) {
		// JSplitPane orientation 1 is HORIZONTAL_SPLIT, so the left and right components set below
		// sit side by side.
		super(1);
		try {
			dataProvider = provider_;
			config = config_;

			name = key_;
			// Case-insensitive match against two fixed names; the first of them also decides in
			// onValueChanged which selection event is sent.
			useFlag = key_.equalsIgnoreCase(strings[8]) || key_.equalsIgnoreCase(strings[7]);

			setRightComponent(chartHolder);
			setLeftComponent(optionsPanel);

			optionsPanel.addTab( strings[5], buildControls());
			// Fills the column lists at once, so the user can choose fields without pressing
			// refresh first. Any failure in this constructor is logged and leaves the pane partly
			// built.
			reloadLists();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Builds the range-filter section: a checkbox, a column combo, and min and max fields. It
	 * returns null on failure, and that null is then passed on to the caller's addComponent.
	 */
	protected JComponent buildSettingsPanel() {
		try {
			FormPanel panel = new FormPanel(Orientation.Vertical, 0, strings[18]);
			panel.addComponent(rangeCheck, 0);
			// Starts unchecked, so runAnalysis uses the unfiltered query until the user opts in.
			rangeCheck.setSelected(false);

			FormPanel panel_Range = panel.addPanel(
					Orientation.Horizontal, 0, null, 0);
			panel_Range.addLabel( strings[17], 2, 0);
			panel_Range.addComponent(rangeCombo, 10);
			panel.addLabel( strings[16], 2, 0);
			
			FormPanel panel_Values = panel.addPanel(Orientation.Horizontal, 0, null, 0);
			panel_Values.addComponent(minField, 10);
			panel_Values.addLabel( strings[19], 2, 0);
			panel_Values.addComponent(maxField, 10);

			LayoutUtil.configure(panel, -2, null, true);

			return panel;
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	/**
	 * Registers this pane as an observer of the three field combos. Their changes reach
	 * onValueChanged, which ignores any source other than the press listener.
	 */
	protected JComponent buildControls() {
		try {
			xCombo.getNotifier().addObserver(this);
			yCombo.getNotifier().addObserver(this);
			zCombo.getNotifier().addObserver(this);

			FormPanel mainPanel = new FormPanel(Orientation.Vertical, 3, null);
			mainPanel.addComponent(refreshButton, 0);
			refreshButton.addActionListener(this);

			// Three rows, each with a label in column 0 and its combo in column 1.
			FormLayout grid = mainPanel.addGrid(0, strings[13], 0);
			int row = 0;
			grid.addCell(new JLabel(strings[12]), row, 0, 1.0, 0.0);
			grid.addCell(xCombo, row, 1, 1.0, 10.0);
			row++;
			grid.addCell(new JLabel(strings[14]), row, 0, 1.0, 0.0);
			grid.addCell(yCombo, row, 1, 1.0, 10.0);
			row++;
			grid.addCell(new JLabel(strings[15]), row, 0, 1.0, 0.0);
			grid.addCell(zCombo, row, 1, 1.0, 10.0);
			LayoutUtil.configure(grid, -2, null, true);
							
			mainPanel.addComponent(buildSettingsPanel(), 0);

			mainPanel.addComponent(basemapCheck, 0);
			mainPanel.addComponent(runButton, 0);
			runButton.addActionListener(this);

			mainPanel.addFiller(10);

			return mainPanel;
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == refreshButton) {
				reloadLists();
				return;
			}
			if (e.getSource() != runButton) {
				return;
			}
			runAnalysis();
		} catch (Exception e2) {
			ErrorLog.log(e2);
		}
	}

	/**
	 * Combo notifications also arrive here and are dropped, because only the press listener is
	 * handled. layer is null before the first run and is reset at the start of each run, so
	 * presses that come in between are ignored.
	 */
	public void onValueChanged(Object source, Object arg) {
		try {
			if (source != selection) {
				return;
			}
			if (layer != null) {
				int id = layer.findPointAt(selection.pressX, selection.pressY);
				// For the first fixed name only the primary selection is sent, unless debugMode
				// also lets the secondary one through; every other name gets only the secondary
				// selection.
				if (name.equalsIgnoreCase(strings[8])) {
					EventBus.selectPrimary(this, id);
					if (!ResultsTabs.debugMode) {
						return;
					}
				}
				EventBus.selectSecondary(this, id);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected void runAnalysis() {

		// In debug mode both the ranged and unranged branches run below, and likewise both
		// layer-type branches, so the unranged query and the Normal type win.
		boolean flag = ResultsTabs.debugMode;
		try {
			// Clearing these first means presses cannot map to an earlier layer while the new one
			// is being built.
			layer = null;
			result = null;
			LayerEditSession editor = chartHolder.getSession();
			editor.begin();
			editor.clear();

			// Check if data fields exist
			if (xCombo.getItemCount() < 1) {
				// With no columns listed, the chart stays cleared and no query is made.
				return;
			}

			// Get data fields
			String xField = xCombo.getSelectedItem();
			String yField = yCombo.getSelectedItem();
			String zField = zCombo.getSelectedItem();
			chartHolder.setXTitle(xField);
			chartHolder.setYTitle(yField);
			chartHolder.setZTitle(zField);

			// Get data
			boolean ranged = rangeCheck.isSelected();
			if (ranged) {
				String rangeField = rangeCombo.getSelectedItem();
				double minValue = SwingUtil.readDoubleFieldClamped( minField,
						-9998.0, -1.0E50, 1.0E50);
				// The max read passes minValue where the min read passes -1.0E50, so the max
				// bounds depend on the min that was read first.
				double maxValue = SwingUtil.readDoubleFieldClamped(maxField,
						100000.0, minValue, 1.0E50);
				// Nine arguments fill the format in this order: the x, y and z fields, the
				// suffixed name, the name, then the range column and min, and the range column and
				// max. The format's placeholders must follow this order.
				String request = String.format(strings[10],xField, yField, zField,name + strings[9], name, rangeField,
								minValue, rangeField, maxValue);
				result = getProvider().query(name, request, ColumnNames.DEFAULT);
			}
			if (!ranged || flag) {
				String request = String.format(strings[11], xField,
						yField, zField, name + strings[9], name);
				result = getProvider().query(name, request, ColumnNames.DEFAULT);
			}

			// Choose basemap or normal layer type
			boolean basemap = basemapCheck.isSelected();
			if (basemap) {
				editor.getView().setLayerType(LayerType.Basemap);
			}
			if (!basemap || flag) {
				editor.getView().setLayerType(LayerType.Normal);
			}
			// Create new plot layer
			layer = new PlotLayer();
			layer.drawPoints = true;
			layer.setData(result);
			layer.setXLabel(xField);
			layer.setYLabel(yField);
			layer.setZField(zField);
			layer.size = 5;
			layer.marker = MarkerShape.FilledOval;

			// Add plot layer to chart
			editor.addLayer(layer, -9999);

			// Finalize changes, and mouse management
			editor.end();
			editor.refresh();
			editor.addTool(selection);
			selection.addObserver(this);
		} catch (Exception e) {
			ErrorLog.log(e);
			// A failed query or build leaves result null.
			result = null;
		}
	}

	/**
	 * One column-name list from the provider feeds all four combos, so they always offer the same
	 * fields.
	 */
	protected void reloadLists() {
		try {
			names = getProvider().getColumnNames(name);
			xCombo.setItems(names);
			yCombo.setItems(names);
			zCombo.setItems(names);
			rangeCombo.setItems(names);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Single access point for the provider used by queries and column lookups.
	 */
	protected Database getProvider() {
		try {
			return dataProvider;
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	/**
	 * Built like the other panels' string tables: each character is XORed with one of five keys
	 * cycled by position modulo 5, and each result is interned.
	 */
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			if (chars.length > 0)
			do {
				int key;
				switch (pos % 5) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 64;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 71;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
