/*
 * Panel that lists version names from the application's VersionStore in a SelectionBox, with a
 * refresh button and a button that creates a new version. The list reloads on construction, on the
 * refresh button, and whenever the store reports VersionAdded. Selection changes and each newly
 * created version are passed on, through a Notifier, to the observer given at construction. The
 * notice carries this panel and null data, so the observer reads the chosen name with getSelected.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class FileListPanel extends FormPanel implements ActionListener, ItemListener, Observer, VersionListener {
    protected VersionStore source;

    /**
     * The list shown to the user; its own notifier feeds onValueChanged.
     */
    protected SelectionBox model;
    /**
     * Carries changes out to the observer passed to the constructor.
     */
    protected Notifier listenerSet;

    protected JButton refreshButton;
    protected JButton addButton;
    private static final String labels[];
        
    static {
        String temp[] = new String[6];
        temp[0] = decode("");
        temp[1] = decode("");
        temp[2] = decode("");
        temp[3] = decode("");
        temp[4] = decode("");
        temp[5] = decode("");
        labels = temp;
    }

    /**
     * XORs each character with a key that cycles through five values by position, then interns the
     * result.
     */
    private static String decode(String input) {
        char[] chars = input.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
            case 0: key = 84; break;
            case 1: key = 103; break;
            case 2: key = 66; break;
            case 3: key = 6; break;
            default: key = 19; break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    public FileListPanel(Observer observer) {
        super(Orientation.Horizontal, 3, labels[5]);
        model = new SelectionBox();
        listenerSet = new Notifier();
        try {
            listenerSet.addObserver(observer);
            // Registering here makes refresh run again each time the store reports that a version
            // was added.
            source = AppContext.getInstance().getVersionStore();
            source.addVersionListener(this);
            addComponent(model, 100);
            model.getNotifier().addObserver(this);
            refreshButton = IconLoader.createButton(this, DockSlot.Refresh, this);
            addButton = IconLoader.createButton(this, DockSlot.FileNew, this);
            // Fills the list only after both buttons exist; a failure anywhere in these steps is
            // logged and leaves the panel partly set up.
            refresh();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void onVersionEvent(String id, VersionEvent status) {
        try {
            if (status == VersionEvent.VersionAdded)
                refresh();

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public String getSelected() {
        try {
            // Returns null if reading the selection throws.
            return model.getSelectedItem();
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }

    public void refresh() {
        try {
            ArrayList files = source.listVersions();
            model.setItems(files);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void onValueChanged(Object sender, Object data) {
        try {
            // Only changes from this panel's own selection box are forwarded.
            if (sender == model)
                listenerSet.notifyListeners(this, null);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            if (event.getSource() == refreshButton) {
                refresh();
                return;
            }
            if (event.getSource() != addButton)
                return;
            // The -1 message type is JOptionPane's plain style, so the dialog shows no icon.
            String input = JOptionPane.showInputDialog(null, labels[1], labels[4],
                    -1);
            // A null result means the dialog was cancelled, so nothing else happens.
            if (input == null)
                return;
            // An empty name, or one rejected by CsvParser.isValidName, shows an error dialog and
            // returns before the store is touched.
            if (input.length() < 1) {
                JOptionPane.showMessageDialog(null, labels[3], labels[2], JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!CsvParser.isValidName(input, true, true)) {
                JOptionPane.showMessageDialog(null, labels[0], labels[2],
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The name returned by createVersion, not the raw input, is selected before listeners
            // are notified.
            String name = source.createVersion(input);
            model.setSelectedItem(name);
            listenerSet.notifyListeners(this, null);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
