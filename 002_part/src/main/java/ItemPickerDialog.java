/*
 * Presents a modal picker listing the subfolders of the application root, together with a
 * validated name input and an option checkbox, and turns the user's choice into a task.
 * reloadItems fills both the list model and the parallel items list in sorted order. updateButtons
 * enables OK only while the name input validates and at least one folder is selected, and it
 * reruns on every list selection and every change the name panel reports. On OK, the root, the
 * name text, the selected folders and the checkbox state go into one ParameterBag inside a new
 * TaskRegistry, which callers read with getResult after the dialog closes.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ItemPickerDialog extends JDialog implements ActionListener, Observer, ListSelectionListener {
    public ItemPickerDialog() {
        try {
            getContentPane().setLayout(new BorderLayout());

            /** Главная панель формы */
            FormPanel mainPanel = new FormPanel(Orientation.Vertical, 3, null);
            String statusMessage = strings[5];
            JLabel statusLabel = new JLabel(statusMessage);

            statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            mainPanel.addComponent(statusLabel, 0);
            mainPanel.addSpacing(12);

            mainPanel.addComponent(kindSelector, 0);
            // Subscribing to the name panel's notifier makes onValueChanged recheck the OK button
            // whenever the name input changes.
            kindSelector.getNotifier().addObserver(this);
            mainPanel.addComponent(new JLabel(strings[8]), 0);
            mainPanel.addComponent(new JScrollPane(itemList), 10);
            // Selection changes reach valueChanged, which also rechecks the OK button.
            itemList.addListSelectionListener(this);

            /** Нижняя панель формы */
            FormPanel bottomPanel = new FormPanel(Orientation.Horizontal, 3, null);

            bottomPanel.addComponent(okButton, 0);
            bottomPanel.addComponent(cancelButton, 0);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            bottomPanel.addSpacing(10);
            bottomPanel.addComponent(optionCheckBox, 0);
            // The checkbox starts ticked, so its value goes into the task as true unless the user
            // clears it.
            optionCheckBox.setSelected(true);

            getContentPane().add(mainPanel, BorderLayout.CENTER);
            getContentPane().add(bottomPanel, BorderLayout.SOUTH);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Closing through the window frame only hides the dialog, so showDialog can display
            // the same instance again; the OK and cancel buttons dispose it instead.
            setDefaultCloseOperation(HIDE_ON_CLOSE);
            setSize(350, 600);
            setTitle(strings[6]);
            setLocationRelativeTo(null);
            // Items are loaded before setVisible because the modal dialog blocks inside setVisible
            // until it is closed.
            reloadItems();
            setVisible(true);
            requestFocus();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    protected void reloadItems() {
        try {
            // The list model and items are cleared and refilled together, so list index i always
            // names items.get(i), which the OK handler relies on.
            itemModel.clear();
            items.clear();

            String root = AppContext.getRoot();
            // Names are sorted before filtering, so directories appear in sorted order; each name
            // is joined to root with no separator.
            ArrayList<String> folders = FileUtil.listFiles(root, false);
            
            Collections.sort(folders);
            
            for (String folder : folders) {
                String source = root + "" + folder;
                
                try {
                    // Plain files are skipped; only directories become pickable items.
                    if (!FileUtil.isDirectory(source)) {
                        continue;
                    }

                    itemModel.addElement(folder);
                    items.add(folder);
                } catch (Exception ex) {
                    // Any file-system failure ends the whole reload and is logged by the outer
                    // catch, so setModel and updateButtons are skipped.
                    throw ex;
                }
            }

            itemList.setModel(itemModel);
            updateButtons();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        try {
            updateButtons();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void showDialog() {
        try {
            // Clears the earlier result so that a cancelled reopening does not return the previous
            // task.
            result = null;
            reloadItems();
            setVisible(true);
            requestFocus();
            updateButtons();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Disables OK first and re-enables it only after both checks pass, so any early return or
     * exception leaves it disabled. The return value lets the OK handler repeat the same check
     * before building a result.
     */
    protected boolean updateButtons() {
        try {
            okButton.setEnabled(false);

            if (!kindSelector.validateInput()) {
                return false;
            }
            
            int[] rows = itemList.getSelectedIndices();
            if (rows == null) {
                return false;
            }
            if (rows.length < 1) {
                return false;
            }
            
            okButton.setEnabled(true);
            return true;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            
            return false;
        }
    }

    @Override
    public void onValueChanged(Object source, Object eventData) {
        try {
            updateButtons();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public TaskRegistry getResult() {
        return result;
    }

    /**
     * Falls back to strings[12] when reading the name input throws.
     */
    public String getSelectedKind() {
        try {
            return kindSelector.getText();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        
        return strings[12];
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == okButton) {
                // Rechecks the name input and the selection, so no task is built when either check
                // fails.
                if (!updateButtons()) {
                    return;
                }

                result = new TaskRegistry();
                ArrayList<String> selected = new ArrayList<String>();
                ParameterBag parameters;
                int[] rows = itemList.getSelectedIndices();

                // Selected list indices map to folder names through items, which reloadItems keeps
                // parallel to the list model; for example, indices {0, 2} pick the first and third
                // sorted folders.
                for (int row : rows) {
                    selected.add(items.get(row));
                }

                parameters = new ParameterBag();
                String root = AppContext.getRoot();

                // One parameter set holds the root, the name text, the list of selected folder
                // names and the checkbox flag, each under its own key from strings.
                parameters.values.put(strings[0], root);
                parameters.values.put(strings[2], 
                        kindSelector.getText());
                parameters.values.put(strings[1], selected);
                parameters.values.put(strings[3], 
                        optionCheckBox.isSelected());
                result.addTask(parameters);
                dispose();
            }

            // Cancel disposes without setting result, so after showDialog has cleared it,
            // getResult returns null.
            if (e.getSource() == cancelButton) {
                dispose();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * These field initializers can use strings because the static initializer has already run by
     * the time an instance is created.
     */
    protected JButton okButton = new JButton(strings[11]);
    protected JButton cancelButton = new JButton(strings[9]);
    protected JCheckBox optionCheckBox = new JCheckBox(strings[4]);
    protected ValidatedNamePanel kindSelector = new ValidatedNamePanel(3);
    protected JList<String> itemList = new JList<String>();
    protected DefaultListModel<String> itemModel = new DefaultListModel<String>();
    protected ArrayList<String> items = new ArrayList<String>();
    /**
     * Stays null until OK succeeds.
     */
    protected TaskRegistry result = null;

    /**
     * Dialog texts and parameter keys, indexed by position.
     */
    private static final String[] strings;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }

        strings = decoded;
    }

    // Strings are XOR-encoded with a repeating five-character key;
    // the first character is always processed, as in a do-while loop
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int i = 0;

        if (chars.length > 0)
        do {
            int x;

            // Position modulo 5 picks one of five keys, so position 6 gives 6 % 5 = 1 and key 110;
            // an empty input returns an empty string without entering the loop.
            switch (i % 5) {
                case 0:
                    x = 12;
                    break;
                case 1:
                    x = 110;
                    break;
                case 2:
                    x = 70;
                    break;
                case 3:
                    x = 11;
                    break;
                default:
                    x = 113;
                    break;
            }

            chars[i] = (char) (chars[i] ^ x);
            i++;
        } while (i < chars.length);

        return new String(chars).intern();
    }
}
