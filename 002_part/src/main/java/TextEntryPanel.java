/*
 * Validates a name typed into a text field and, when it passes, records a prefixed column name on
 * a TravelTimeCalculator, reporting the result in a coloured message label. Each document change,
 * a confirm-box toggle, refresh and isInputValid all rerun validateInput. The confirm box is shown
 * only when the prefixed name already exists, and it must then be ticked before the input counts
 * as valid. apply only sets the calculator's interpolation to DisplayMode.Normal.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TextEntryPanel extends FormPanel implements ItemListener, ActionListener, Configurable, DocumentListener {
    
    protected JTextField input = new JTextField(STRINGS[1]);
    protected JLabel messageLabel = new JLabel("");
    protected JCheckBox confirmBox = new JCheckBox(STRINGS[2]);
    protected TravelTimeCalculator calculator;
    /**
     * Message colour used when an existing name is accepted after confirmation.
     */
    protected Color highlightColor = new Color(150,150,0);

    public TextEntryPanel(TravelTimeCalculator calculator) {
        super(Orientation.Vertical, 3, null);
        try {
            this.calculator = calculator;

            // The field returned by addTextField replaces the initial one, and the document
            // listener goes on that returned field so typing triggers validation.
            input = addTextField(STRINGS[0], STRINGS[1], null);
            input.getDocument().addDocumentListener(this);

            addComponent(messageLabel, 0);
            addComponent(confirmBox, 0);
            confirmBox.setSelected(false);
            confirmBox.addActionListener(this);
            
            addSpacing(10);
            // Runs once during construction so the label and the confirm box match the starting
            // text.
            validateInput();

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void refresh() {
        try {
            validateInput();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == confirmBox) {
                validateInput();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    @Override
    public Notifier getNotifier() {
        return null;
    }

    @Override
    public boolean isInputValid() {
        return this.validateInput();
    }

    @Override
    public void apply() {
        try {
            calculator.interpolation = DisplayMode.Normal;
        } catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void onHide() {
    }

    /**
     * The checks run in order: fewer than 3 characters, then CsvParser.isValidName, then whether
     * STRINGS[8] plus the text exists according to ProjectTableUtil.exists. Two characters fail at
     * once with STRINGS[5] in red. A valid new name sets columnName and shows in blue. An existing
     * name stays red until the confirm box is ticked.
     */
    public boolean validateInput() {
        try {
            // Cleared first, so any rejection, including a logged exception, leaves no column name
            // set.
            calculator.columnName = "";
            String csv = input.getText();
            messageLabel.setText("");

            if (csv.length() < 3) {
                messageLabel.setForeground(Color.red);
                messageLabel.setText(STRINGS[5]);
                return false;
            }
            else if (!CsvParser.isValidName(csv, true, false)) {
                messageLabel.setForeground(Color.red);
                messageLabel.setText(STRINGS[7]);
                return false;
            }
            else {
                // The prefixed name, not the raw text, is both checked for existence and stored on
                // the calculator.
                String msg = STRINGS[8] + csv;
                boolean ext = ProjectTableUtil.exists(msg, true, true);
                try {
                    // Visibility follows existence on every call, so the box hides again once the
                    // name becomes new; its ticked state is kept.
                    confirmBox.setVisible(ext);

                    if (!ext) {
                        calculator.columnName = msg;
                        messageLabel.setForeground(Color.blue);
                        messageLabel.setText(String.format(STRINGS[3], msg));
                        return true;
                    }
                    else if (!confirmBox.isSelected()) {
                        messageLabel.setForeground(Color.red);
                        messageLabel.setText(String.format(STRINGS[6], msg));
                        return false;
                    }
                    else {
                        calculator.columnName = msg;
                        messageLabel.setForeground(highlightColor);
                        messageLabel.setText(String.format(STRINGS[4], msg));
                        return true;
                    }
                } catch(Exception ex) {
                    throw ex;
                }
            }
        } catch (Exception e) {
            // Any failure is logged and counted as invalid input.
            ErrorLog.log(e);
            return false;
        }
    }

    /**
     * All three document callbacks revalidate, so the message updates on every insertion, removal
     * and attribute change.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        try {
            validateInput();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        try {
            validateInput();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        try {
            validateInput();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    private static final String[] STRINGS;

    // Decodes the obfuscated string table
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", ""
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
                    case 0:  mask = 117; break;
                    case 1:  mask = 42; break;
                    case 2:  mask = 29; break;
                    case 3:  mask = 43; break;
                    default: mask = 52; break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
                pos++;
            } while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }


}
