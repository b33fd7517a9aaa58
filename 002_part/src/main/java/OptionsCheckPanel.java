/*
 * Builds a vertical form of three checkboxes whose enabled state follows AppContext readiness,
 * with status text chosen by the same flag. Callers read each box through its is…Selected
 * accessor.
 */
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OptionsCheckPanel extends
    FormPanel {

  protected JLabel statusLabel = new JLabel(STRINGS[1]);
  protected JCheckBox firstBox = 
      new JCheckBox(STRINGS[3]);
  protected JCheckBox secondBox =
      new JCheckBox(STRINGS[2]);
  protected JCheckBox thirdBox =
               new JCheckBox(STRINGS[4]);

  public OptionsCheckPanel() {
    super(Orientation.Vertical, 0, 
        STRINGS[0]);
    try {
      this.addComponent(this.firstBox, 0);
      this.addComponent(this.secondBox, 0);
      this.addComponent(this.thirdBox, 0);
      // Readiness is sampled only here and whenever updateEnabled is called again; the boxes do
      // not follow later changes on their own.
      this.updateEnabled();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public boolean isThirdSelected() {
    return this.thirdBox.isSelected();
  }

  public boolean isSecondSelected() {
    return this.secondBox.isSelected();
  }

  public boolean isFirstSelected() {
    return this.firstBox.isSelected();
  }

  public void updateEnabled() {
    try {
      boolean isSessionEnabled =
    	        AppContext.getInstance().isReady();
      try {
        this.firstBox.setEnabled(isSessionEnabled);
        this.secondBox.setEnabled(isSessionEnabled);
        this.thirdBox.setEnabled(isSessionEnabled);
        if (isSessionEnabled)
          this.statusLabel.setText(STRINGS[5]);
        else
          this.statusLabel.setText(STRINGS[6]);
      }
      catch (Exception e) {
        throw e;
      }
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  // Decodes the obfuscated string table.
  static {
    // Each entry is decoded by XOR with a key that cycles through five values by character
    // position mod 5, then interned.
    String[] encoded = {
        "", "", "", "", "", "", ""
    };
    String[] res = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch ((i % 5)) {
          case 0: key=50;break;
          case 1: key=59;break;
          case 2: key=35;break;
          case 3: key=127;break;
          default: key=105;break;
        }
        chars[i] = (char)( (int) chars[i] ^ key );
      }
      res[n] = new String(chars).intern();
    }
    // STRINGS is assigned when the class initializes, before any instance field initializer above
    // reads it.
    STRINGS = res;
  }

  private static final String[] STRINGS;
};
