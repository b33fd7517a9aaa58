/*
 * Builds a horizontal split view. The left side docks a profile panel, a form of numeric run
 * settings, a sequence configuration and a pick control. The right side holds tabs for a summary,
 * a chart console with a refresh button, a detail panel and one to three chart panels. Button
 * clicks, tab changes, bus events and observer callbacks lead into three methods: recompute
 * redraws the console from the current transect, refreshPanels pushes the transect to the result
 * tabs, and openReport fills a task from the form and hands it to the application context. Every
 * handler logs and swallows its own exceptions.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The widget listens to its own buttons, its tabs, the sequence processor, the event bus and the
 * press selector, and it tells these sources apart by comparing the source against its fields.
 */
public class LwrsWidget extends JSplitPane implements ItemListener, Observer,
    EventBusListener, ActionListener, ChangeListener, NamedItem {
  /**
   * This single instance is passed to the detail panel and to every chart panel.
   */
  protected SettingsStore settings = new SettingsStore();
  protected ProfilePanel profilePanel;
  protected DockPanel dock = new DockPanel();
  protected ConfigFlags sequencePanel;
  /**
   * Taken from sequencePanel in createLeftPanel. It must be set before createRightPanel runs,
   * because that method hands it to the detail and chart panels. openReport prepares it before
   * giving it to the task.
   */
  protected AudioProcessor sequenceModel;
  protected JTabbedPane tabs = new JTabbedPane();
  
  protected PickControl pickControl;
  protected FormLayout inputGrid;
  /**
   * The initial texts come from the static string table, which class initialization fills before
   * any instance field initializer runs.
   */
  protected JTextField minField = new JTextField(strings[29]);
  protected JTextField maxField = new JTextField(strings[27]);
  protected JTextField countField = new JTextField(strings[26]);
  protected JTextField lowField = new JTextField("");
  protected JTextField highField = new JTextField(strings[25]);
  protected JTextField stepField = new JTextField("");
  protected JTextField startField = new JTextField(strings[30]);
  protected JTextField endField = new JTextField(strings[29]);
  protected JTextField sizeField = new JTextField(strings[28]);
  protected JButton exportButton;
  protected SummaryPanel summaryPanel;
  protected DetailPanel detailPanel;
  /**
   * createRightPanel replaces this list with a new one. It holds a single panel when
   * SettingsStore.mode is nonzero and three otherwise.
   */
  protected ArrayList<ChartPanel> chartPanels = new ArrayList<ChartPanel>();
  protected JButton refreshButton;
  protected ChartContainer console;
  /**
   * Each recompute blanks it and turns it red, then sets it to the reason no plot was drawn. It
   * stays blank when the plot succeeds.
   */
  protected JLabel statusLabel = new JLabel("", JLabel.LEFT);
  /**
   * Null until the first recompute creates it. Its pressX value drives selectClosestTab.
   */
  protected PressListener selector;

  @Override
  public String getTitle() {
    return strings[14];
  }

  @Override
  public String getSubtitle() {
    return strings[3];
  }

  @Override
  public String getLabel2() {
    return strings[3];
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  /**
   * Returns the transect from the profile panel, or null if that call throws. In that case the
   * stack trace is printed instead of being sent to ErrorLog. recompute and openReport test for
   * null before using the result.
   */
  public Transect getProfile() {
    try {
      return profilePanel.getTransect();
    } catch (Exception err) {
      err.printStackTrace(); return null;
    }
  }

  public LwrsWidget() {
    super(HORIZONTAL_SPLIT);
    try {
      // The left side is built first because it creates sequenceModel, which the right side passes
      // to its detail and chart panels.
      setLeftComponent(createLeftPanel());
      setRightComponent(createRightPanel());
      // Registration comes last, so onEvent can only run once both sides have been built.
      EventBus.getInstance().register(this);
    } catch (Exception err) {
      ErrorLog.log(err);
    }
  }

  /**
   * Adds the panels to the dock in slot order. On any exception it logs and returns null, so
   * setLeftComponent receives null.
   */
  protected JComponent createLeftPanel() {
    try {
      profilePanel = new ProfilePanel(false, this, 0);
      dock.addPanel(DockSlot.Profile, profilePanel, strings[18]);
      sequencePanel = new ConfigFlags(strings[3],
          RunMode.Interactive);
      sequenceModel = sequencePanel.getProcessor();
      sequenceModel.addListener(this);

      dock.addPanel(DockSlot.Diagram, createRunPanel(), strings[20]);
      dock.addPanel(DockSlot.Sequence, sequencePanel, strings[17]);
      pickControl = new PickControl();
      dock.addPanel(DockSlot.PickControl, pickControl, strings[19]);
      return dock;
    } catch (Exception err) {
      ErrorLog.log(err); return null;
    }
  }

  /**
   * The order of the tabs fixes their indices. The summary is index 0, which selectClosestTab
   * selects. The console panel is index 1, which makes stateChanged recompute. The detail panel is
   * 2 and the chart panels follow.
   */
  protected JComponent createRightPanel() {
    try {
      tabs.addChangeListener(this);
      summaryPanel = new SummaryPanel(null);
      tabs.addTab(strings[33], summaryPanel);
      FormPanel panel2 = FormPanel.create(3, null);
      FormPanel formPanel = panel2.addPanel(3, null, 0);
      refreshButton = formPanel.addButton(strings[35], this, 0);
      formPanel.addComponent(statusLabel, 10);

      console = new ChartContainer(false);

      panel2.addComponent(console, 10);
      tabs.addTab(strings[32], panel2);
      detailPanel = new DetailPanel(settings, null, sequenceModel);
      tabs.addTab(strings[34], detailPanel);
      chartPanels = new ArrayList<ChartPanel>();

      // Chart tabs are titled with a shared prefix followed by 1, 2 or 3. A nonzero
      // SettingsStore.mode stops the loop after the first panel.
      for (int n = 1; n <= 3; ++n) {
        ChartPanel chartPanel = new ChartPanel(settings, null, sequenceModel);
        chartPanels.add(chartPanel);
        tabs.addTab(strings[31] + Integer.toString(n), chartPanel);
        if (SettingsStore.mode!=0) break;
      }
      return tabs;
    } catch (Exception err) {
      ErrorLog.log(err); return null;
    }
  }

  /**
   * Stacks the input form, a raised label and the export button. actionPerformed routes clicks on
   * that button to openReport.
   */
  protected JComponent createRunPanel() {
    try {
      FormPanel panel = FormPanel.create(4, null);
      panel.addComponent(createInputForm(), 0);
      JLabel label = new JLabel(strings[1]);
      label.setBorder(BorderFactory.createRaisedBevelBorder());
      label.setBackground(Color.yellow);
      panel.addComponent(label, 0);
      exportButton = panel.addButton(strings[0], this, 0);
      panel.addSpacing(10);
      return panel;
     } catch (Exception err) {
      ErrorLog.log(err); return null;
    }
  }

  protected JComponent createInputForm() {
    try {
      FormLayout inputGrid = new FormLayout(0, strings[10]);
      // Row positions come from a running counter, so inserting a row here moves every row below
      // it down by one.
      int n = 0;
      inputGrid.addRow(n++, new JLabel(strings[9]), minField);
      inputGrid.addRow(n++, new JLabel(strings[6]), maxField);
      inputGrid.addRow(n++, new JLabel(strings[5]), countField);
      inputGrid.addRow(n++, new JLabel(strings[12]), lowField);
      inputGrid.addRow(n++, new JLabel(strings[11]), highField);
      inputGrid.addRow(n++, new JLabel(strings[4]), stepField);
      inputGrid.addRow(n++, new JLabel(strings[7]), sizeField);
      inputGrid.addRow(n++, new JLabel(strings[13]), startField);
      inputGrid.addRow(n++, new JLabel(strings[8]), endField);
      return inputGrid;
    } catch (Exception err) {
      ErrorLog.log(err); return null;
    }
  }

  /**
   * Marks the request inactive, then reads each field through a bounded numeric read and passes
   * the result to the request.
   */
  protected void applyFieldValues(ProfileRequest solver) {
    try {
      solver.active = false;
      double xmin1 = SwingUtil.readDoubleFieldClamped(startField, 0., 0., 25000.);
      // The third argument of each upper-end read is the lower-end value plus 100. For example, a
      // start read as 500 passes 600 here, so the lower value must be read first.
      double xmax1 = SwingUtil.readDoubleFieldClamped(endField, 0., xmin1 + 100., 30000.);
      solver.setXRange(xmin1, xmax1);
      double vmin = SwingUtil.readDoubleFieldClamped(minField, 1000., 10., 25000.);
      // As with the x range, a minimum read as 1000 gives 1100 as this read's third argument.
      double vmax = SwingUtil.readDoubleFieldClamped(maxField, 7000., vmin + 100., 30000.);
      int count = SwingUtil.readIntFieldClamped(countField, 50, 20, 200);
      solver.setVelocityRange(vmin, vmax);
      solver.setCount(count);
      double tauMin = SwingUtil.readDoubleFieldClamped(lowField, 100., 0., 3000.);
      double tauMax = SwingUtil.readDoubleFieldClamped(highField, 2000., tauMin + 100., 100000.);
      double dt = SwingUtil.readDoubleFieldClamped(stepField, 8., 1., 32.);
      solver.setTauRange(tauMin, tauMax);
      solver.setStep(dt);
      solver.setSize(SwingUtil.readDoubleFieldClamped(sizeField, 25., 5., 200.));
    } catch (Exception err) {
      ErrorLog.log(err);
    }
  }

  /**
   * Prints the selected index to standard output. Only selecting the console tab at index 1
   * triggers a recompute, so moving to that tab always redraws it from the current transect.
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    try {
      System.out.println(strings[2] + tabs.getSelectedIndex());
      if (tabs.getSelectedIndex() == 1) recompute();
    } catch (Exception err) {
      ErrorLog.log(err);
    }
  }

  /**
   * Sources other than these two buttons are ignored.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == exportButton) openReport();
      else if (e.getSource()==refreshButton)

        recompute();
    } catch (Exception err) {
      ErrorLog.log(err);
    }
  }

  /**
   * Resets the session's contents, overlays and view before deciding what to draw, so a failed
   * check leaves an empty plot with only a status message. The checks run in order: a missing
   * transect, an invalid data index, then fewer than one pick. Only when all three pass are the
   * matrix, the pick table and the selector tool added.
   */
  public void recompute() {
    try {
      statusLabel.setText(" ");
      statusLabel.setForeground(Color.red);
      Transect profile = getProfile();
      console.setLabel(strings[24]);
      LayerEditSession ls = console.getSession();

      ls.clear();
      ls.clearOverlays();
      ls.resetView();
      // The selector is created once, so this widget is added as its observer only once. Later
      // recomputes reuse it and just add it as a tool to the cleared session.
      if (selector == null) {
        selector = new PressListener(1);
        selector.addObserver(this);
      }

      if (profile == null) {
        statusLabel.setText(strings[23]);
      } else if (!profile.getDataIndex().isValid())
        statusLabel.setText(strings[22]);
      else if (profile.getProfileTable().getPickCount() < 1)
        statusLabel.setText(strings[21]);
      else {
        Matrix solution = profile.buildProfileMatrix();
        ls.addMatrix(solution, -9999);
        TransectPickTable table = profile.getProfileTable();
        ls.addTable(table, -9999);
        ls.addTool(selector);
      }

      // This runs in every branch, including those that only set a message, so an empty plot is
      // still given the layer type and refreshed.
      ls.getView().setLayerType(LayerType.Inverted);
      ls.refresh();
    } catch (Exception err) {
      ErrorLog.log(err);
    }
  }

  /**
   * Finds the table item whose offset is closest to the last press position, adding 10 to the
   * distance of items with no picks. It then selects that row in the summary and switches to tab
   * 0. Because the comparison is strict, ties keep the earlier item. For example, with pressX at
   * 500, an item at offset 480 with no picks scores 30 and a later item at 530 with picks also
   * scores 30, so the first item wins.
   */
  protected void selectClosestTab() {
    try {
      TransectPickTable table = getProfile().getProfileTable();
      int dx = selector.pressX;
      int match = 0;
      // This is the starting best distance. If no item comes closer than 100000, match stays at 0.
      int r = 100000;
      for (int n = 0; n < table.getItemCount(); ++n) {
        SolutionItem item = table.getItem(n);
        int difference = Math.abs(item.offset - dx);
        if (item.getPickCount() < 1) difference += 10;
        if (difference < r) { match = n; r = difference; }
        // With a nonzero mode only item 0 is examined, so row 0 is always selected.
        if (SettingsStore.mode!=0) break;
      }

      summaryPanel.selectRow(match);
      tabs.setSelectedIndex(0);
    } catch (Exception err) {
      ErrorLog.log(err);
    }
  }

  /**
   * Checks that a transect exists and that its maximum time is at least 1. If either check fails
   * it shows an error dialog and returns, for example for a maximum time of 0.5. Only after both
   * checks pass does it fill the solver from the form, prepare the sequence processor, attach the
   * processor to the task and make the task the application view.
   */
  public void openReport() {
    try {
      HvaSemblanceTask task = new HvaSemblanceTask();
      task.input = getProfile();
      if (task.input == null) {
        JOptionPane.showMessageDialog(null, strings[16],
            "", JOptionPane.ERROR_MESSAGE);
        return;
      }
      double tmax = task.input.getMaxTime();
      if (tmax < 1) {
        JOptionPane.showMessageDialog(null, strings[15], "",
            JOptionPane.ERROR_MESSAGE); return;
      }
      applyFieldValues(task.solver);
      sequenceModel.prepare();
      task.profileFactory = sequenceModel;
      AppContext.getInstance().setView(task);
    } catch (Exception err) {
      ErrorLog.log(err);
    }
  }

  /**
   * Calls getProfile again for each panel instead of reusing one result. With a nonzero mode only
   * the first chart panel is updated.
   */
  public void refreshPanels() {
    try {
      summaryPanel.setProfile(getProfile());
      detailPanel.setProfile(getProfile());
      for (ChartPanel chartPanel : chartPanels) {
        chartPanel.setProfile(getProfile());
        if (SettingsStore.mode!= 0) break;
      }

    } catch (Exception err) {
      ErrorLog.log(err);
    }
  }

  /**
   * Only the semblance-recomputed event is handled. Any other type returns at once.
   */
  public void onEvent(EventType type, Object source, Object data) {
    try {
      if (type !=EventType.ProfileSemblanceRecomputed) return;
      refreshPanels();
    } catch (Exception err) {
      ErrorLog.log(err);
    }
  }

  /**
   * Required by ItemListener; it does nothing.
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
  }

  /**
   * A press reported by the selector jumps to the nearest table row. A change reported by
   * profilePanel refreshes the result tabs. Other sources are ignored.
   */
  public void onValueChanged(Object source, Object data) {
    try {
      if (source == selector) selectClosestTab(); else if (source ==profilePanel) refreshPanels();
    } catch (Exception err) {
      ErrorLog.log(err);
    }
  }

  /**
   * Every use such as strings[14] picks an entry by position, so the order in which entries are
   * stored decides which text each label gets.
   */
  private static final String[] strings;

  // Decodes the string table: each character is XOR-ed with a five-value key by position
  static {
    // The array has 36 slots, one for each state from 0 to 35.
    String[] a = new String[3 * 12];
    int n = 0;
    byte state = 0;
    int mask = 0;
    String s = "";
    decode:
    while (true) {
      char[] t = s.toCharArray();
      // mask is both the character index and the position in the key. It restarts at 0 for each
      // entry, so every string begins at the first key value.
      for (; mask < t.length; mask++)
        t[mask] = (char) (t[mask] ^ (mask % 5 == 0 ? 24 : mask % 5 == 1 ? 111 : mask % 5 == 2 ? 110 : mask % 5 == 3 ? 83 : 7));
      // intern returns the shared canonical instance for equal text.
      String s2 =  new String(t).intern();
      switch (state) {
        // Every case follows the same pattern. n equals state on entry, so a[state] is filled,
        // then s and mask are reset and both counters move to the next slot.
        case 0: {
          a[n] = s2;
          state = 1;
          s = "";
          n = 1;
          mask = 0;
          break;
        }
        case 1: {
          a[n] = s2;
          state = 2;
          s = "";
          n = 2;
          mask = 0;
          break;
        }
        case 2: {
          a[n] = s2;
          state = 3;
          s = "";
          n = 3;
          mask = 0;
          break;
        }
        case 3: {
          a[n] = s2;
          state = 4;
          s = "";
          n = 4;
          mask = 0;
          break;
        }
        case 4: {
          a[n] = s2;
          state = 5;
          s = "";
          n = 5;
          mask = 0;
          break;
        }
        case 5: {
          a[n] = s2;
          state = 6;
          s = "";
          n = 6;
          mask = 0;
          break;
        }
        case 6: {
          a[n] = s2;
          state = 7;
          s = "";
          n = 7;
          mask = 0;
          break;
        }
        case 7: {
          a[n] = s2;
          state = 8;
          s = "";
          n = 8;
          mask = 0;
          break;
        }
        case 8: {
          a[n] = s2;
          state = 9;
          s = "";
          n = 9;
          mask = 0;
          break;
        }
        case 9: {
          a[n] = s2;
          state = 10;
          s = "";
          n = 10;
          mask = 0;
          break;
        }
        case 10: {
          a[n] = s2;
          state = 11;
          s = "";
          n = 11;
          mask = 0;
          break;
        }
        case 11: {
          a[n] = s2;
          state = 12;
          s = "";
          n = 12;
          mask = 0;
          break;
        }
        case 12: {
          a[n] = s2;
          state = 13;
          s = "";
          n = 13;
          mask = 0;
          break;
        }
        case 13: {
          a[n] = s2;
          state = 14;
          s = "";
          n = 14;
          mask = 0;
          break;
        }
        case 14: {
          a[n] = s2;
          state = 15;
          s = "";
          n = 15;
          mask = 0;
          break;
        }
        case 15: {
          a[n] = s2;
          state = 16;
          s = "";
          n = 16;
          mask = 0;
          break;
        }
        case 16: {
          a[n] = s2;
          state = 17;
          s = "";
          n = 17;
          mask = 0;
          break;
        }
        case 17: {
          a[n] = s2;
          state = 18;
          s = "";
          n = 18;
          mask = 0;
          break;
        }
        case 18: {
          a[n] = s2;
          state = 19;
          s = "";
          n = 19;
          mask = 0;
          break;
        }
        case 19: {
          a[n] = s2;
          state = 20;
          s = "";
          n = 20;
          mask = 0;
          break;
        }
        case 20: {
          a[n] = s2;
          state = 21;
          s = "";
          n = 21;
          mask = 0;
          break;
        }
        case 21: {
          a[n] = s2;
          state = 22;
          s = "";
          n = 22;
          mask = 0;
          break;
        }
        case 22: {
          a[n] = s2;
          state = 23;
          s = "";
          n = 23;
          mask = 0;
          break;
        }
        case 23: {
          a[n] = s2;
          state = 24;
          s = "";
          n = 24;
          mask = 0;
          break;
        }
        case 24: {
          a[n] = s2;
          state = 25;
          s = "";
          n = 25;
          mask = 0;
          break;
        }
        case 25: {
          a[n] = s2;
          state = 26;
          s = "";
          n = 26;
          mask = 0;
          break;
        }
        case 26: {
          a[n] = s2;
          state = 27;
          s = "";
          n = 27;
          mask = 0;
          break;
        }
        case 27: {
          a[n] = s2;
          state = 28;
          s = "";
          n = 28;
          mask = 0;
          break;
        }
        case 28: {
          a[n] = s2;
          state = 29;
          s = "";
          n = 29;
          mask = 0;
          break;
        }
        case 29: {
          a[n] = s2;
          state = 30;
          s = "";
          n = 30;
          mask = 0;
          break;
        }
        case 30: {
          a[n] = s2;
          state = 31;
          s = "";
          n = 31;
          mask = 0;
          break;
        }
        case 31: {
          a[n] = s2;
          state = 32;
          s = "";
          n = 32;
          mask = 0;
          break;
        }
        case 32: {
          a[n] = s2;
          state = 33;
          s = "";
          n = 33;
          mask = 0;
          break;
        }
        case 33: {
          a[n] = s2;
          state = 34;
          s = "";
          n = 34;
          mask = 0;
          break;
        }
        case 34: {
          a[n] = s2;
          state = 35;
          s = "";
          n = 35;
          mask = 0;
          break;
        }
        case 35: {
          // The last entry is stored here, and the labeled break is the only way out of the loop.
          a[n] = s2;
          break decode;
        }
      }
    }
    // The field is assigned once, after all 36 entries have been stored.
    strings = a;
  }


}
