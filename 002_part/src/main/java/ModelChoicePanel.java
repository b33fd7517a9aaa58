/*
 * Builds a vertical form with a checkbox above a five-row grid of two selection boxes, two text
 * fields and a button, all read from and written back to a Metadata preferences object. The
 * constructor fills the source box with three fixed choices. It then fills the target box with
 * names from the result store or the registry, depending on the selected source, and restores
 * every field from preferences. Pressing Enter in a text field, toggling the checkbox or changing
 * either selection box runs commit, which saves all fields to preferences and then notifies the
 * observers of handler.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ModelChoicePanel extends FormPanel implements ActionListener, Observer {

    protected JTextField valueField = new JTextField("");
    protected JTextField otherField = new JTextField("");
    protected SelectionBox sourceCombo = new SelectionBox(STRINGS[7]);
    protected SelectionBox targetCombo = new SelectionBox(STRINGS[9]);
    protected JButton actionButton = new JButton(STRINGS[13]);
    protected JCheckBox enabledBox;
    protected Metadata preferences;
    /**
     * Observers registered here are told after each commit, once preferences hold the current
     * field values.
     */
    protected Notifier handler = new Notifier();

    @Override
    public Notifier getHandler() {
        return handler;
    }

    public ModelChoicePanel(int rowHeight, String title, Metadata preferences) {

        super(Orientation.Vertical, rowHeight, title);

        // Any failure during construction is logged and swallowed, so the panel can appear with
        // some fields left unpopulated.
        try {

            AppContext appctx = AppContext.getInstance();
            this.preferences = preferences;

            // Add a checkbox above the form
            enabledBox = new JCheckBox(STRINGS[16]);
            // Index 0 places the checkbox ahead of the grid that is added next.
            this.addComponent(enabledBox, 0);

            FormLayout form = addGrid(rowHeight, 0);

            int row = 0;
            form.addRow(row++, new JLabel(STRINGS[10]), sourceCombo);
            form.addRow(row++, new JLabel(STRINGS[6]), targetCombo);
            form.addRow(row++, new JLabel(STRINGS[11]), valueField);
            form.addRow(row++, new JLabel(STRINGS[15]), otherField);
            form.addRow(row++, new JLabel(" "), actionButton);

            LayoutUtil.configure(this, -2, null, true);


            // Listen for incoming events

            sourceCombo.getNotifier().addObserver(this);
            targetCombo.getNotifier().addObserver(this);
            // The text fields fire on Enter and the checkbox on toggle, and both reach commit
            // through actionPerformed; the selection boxes call onValueChanged through their
            // notifiers instead.
            valueField.addActionListener(this);
            otherField.addActionListener(this);
            enabledBox.addActionListener(this);

            // Populate the combo box

            ArrayList<String> sources = new ArrayList<String>();
            sources.add(STRINGS[8]);
            sources.add(STRINGS[7]);
            sources.add(STRINGS[5]);
            sourceCombo.setItems(sources);
            // Restores the source saved under the key STRINGS[3], falling back to STRINGS[8],
            // which is the first listed choice.
            sourceCombo.setSelectedItem(this.preferences.get(STRINGS[3], STRINGS[8]));

            String source = sourceCombo.getSelectedItem();
            ArrayList<String> targets;
            // Only the source STRINGS[5], matched ignoring case, takes the study names of the
            // latest result store, and even then Config.useRegistry replaces them with the
            // registry's list. Every other source asks the registry directly. onValueChanged
            // repeats this same choice.
            if (source.equalsIgnoreCase(STRINGS[5])) {
                targets = appctx.getResultStore().getLatest().getStudyNames();
                if (Config.useRegistry) {
                    targets = appctx.getRegistry().getNamesFor(source);
                }
            } else {
                targets = appctx.getRegistry().getNamesFor(source);
            }

            targetCombo.setItems(targets);
            // The target selection is restored only after its list has been loaded for the current
            // source.
            targetCombo.setSelectedItem(this.preferences.get(STRINGS[1], STRINGS[14]));

            // Load the remaining fields
            valueField.setText(this.preferences.get( STRINGS[2], ""));
            otherField.setText(this.preferences.get( STRINGS[4], STRINGS[12]));
            enabledBox.setSelected(this.preferences.get( STRINGS[0], false));

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Sets the checkbox and stores its state under STRINGS[0] at once, without notifying observers
     * as commit does.
     */
    public void setChecked(boolean value) {
        try {
            enabledBox.setSelected(value);
            preferences.put( STRINGS[0], enabledBox.isSelected());
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Writes all five values back under the same keys the constructor reads. Both text fields are
     * parsed as doubles through SwingUtil.readDoubleFieldClamped, which is given 0.0 and the
     * bounds -1e20 and 1e20.
     */
    public void savePreferences() {
        try {
            preferences.put(STRINGS[3], sourceCombo.getSelectedItem());
            preferences.put(STRINGS[1], targetCombo.getSelectedItem());
            preferences.put(STRINGS[2], SwingUtil.readDoubleFieldClamped(valueField, 0.0, -1e20, 1e20));
            preferences.put(STRINGS[4], SwingUtil.readDoubleFieldClamped(otherField, 0.0, -1e20, 1e20));
            preferences.put(STRINGS[0], enabledBox.isSelected());
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * savePreferences logs its own failures, so observers are still notified even when a save step
     * fails partway.
     */
    protected void commit() {
        try {
            savePreferences();
            handler.notifyListeners(this, null);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            commit();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void onValueChanged(Object sender, Object e) {
        try {
            AppContext appctx = AppContext.getInstance();
            if (sender == sourceCombo) {
                String source = sourceCombo.getSelectedItem();
                ArrayList<String> targets;
                if (source.equalsIgnoreCase(STRINGS[5])) {
                    targets = appctx.getResultStore().getLatest().getStudyNames();
                    if (Config.useRegistry) {
                        targets = appctx.getRegistry().getNamesFor(source);
                    }
                } else {
                    targets = appctx.getRegistry().getNamesFor(source);
                }
                targetCombo.setItems(targets);
            }
            commit();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    /**
     * Filled once by the static block below, and indexed throughout for labels, preference keys
     * and default values.
     */
    private static final String[] STRINGS;

    // Decodes the obfuscated string table
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // Each character is XORed with a mask chosen by its position modulo 5, so the five
            // masks repeat along the string. The length check stops the do-while from indexing
            // into a zero-length entry.
            if (chars.length > 0) do {
                int mask;
                switch (pos % 5) {
                    case 0:  mask = 126; break;
                    case 1:  mask = 103; break;
                    case 2:  mask = 45; break;
                    case 3:  mask = 14; break;
                    default: mask = 95; break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
                pos++;
            } while (pos < chars.length);
            // Interning makes each decoded entry share the canonical String instance for equal
            // text.
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }
}
