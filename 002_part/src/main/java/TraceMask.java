/*
 * Form with two grouped radio buttons and three Config panels that reports any change to its own
 * observers. Button actions and panel value changes both end in eventDispatcher.notifyListeners
 * with a null value, so listeners must read the new state back through the getters. optionRegistry
 * ties the buttons and panels to named entries, so loadFrom can restore them from a metadata
 * section and reset can restore defaults. applyOptions sorts a dataset on the keys chosen in
 * shotPanel, adding receiverPanel's keys in some cases.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class TraceMask extends
    FormPanel implements
    ActionListener,
    Observer {

  protected OptionRegistry optionRegistry = new OptionRegistry();
  /**
   * Updated by setMode, which also forwards the mode to all three panels.
   */
  protected GatherKind shotMode = GatherKind.Shot;

  protected ItemList settings = new ItemList();

  public ItemList getSettings() {
    return this.settings;
  }

  protected Notifier eventDispatcher = new Notifier();

  public Notifier getEventDispatcher() {
    return this.eventDispatcher;
  }

  protected JRadioButton shotButton;
  protected JRadioButton receiverButton;
  /**
   * The group makes the two radio buttons mutually exclusive, and shotButton starts selected.
   */
  protected ButtonGroup buttonGroup = new ButtonGroup();
  protected Config shotPanel;
  protected Config receiverPanel;
  protected Config pathPanel;

  public TraceMask() {
    super(Orientation.Vertical, 4, null);
    try {
      this.shotButton = new JRadioButton(STRINGS[9]);
      this.receiverButton = new JRadioButton(STRINGS[1]);
      this.shotButton.addActionListener(this);
      this.receiverButton.addActionListener(this);
      this.buttonGroup.add(this.shotButton);
      this.buttonGroup.add(this.receiverButton);
      this.shotButton.setSelected(true);
      this.pathPanel = new Config(3, STRINGS[12]);
      this.shotPanel = new Config(3, STRINGS[10]);
      // shotPanel and receiverPanel get the same two GatherKind options, differing only in the
      // last argument.
      this
          .shotPanel
          .addOption(GatherKind.Shot, STRINGS[6], STRINGS[11]);
      this.shotPanel.addOption(
          GatherKind.Receiver,
          STRINGS[4],
          STRINGS[11]);
      this.receiverPanel =
          new Config(3, STRINGS[14]);
      this.receiverPanel.addOption(
          GatherKind.Shot,
          STRINGS[6],
          STRINGS[8]);
      this.receiverPanel.addOption(
          GatherKind.Receiver,
          STRINGS[4],
          STRINGS[8]);
      // Subscribing to all three panels routes every value change into onValueChanged.
      this.shotPanel.getNotifier().addObserver(this);
      this.receiverPanel.getNotifier().addObserver(this);
      this.pathPanel.getNotifier().addObserver(this);
      // The order here sets the layout: shotButton with its two panels, a gap, receiverButton with
      // pathPanel, another gap, then filler.
      this.addComponent(this.shotButton, 0);
      this.addComponent(this.shotPanel, 0);
      this.addComponent(this.receiverPanel, 0);
      this.addSpacing(15);
      this.addComponent(this.receiverButton, 0);
      this.addComponent(this.pathPanel, 0);
      this.addSpacing(15);
      this.addFiller(12);
      LayoutUtil.configure(this, -2, null, true);
      // Both buttons go under the group entry created just before them, while each panel gets its
      // own entry with two further table strings.
      this.optionRegistry.addGroup(STRINGS[3], 0);
      this.optionRegistry.addButton(STRINGS[3], this.shotButton);
      this.optionRegistry.addButton(STRINGS[3], this.receiverButton);
      this.optionRegistry.addField(STRINGS[0], this.pathPanel, STRINGS[13], STRINGS[5]);
      this.optionRegistry.addField(STRINGS[2], this.shotPanel, STRINGS[6], STRINGS[11]);
      this.optionRegistry.addField(STRINGS[7], this.receiverPanel, STRINGS[6], STRINGS[8]);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void setPath(String path, String name) {
    try {
      // setSelected does not fire an ActionEvent, so selecting receiverButton here does not itself
      // reach actionPerformed.
      this.pathPanel.select(path, name);
      this.receiverButton.setSelected(true);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public String getPath() {
    return this.pathPanel.getPath();
  }

  public String getLabel() {
    return this.pathPanel.getLabel();
  }

  public boolean isShotSelected() {
    return this.shotButton.isSelected();
  }

  public void applyOptions(Dataset dataT) {
    try {
      // A null dataset is skipped. A null label from shotPanel throws and is only logged.
      if (dataT != null) {
        String sourceName = this.shotPanel.getLabel();
        try {
          // Both panels' keys are used only when shotPanel's label matches one of three table
          // entries, ignoring case. Otherwise the sort uses only shotPanel's path and label.
          boolean usesBothPanels =
              (sourceName.equalsIgnoreCase(STRINGS[11])) ||
                  (sourceName.equalsIgnoreCase(STRINGS[8])) ||
                  (sourceName.equalsIgnoreCase(STRINGS[16]));
          if (usesBothPanels) {
            dataT.sort(
                0, this.shotPanel.getPath(),
                this.shotPanel.getLabel(),
                this.receiverPanel.getPath(),
                this.receiverPanel.getLabel());
          }
          else {
            dataT.sort(0, this.shotPanel.getPath(), this.shotPanel.getLabel());
          }
        }
        catch (Exception e) {
          // A failing sort ends in the outer handler and is logged, not propagated.
          throw e;
        }
      }
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void setChangeListener(ColumnMap columnMap) {
    try {
      this.shotPanel.setColumnMap(columnMap);
      this.receiverPanel.setColumnMap(columnMap);
      this.pathPanel.setColumnMap(columnMap);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void loadFrom(Metadata data) {
    try {
      // A null Metadata throws before load runs, so it is logged and the current selections stay
      // as they were.
      this.optionRegistry.load(data.getSection(
          STRINGS[15]));
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void reset() {
    try {
      this.optionRegistry.restoreDefaults();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void setMode(GatherKind mode) {
    try {
      this.shotMode = mode;
      this.shotPanel.setMode(mode);
      this.receiverPanel.setMode(mode);
      this.pathPanel.setMode(mode);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void actionPerformed(ActionEvent event) {
    try {
      // The ActionEvent itself is not forwarded; listeners get this form as source and a null
      // value.
      this.eventDispatcher.notifyListeners(this, null);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void onValueChanged(Object source, Object value) {
    try {
      // Panel changes are forwarded the same way, dropping the original source and value.
      this.eventDispatcher.notifyListeners(this, null);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  // Decodes the obfuscated string table.
  static {
    // Decoded as in OptionsCheckPanel but with a different five-key cycle. The table needs at
    // least 17 entries because indexes up to 16 are read.
    String[] encoded = {
        "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""
    };
    String[] res = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch ((i % 5)) {
          case 0: key=44;break;
          case 1: key=30;break;
          case 2: key=123;break;
          case 3: key=121;break;
          default: key=73;break;
        }
        chars[i] = (char)( (int) chars[i] ^ key );
      }
      res[n] = new String(chars).intern();
    }
    STRINGS = res;
  }

  private static final String[] STRINGS;
};
