/*
 * Builds a horizontal split panel with controls and a small line-drawing chart on the left and a
 * row of profile plots on the right. Control events all lead to updatePlot, which rebuilds the
 * small chart's layers from project tables, either whole or filtered to one chosen profile, and
 * then adds the series of the visible plots. When the user finishes drawing a line on the small
 * chart, its endpoints and the delay value are applied to one plot's series. The plot that
 * receives each line cycles through the visible plots via currentIndex, which the count combo
 * resets.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Observer receives delayModel and profileSelector notifications, ActionListener serves the check
 * box, buttons and source radios, and ItemListener serves only the count combo.
 */
public class DelayTimeModelProfileWidget extends JSplitPane implements Observer, ActionListener, ItemListener, NamedItem
{
	protected JRadioButton radioAll = new JRadioButton(DelayTimeModelProfileWidget.strings[17]);
	protected JRadioButton radioSelected = new JRadioButton(DelayTimeModelProfileWidget.strings[13]);
	protected ButtonGroup sourceGroup = new ButtonGroup();
	protected SelectionBox profileSelector = new SelectionBox();
	protected JButton refreshButton;
	protected JButton applyButton;
	protected ChartContainer chartPanel;
	protected MultiChartPanel plotPanel;
	protected LineTool delayModel = new LineTool();
	protected JRadioButton radioLeft = new JRadioButton(DelayTimeModelProfileWidget.strings[15]);
	protected JRadioButton radioRight = new JRadioButton(DelayTimeModelProfileWidget.strings[14]);
	protected ButtonGroup sideGroup = new ButtonGroup();
	protected JTextField delayField = new JTextField(DelayTimeModelProfileWidget.strings[16]);
	protected int profileCount = 4;
	/**
	 * Index of the plot that receives the next drawn line.
	 */
	protected int currentIndex = 0;
	protected JComboBox<String> countCombo = new JComboBox<String>();
	protected JCheckBox enableCheck = new JCheckBox(DelayTimeModelProfileWidget.strings[18]);
	/**
	 * Filled once by the static block and read by fixed index, so the table must hold at least 19
	 * entries.
	 */
	private static final String[] strings;

	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			strings[n] = decode(encoded[n]);
		}
	}

	// Reverses the XOR encoding of the text table
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		// The key depends only on n % 5, so positions 2 and 7 share one key; because XOR undoes
		// itself, decoding twice returns the input.
		for(int n = 0; n < chars.length; n++)
		{
			int key;
			switch(n % 5)
			{
				case 0:
					key = 96;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 80;
					break;
			}
			chars[n] = (char)(chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public String getTitle()
	{
		return strings[11];
	}

	@Override
	public String getSubtitle()
	{
		return strings[7];
	}

	@Override
	public String getLabel2()
	{
		return strings[12];
	}

	@Override
	public boolean isAvailable()
	{
		return true;
	}

	public DelayTimeModelProfileWidget()
	{
		// Steps run in order: buildControlPanel creates chartPanel and fills countCombo, which the
		// plot panel setup and updatePlot read afterwards. Any exception is only logged, leaving a
		// partly built widget.
		super(JSplitPane.HORIZONTAL_SPLIT);
		
		try
		{			
			setLeftComponent(buildControlPanel());

			plotPanel = new MultiChartPanel(profileCount);
			setRightComponent(plotPanel);
			// Column count is the combo index plus one, so the default index 2 shows three plots.
			plotPanel.setColumnCount(countCombo.getSelectedIndex() + 1);

			loadProfiles();
			updatePlot();
		
			delayModel.symmetric = false;
			// Registering here routes line-tool changes to onValueChanged.
			delayModel.addObserver(this);
			chartPanel.getSession().addTool(delayModel);
			chartPanel.getSession().refresh();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected JComponent buildControlPanel()
	{
		// Controls go on the left; the profile plots go on the right
		
		JComponent component = null;
		
		try
		{
			FormPanel p = new FormPanel(Orientation.Vertical, 0, null);

			// Each entry t stands for t plots, so combo index i means i + 1 plots.
			for(int t = 1; t <= profileCount; t++)
			{
				String count = Integer.toString(t) + strings[5];
				countCombo.addItem(count);

				if(DebugFlags.singlePass)
				{
					break;
				}
			}

			// The listener is added after the selection, so filling and presetting the combo fire
			// no itemStateChanged before plotPanel exists.
			countCombo.setSelectedIndex(2);
			countCombo.addItemListener(this);
			p.addComponent(countCombo, 0);

			p.addComponent(enableCheck, 0);
			enableCheck.setSelected(true);
			enableCheck.addActionListener(this);

			FormLayout layout = p.addGrid(3, strings[6], 0);
			int i = 0;
			layout.addRow(i++, radioLeft, radioRight);
			layout.addRow(i++, new JLabel(strings[1]), delayField);
			sideGroup.add(radioLeft);
			sideGroup.add(radioRight);
			radioRight.setSelected(true);

			FormPanel q = p.addPanel(0, strings[4], 0);
			q.addComponent(radioAll, 0);
			q.addComponent(radioSelected, 0);
			q.addComponent(profileSelector, 0);
			refreshButton = q.addButton(strings[3], this, 0);
			applyButton = q.addButton(strings[2], this, 0);
			profileSelector.setCaption(strings[0]);
			// Stays disabled until radioSelected is chosen in actionPerformed.
			profileSelector.setEnabled(false);
			profileSelector.getNotifier().addObserver(this);

			sourceGroup.add(radioAll);
			sourceGroup.add(radioSelected);
			radioAll.setSelected(true);
			radioAll.addActionListener(this);
			radioSelected.addActionListener(this);

			LayoutUtil.configure(p, -2, null, true);

			chartPanel = new ChartContainer(true);
			chartPanel.enableAxes(false, false);
			p.addComponent(chartPanel, 10);
			
			component = p;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}

		// Null is returned if building failed.
		return component;
	}

	protected void updatePlot()
	{
		try
		{
			System.out.println(strings[9]);

			LayerEditSession session = chartPanel.getSession();
			chartPanel.setLabel("");

			// Remove all layers
			session.clear();

			// Both radios share a button group, so at most one of these branches adds layers.
			if(radioAll.isSelected())
			{
				PlotLayer layer = ProjectTableUtil.get(strings[10]);
				layer.marker = MarkerShape.FilledSquare;
				session.addLayer(layer, -9999);

				layer = ProjectTableUtil.get(strings[8]);
				layer.marker = MarkerShape.FilledSquare;
				session.addLayer(layer, -9999);
			}

			if(radioSelected.isSelected())
			{
				String profile = profileSelector.getSelectedItem();
				chartPanel.setLabel(profile);
				
				PlotLayer layer = ProjectTableUtil.createProfileLayer(strings[10], profile);
				session.addLayer(layer, -9999);

				layer = ProjectTableUtil.createProfileLayer(strings[8], profile);
				session.addLayer(layer, -9999);
			}
			
			// Adds series 0 through the combo index, matching the visible plot count: index 2 adds
			// three series.
			for(int p = 0; p <= countCombo.getSelectedIndex(); p++)
			{
				session.addSeries(plotPanel.seriesList.get(p), Series.PLOT_ORDER);

				if(DebugFlags.singlePass)
				{
					break;
				}
			}

			// Put the basemap at the end
			session.getView().setLayerType(LayerType.Basemap);

			session.refresh();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected void loadProfiles()
	{
		try
		{
			ArrayList list = ProjectTableUtil.listProfiles();
			profileSelector.setItems(list);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event)
	{
		try
		{
			if(event.getSource() != countCombo)
			{				
				return;
			}

			// Changing the plot count restarts line application at the first plot.
			currentIndex = 0;

			plotPanel.setColumnCount(countCombo.getSelectedIndex() + 1);
			updatePlot();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			AppContext.markActivity();
			if(event.getSource() == enableCheck)
			{
				// Does not return, but none of the checks below match this source.
				plotPanel.setAllEnabled(enableCheck.isSelected());
			}
			
			if(event.getSource() == refreshButton)
			{
				loadProfiles();
				return;
			}

			// Apply only replots, as a radio change does, and syncs the selector's enabled state
			// with radioSelected.
			if(radioAll == event.getSource() || radioSelected == event.getSource() || applyButton == event.getSource())
			{
				profileSelector.setEnabled(radioSelected.isSelected());
				updatePlot();
			}
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected void applyDelayToProfile()
	{
		try
		{
			// Raises a negative index to 0, one step at a time.
			while(currentIndex < 0)
			{
				currentIndex++;
				if(DebugFlags.singlePass)
				{
					break;
				}
			}
			
			// Wraps past the last visible plot: with combo index 1 (two plots), an index of 2
			// becomes 0.
			if(currentIndex > countCombo.getSelectedIndex())
			{
				currentIndex = 0;
			}

			Series series = plotPanel.seriesList.get(currentIndex);
			double delay = SwingUtil.readDoubleFieldClamped(delayField, 100.0, 1.0, 10000.0);

			// Right radio selected passes true as the side flag.
			series.applyLine(delayModel.startRealX, delayModel.startRealY,
					  delayModel.endRealX, delayModel.endRealY,
					  radioRight.isSelected(), delay);

			(plotPanel.chartPanels.get(currentIndex)).getSession().refresh();
			updatePlot();

			// Moves to the next plot, so with three plots successive lines go to 0, 1, 2, 0 and so
			// on.
			currentIndex++;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void onValueChanged(Object source, Object arg)
	{
		try
		{
			if(source == delayModel)
			{
				// Skips events while the line is being dragged or clicked, so only a finished line
				// is applied.
				if(delayModel.dragging || delayModel.clicked)
				{
					return;
				}
				applyDelayToProfile();
			}

			// A new profile choice rebuilds the chart layers.
			if(source == profileSelector)
			{
				updatePlot();
			}
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
