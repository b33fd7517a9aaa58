/*
 * Shows two radio buttons side by side in a horizontal form titled by STRINGS[1], grouped so that
 * only one can be selected, with the primary button selected at start. selectCustom and
 * selectDefault switch the choice, and getSelectedText reports the label of whichever button is
 * selected.
 */
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioChoicePanel extends FormPanel {

    protected JRadioButton primaryRadio = new JRadioButton(STRINGS[0]);
    protected JRadioButton customRadio = new JRadioButton(STRINGS[2]);

    protected ButtonGroup group = new ButtonGroup();

    public RadioChoicePanel(int gap) {
        super(Orientation.Horizontal, 0, STRINGS[1]);

        try {

            addComponent(primaryRadio, 0);
            addComponent(customRadio, 0);
            addSpacing(10);
            
            // Putting both buttons in one ButtonGroup makes selecting one deselect the other; the
            // initial selection is made after both are grouped.
            group.add(primaryRadio);

            group.add(customRadio);
            primaryRadio.setSelected(true);

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void selectCustom() {
        try {
            customRadio.setSelected(true);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void selectDefault() {
        try {
            primaryRadio.setSelected(true);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Returns the button's label rather than an index, so callers compare against label text. On
     * an exception it logs and reports the custom label STRINGS[2].
     */
    public String getSelectedText() {
        try {
            if (customRadio.isSelected()) {
                return customRadio.getText();
            }
            else {
                return primaryRadio.getText();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return STRINGS[2];
        }
    }

    private static final String[] STRINGS;

    // Decodes the obfuscated string table
    static {
        String[] encoded = {
            "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // XORs each character with a mask that repeats every five positions; the length check
            // skips zero-length entries.
            if (chars.length > 0) do {
                int mask;
                switch (pos % 5) {
                    case 0:  mask = 51; break;
                    case 1:  mask = 56; break;
                    case 2:  mask = 81; break;
                    case 3:  mask = 4; break;
                    default: mask = 79; break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
                pos++;
            } while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }
}
