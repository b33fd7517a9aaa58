/*
 * Builds a Swing panel with three tabs: a log view, a tables view with run controls, a progress
 * bar, four result tables and a chart, and a file view with a path combo and a selection handler.
 * The load button fills the combo from app.files, and choosing an entry opens that file into the
 * selection handler. The run button starts recalculate, which opens every file, then hands each
 * one to processFile to decode records in blocks and feed two ColumnSums, and finally rebuilds the
 * tables and the chart. SegyImportSettings.stopFlag is checked throughout, and a nonzero value
 * cuts short the loading, processing and validation loops.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class ResultsPanel extends FormPanel implements Configurable, ActionListener, Observer, ItemListener {

  /**
   * Source of the file list (files) and of the shared state that decodes records and reports
   * validity.
   */
  protected SegyImportSettings app;
  /**
   * Returned by getNotifier; nothing in this panel raises notifications on it.
   */
  protected Notifier model = new Notifier();
  protected LogPanel cachePanel;
  protected Chunk dataset = new Chunk();
  protected JLabel statusLabel = new JLabel(" ", SwingConstants.CENTER);
  protected JLabel infoLabel = new JLabel(" ");

  protected JButton runButton;
  protected JProgressBar progressBar = new JProgressBar();
  protected JLabel messageLabel = new JLabel("", SwingConstants.CENTER);
  protected JRadioButton firstRadio = new JRadioButton(strings[23]);
  protected JRadioButton secondRadio = new JRadioButton(strings[25]);
  protected ButtonGroup radioGroup = new ButtonGroup();
  protected JTextField thresholdField = new JTextField(strings[22]);
  protected JTable primaryTable = new JTable();
  protected JTable secondaryTable = new JTable();

  protected DataTable primaryStats;
  protected ColumnSums primaryStatsSource;
  protected DataTable secondaryStats;
  protected ColumnSums secondaryStatsSource;

  /**
   * Records processed so far in the current run, across all files; this is the numerator of the
   * progress bar.
   */
  protected long totalRecords = 0;
  /**
   * Sum of chunk.count() over every file opened in the current run; this is the progress bar's
   * denominator.
   */
  protected long totalCount = 0;
  protected JTable primaryStatsTable = new JTable();
  protected JTable secondaryStatsTable = new JTable();
  protected ChartContainer mapView;

  protected SelectionHandler selectionHandler;

  protected JButton loadButton;
  protected JComboBox<String> fileCombo = new JComboBox<String>();

  /**
   * Per-file cap on records read; recalculate resets it at the start of each run.
   */
  protected int limit = 1000000000;

  public ResultsPanel(SegyImportSettings app) {
    super(Orientation.Vertical, 3, null);
    try {
      this.app = app;
      // Registering as observer makes state changes call onValueChanged, which revalidates the
      // input.
      app.state.ready = false;
      app.state.notifier().addObserver(this);

      cachePanel = new LogPanel(dataset, app.state, true);
      final JTabbedPane tabs = new JTabbedPane();
      tabs.addTab(strings[21], cachePanel);
      tabs.addTab(strings[27], createTablesPanel());

      FormPanel filePanel = FormPanel.create(0, null);
      FormPanel p = filePanel.addPanel(3, null, 0);
      loadButton = p.addButton(strings[24], this, 0);
      p.addComponent(fileCombo, 10);
      fileCombo.addItemListener(this);
      // Starts with an empty Chunk until a path is chosen in the combo.
      selectionHandler = new SelectionHandler(new Chunk(), app.state);
      filePanel.addComponent(selectionHandler, 10);
      tabs.addTab(strings[26], filePanel);

      this.addComponent(tabs, 10);

      p = this.addPanel(0, null, 0);
      p.addComponent(statusLabel, 10);
      LayoutUtil.align(statusLabel, 3);
      statusLabel.setForeground(Color.red);
      statusLabel.setText(strings[20]);

    } catch (Exception e) {
      // Any failure is only logged, so the panel may be left partly built.
      ErrorLog.log(e);
    }
  }

  protected JComponent createTablesPanel() {
    try {
      final FormPanel panel = FormPanel.create(0, null);
      FormPanel p = panel.addPanel(3, null, 0);
      radioGroup.add(firstRadio);
      radioGroup.add(secondRadio);
      p.addComponent(firstRadio, 0);
      p.addComponent(secondRadio, 0);
      p.addComponent(thresholdField, 2);
      // With this radio selected, recalculate reads the per-file cap from thresholdField;
      // otherwise the cap stays at 1000000000.
      secondRadio.setSelected(true);

      runButton = p.addButton(strings[15], this, 0);

      p.addComponent(progressBar, 4);
      p.addComponent(messageLabel, 12);
      // Progress is kept in thousandths: processFile sets the value to 1000 times records done
      // divided by total records.
      progressBar.setMaximum(1000);
      progressBar.setMinimum(0);

      JTabbedPane tabs = new JTabbedPane();
      tabs.addTab(strings[12], new JScrollPane(primaryTable));
      primaryTable.setGridColor(Color.black);
      primaryTable.setShowGrid(true);
      tabs.addTab(strings[14], new JScrollPane(secondaryTable));
      secondaryTable.setGridColor(Color.black);
      secondaryTable.setShowGrid(true);
      tabs.addTab(strings[16], new JScrollPane(primaryStatsTable));
      primaryStatsTable.setGridColor(Color.black);
      primaryStatsTable.setShowGrid(true);
      tabs.addTab(strings[11], new JScrollPane(secondaryStatsTable));
      secondaryStatsTable.setGridColor(Color.black);
      secondaryStatsTable.setShowGrid(true);

      mapView = new ChartContainer(false);
      mapView.configure(true, true);
      tabs.addTab(strings[13], mapView);

      panel.addComponent(tabs, 10);

      return panel;

    } catch (Exception e) {
      ErrorLog.log(e);
      // On failure the tab is given null instead of a panel.
      return null;
    }
  }

  /**
   * Rebuilds the combo from app.files; when there are no files, the selection handler is reset to
   * an empty Chunk instead.
   */
  protected void loadFileList() {
    try {
      fileCombo.removeAllItems();
      if (app.files.size() < 1) {
        selectionHandler.set(new Chunk());
        return;
      }
      for (String path : app.files) {
        fileCombo.addItem(path);
        // A stop request leaves only the paths added so far in the combo.
        if (SegyImportSettings.stopFlag != 0) break;
      }
      // Makes the first path current, and selection changes reach itemStateChanged, which opens
      // that file.
      fileCombo.setSelectedIndex(0);

    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * Runs in two passes. The first opens every file and sums the counts, and any file that fails to
   * load, or a stop request, aborts the run before any record is read. The second processes the
   * files in order. Tables, sums and totals are new for each run.
   */
  protected void recalculate() {
    try {
      // Empty models make the tables show nothing while the run is in progress.
      primaryTable.setModel(new DefaultTableModel());
      secondaryTable.setModel(new DefaultTableModel());
      primaryStatsTable.setModel(new DefaultTableModel());
      secondaryStatsTable.setModel(new DefaultTableModel());

      progressBar.setValue(0);

      primaryStats = new MemoryTable();
      primaryStats.setName(strings[8]);
      primaryStatsSource = new ColumnSums(primaryStats);

      secondaryStats = new MemoryTable();
      secondaryStats.setName(strings[6]);
      secondaryStatsSource = new ColumnSums(secondaryStats);

      ArrayList<Chunk> chunks = new ArrayList<Chunk>();
      totalCount = 0;
      totalRecords = 0;

      messageLabel.setForeground(Color.red);
      for (String path : app.files) {
        try {
          Chunk chunk = new Chunk();
          chunk.open(path);
          if (!chunk.isLoaded()) {
            messageLabel.setText(path + strings[9]);
            return;
          }
          chunks.add(chunk);
          totalCount += chunk.count();
          if (SegyImportSettings.stopFlag != 0) {
            messageLabel.setText(path + strings[9]);
            return;
          }
        } catch (Exception e) {
          throw e;
        }
      }

      long n = 0;
      try {
        limit = 1000000000;
        if (secondRadio.isSelected()) {
          // Clamped so the cap stays between 1000 and 1000000000.
          limit = SwingUtil.readIntFieldClamped(thresholdField, 100000, 1000, 1000000000);
        }
      } catch (Exception e) {
        throw e;
      }

      // The combined total of both sums is checked before each file; once it reaches 100000, later
      // files are skipped, but the loop itself ends only on a stop request.
      for (Chunk chunk : chunks) {
        n = secondaryStatsSource.total() + primaryStatsSource.total();
        try {
          if (n < 100000) processFile(chunk);
        } catch (Exception e) {
          throw e;
        }
        if (SegyImportSettings.stopFlag != 0) break;
      }
      progressBar.setValue(0);

      // A total of zero gives the blue summary, built from the two tables' row counts and
      // totalCount; a total of at least one, or a stop request, replaces it with the red message.
      n = secondaryStatsSource.total() + primaryStatsSource.total();
      try {
        if (n < 1) {
          messageLabel.setForeground(Color.blue);
          messageLabel.setText(String.format(strings[7], primaryStats.getRowCount(),
              secondaryStats.getRowCount(), (int)totalCount));
        }
        if (n >= 1 || SegyImportSettings.stopFlag != 0) {
          messageLabel.setForeground(Color.red);
          messageLabel.setText(strings[10]);
        }
      } catch (Exception e) {
        throw e;
      }

      // Models are set only after every file is done, so the tables fill in one step.
      primaryTable.setModel(new RecordTableModel(primaryStats));
      secondaryTable.setModel(new RecordTableModel(secondaryStats));
      primaryStatsTable.setModel(new RecordTableModel(primaryStatsSource.table()));
      secondaryStatsTable.setModel(new RecordTableModel(secondaryStatsSource.table()));
      updateChart();

    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * Draws secondaryStats with plus markers and primaryStats with X markers, using the same name
   * and axis labels for both.
   */
  protected void updateChart() {

    try {
      mapView.getSession().clear();
      mapView.setLabel(strings[3]);
      PlotLayer player = new PlotLayer();
      player.setData(secondaryStats);
      player.setName(strings[3]);
      player.visible = true;
      player.size = 3;
      player.marker = MarkerShape.Plus;
      player.setXLabel(strings[4]);
      player.setYLabel(strings[5]);
      mapView.getSession().addLayer(player, -9999);

      player = new PlotLayer();
      player.setData(primaryStats);
      player.setName(strings[3]);
      player.visible = true;
      player.size = 3;
      player.marker = MarkerShape.X;
      player.setXLabel(strings[4]);
      player.setYLabel(strings[5]);
      mapView.getSession().addLayer(player, -9999);
    } catch (Exception e) {
      ErrorLog.log(e);
    }

    // Kept in its own try so the view is still refreshed when building the layers failed.
    try {
      mapView.getSession().getView().setLayerType(LayerType.Basemap);
      mapView.getSession().refresh();
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  /**
   * Reads up to min(count, limit) records in blocks of 2000 through one reused buffer. For
   * example, with 4500 records the blocks cover 0–1999, 2000–3999 and 4000–4499, the last holding
   * 500 records. Each block is decoded into a fresh dataset, saved twice, and added to both sums.
   */
  protected void processFile(Chunk chunk) {
    try {
      final int SIZE = 2000;
      Dataset dataset = new Dataset();
      app.state.load(dataset.getSchema());
      int index = 0;
      ByteBuffer bb = BufferFactory.allocate(0, SIZE * chunk.recordSize());
      // The buffer takes the header's byte order so that app.state.put decodes the values
      // correctly.
      bb.order(chunk.getHeader().byteOrder);
      RandomAccessFile raf = new RandomAccessFile(chunk.getFilePath(), "r");
      long total = secondaryStatsSource.total() + primaryStatsSource.total();
      int max = Math.min(chunk.count(), limit);
      // The 100000 total is checked only between blocks, so the last block can push the total past
      // it.
      while (index < max && total < 100000) {
        int to = index + SIZE - 1;
        to = Math.min(to, max - 1);
        int count = to - index + 1;
        dataset.reset(false);
        if (count >= 1) {
          // records start after the 3600-byte file header
          raf.seek(3600L + (long) index * chunk.recordSize());
          int n = count * chunk.recordSize();
          raf.read(bb.array(), 0, n);
          for (int idx = 0; idx < count; ++idx) {
            int p = idx * chunk.recordSize();
            Record record = dataset.newRecord();
            // Decodes the record starting at byte offset p of the buffer into the new record's
            // values.
            app.state.put(bb, p, record.values());
            // Stopping here still saves and counts the records decoded so far in this block.
            if (SegyImportSettings.stopFlag != 0) break;
          }
          DataSaver.save(dataset, strings[1], strings[0], 0, 1, 0);
          DataSaver.save(dataset, strings[1], strings[2], 0, 1, 1);

          primaryStatsSource.add(dataset);
          secondaryStatsSource.add(dataset);
          total = secondaryStatsSource.total() + primaryStatsSource.total();
        }
        totalRecords += dataset.size();
        double d = 1000.0 * totalRecords;
        // For example, 3000 records done out of 12000 sets the bar to 250.
        d /= totalCount;
        int i = (int)d;
        progressBar.setValue(i);
        // This work runs inside the button's listener on the event thread, so the bar is painted
        // directly to show progress during the loop.
        progressBar.paintImmediately(0, 0, 1000, 40);

        index += SIZE;
        if (SegyImportSettings.stopFlag != 0) break;
      }
      raf.close();
      System.gc();

    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  @Override
  public void itemStateChanged(ItemEvent ev) {
    try {

      // A change of selection delivers both a deselect and a select event, and each of them opens
      // the currently selected path.
      if (ev.getSource() != fileCombo) return;
      if (fileCombo.getItemCount() < 1) return;
      String path = (String)fileCombo.getSelectedItem();
      Chunk ds = new Chunk();
      ds.open(path);
      selectionHandler.set(ds);

    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * Called through app.state's notifier whenever the state changes.
   */
  public void onValueChanged(Object context, Object arg) {
    try {
      isInputValid();
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  @Override
  public void onHide() {
  }

  @Override
  public Notifier getNotifier() {
    return model;
  }

  /**
   * Has three outcomes. Invalid state shows message 19 in red and returns false. A complete state
   * with no stop request shows message 17 in blue and returns true. Every other case shows message
   * 18 in red and returns false.
   */
  @Override
  public boolean isInputValid() {
    try {
      statusLabel.setText("");
      if (!app.state.isValid()) {
        infoLabel.setForeground(Color.red);
        infoLabel.setText(strings[19]);
        statusLabel.setForeground(Color.red);
        statusLabel.setText(strings[19]);
        return false;
      }
      infoLabel.setText(" ");
      if (app.state.isComplete()) {
        statusLabel.setForeground(Color.blue);
        statusLabel.setText(strings[17]);
        // With a stop request pending, the blue text is overwritten by the red message below.
        if (SegyImportSettings.stopFlag == 0) return true;
      }

      statusLabel.setForeground(Color.red);
      statusLabel.setText(strings[18]);

      return false;

    } catch (Exception e) {
      ErrorLog.log(e);
      return false;
    }
  }

  @Override
  public void apply() {
  }

  @Override
  public void refresh() {
    try {
      isInputValid();
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }


  @Override
  public void actionPerformed(ActionEvent ev) {
    try {

      // The load button fills the file list; the run button starts a recalculation; other sources
      // are ignored.
      if (ev.getSource() == loadButton) {
        loadFileList();
        return;
      }
      if (ev.getSource() != runButton) return;
      recalculate();

    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * Texts for every label, tab and message; being static, the table is filled before instance
   * fields such as firstRadio index into it.
   */
  private static final String[] strings;
  static {
    // Encoded string table, decoded with a repeating five-character XOR key
    String[] ds = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", ""
    };

    for (int dp = 0; dp < ds.length; ++dp) {
      char[] de = ds[dp].toCharArray();
      int dl = de.length;
      for (int di = 0; di < dl; ++di) {
        switch (di % 5) {
          case 0: de[di] ^= '`'; break;
          case 1: de[di] ^= '<'; break;
          case 2: de[di] ^= '~'; break;
          case 3: de[di] ^= '0'; break;
          default: de[di] ^= 'M'; break;
        }
      }
      // Each entry is replaced by its decoded, interned string.
      ds[dp] = new String(de).intern();
    }
    strings = ds;
  }
}
