/*
 * Shows a modal dialog that loads a table from the project directory. The user sets one path
 * column, for all rows or only the selected rows, through a file chooser, and that column is
 * written back on OK. The constructor builds the layout and calls refreshTable, which recomputes a
 * text status column for every row by probing the file system and rebinds the JTable to the model.
 * The fill buttons edit dataModel in place and refresh it. OK reloads a fresh copy of the same
 * table, copies only the path column into it row by row, saves it and clears the session's
 * modified flag.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ColumnEditDialog extends JDialog implements ActionListener, Observer {

    public ColumnEditDialog() {
        try {
            // The shared context supplies the project directory used both here and when OK saves
            // the table.
            session = AppContext.getInstance();
            // dataModel is the working copy that the fill buttons edit; it is checked for null
            // only after the layout has been built.
            dataModel = MemoryTable.create(session.getProjectDir(), strings[11]);

            getContentPane().setLayout(new BorderLayout());
            
            FormPanel mainPanel = new FormPanel(Orientation.Vertical, 3, null);
            FormPanel buttonsPanel = mainPanel.addPanel(Orientation.Horizontal,
                3, null, 0);

            fillAllButton = buttonsPanel.addButton(strings[10], this, 0);
            fillSelectedButton = buttonsPanel.addButton(strings[12],
                this, 0);
            buttonsPanel.addSpacing(10);
            // table is created by its field initializer, which runs before this constructor body,
            // so it already exists when it is wrapped in the scroll pane here.
            mainPanel.addComponent(new JScrollPane(table), 10);
            
            table.setGridColor(Color.LIGHT_GRAY);
            table.setShowGrid(true);

            FormPanel bottomPanel = new FormPanel(Orientation.Horizontal, 3, null);

            try {
                bottomPanel.addSpacing(10);
                okButton = bottomPanel.addButton(strings[13], this, 0);
                cancelButton = bottomPanel.addButton(strings[8], this, 0);
                bottomPanel.addSpacing(10);

                getContentPane().add(mainPanel, BorderLayout.CENTER);
                getContentPane().add(bottomPanel, BorderLayout.SOUTH);
                // Application modality makes setVisible(true) below block until the dialog is
                // disposed, so the table must be filled and sized before that call.
                setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
                setDefaultCloseOperation(DISPOSE_ON_CLOSE);

                // Disposes the dialog when no table could be loaded from the project directory.
                if (dataModel == null) {
                    dispose();
                }
            } catch (Exception ex) {
                throw ex;
            }

            // Computes the status column and binds the model to the JTable before the dialog is
            // first displayed.
            refreshTable();

            setSize(750, 450);
            setTitle(strings[9]);
            setLocationRelativeTo(null);
            setVisible(true);
            requestFocus();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * The body runs once; the loop exists only so the catch can break out after logging, and on an
     * error the previously bound table model stays in place.
     */
    protected void refreshTable() {
        for (;;) {
            try {
                dataModel.getColumnIndex(strings[4]);
                int nameColumn = dataModel.getColumnIndex(strings[7]);
                int pathColumn = dataModel.getColumnIndex(strings[6]);
                // statusColumn takes the index returned by addColumn and is written for every row
                // below.
                int statusColumn = dataModel.addColumn(strings[3], ColumnType.Text);

                for (int row = 0; row < dataModel.getRowCount(); row++) {
                    try {
                        String name = dataModel.getText(row, nameColumn);
                        String path = dataModel.getText(row, pathColumn);
                        // The name is appended straight after the path with no separator, so a
                        // path "dir/" and a name "a.txt" give "dir/a.txt".
                        String fullPath = path + "" + name;
                        String jarPath = fullPath + strings[5];

                        try {
                            // Status is chosen in order: first the plain file, then the file with
                            // the suffix from strings[5]; continue skips the remaining checks, so
                            // each row gets exactly one status.
                            if (FileUtil.exists(fullPath)) {
                                dataModel.setText(row, statusColumn, strings[2]);

                                continue;
                            }

                            if (FileUtil.exists(jarPath)) {
                                dataModel.setText(row, statusColumn, strings[0]);

                                continue;
                            }

                            // Reached only when neither candidate file exists.
                            dataModel.setText(row, statusColumn, strings[1]);
                        } catch (Exception ex) {
                            throw ex;
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }
                }

                // A new RecordTableModel is wrapped around the same dataModel on each refresh, so
                // the JTable shows the recomputed status column.
                table.setModel(new RecordTableModel(dataModel));

                break;
            } catch (Exception ex) {
                ErrorLog.log(ex);

                break;
            }
        }
    }

    public void onValueChanged(Object source, Object eventData) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Single-pass loop: break leaves after cancel or after an error is logged, and the fill
        // and OK branches fall through the remaining source checks to the final break.
        for (;;) {
            try {
                if (e.getSource() == fillSelectedButton) {
                    // Selected indices are used directly as dataModel row numbers.
                    int[] rows = table.getSelectedRows();

                    if (rows == null) {
                        break;
                    }

                    if (rows.length < 1) {
                        break;
                    }

                    // A null result from the chooser means nothing was chosen and leaves the table
                    // unchanged.
                    String path = FileDialogs.chooseFile(strings[17]);

                    if (path == null) {
                        break;
                    }

                    // Every selected row receives the same chosen path; for example, selecting
                    // rows 1 and 3 writes it to both, and then the status column is recomputed.
                    int column = dataModel.getColumnIndex(strings[6]);

                    for (int row : rows) {
                        dataModel.setText(row, column, path);
                    }

                    refreshTable();
                }

                if (e.getSource() == fillAllButton) {
                    // Works like the selected-row fill but writes the chosen path into every row.
                    String path = FileDialogs.chooseFile(strings[16]);

                    if (path == null) {
                        break;
                    }

                    int column = dataModel.getColumnIndex(strings[6]);

                    for (int row = 0; row < dataModel.getRowCount(); row++) {
                        dataModel.setText(row, column, path);
                    }

                    refreshTable();
                }

                if (e.getSource() == okButton) {
                    // OK reloads the table from disk rather than saving dataModel, so only the
                    // path column edited here carries over; the status column and any other
                    // in-memory changes are dropped.
                    DataTable newTable = MemoryTable.create(session.getProjectDir(),
                            strings[11]);
                    int newColumn = newTable.getColumnIndex(strings[6]);
                    int oldColumn = dataModel.getColumnIndex(strings[6]);

                    // Rows are copied by matching index, so the reloaded table is expected to list
                    // its rows in the same order as dataModel.
                    for (int row = 0; row < dataModel.getRowCount(); row++) {
                        newTable.setText(row, newColumn,
                            dataModel.getText(row, oldColumn));
                    }

                    newTable.save(session.getProjectDir());
                    // Clearing the modified flag after the save marks the project as matching what
                    // is on disk.
                    session.setModified(false);
                    dispose();
                }

                if (e.getSource() == cancelButton) {
                    dispose();
                    
                    break;
                }

                break;
            } catch (Exception ex) {
                ErrorLog.log(ex);

                break;
            }
        }
    }

    protected AppContext session;
    protected JButton fillAllButton;
    protected JButton fillSelectedButton;
    protected JButton cancelButton;
    protected JButton okButton;
    protected JTable table = new JTable();
    /**
     * Working table that backs the JTable through RecordTableModel; it is assigned only in the
     * constructor.
     */
    protected DataTable dataModel;

    /**
     * Holds the dialog's texts and column names by position; the static initializer fills it once,
     * before any instance exists.
     */
    private static final String[] strings;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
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

        if (chars.length > 0) do {
            int x;

            // The key is chosen by the character's position modulo 5: position 7 gives 7 % 5 = 2
            // and key 53, and position 10 wraps back to key 127. An empty input skips the loop and
            // yields an empty string.
            switch (i % 5) {
                case 0:
                    x = 127;
                    break;
                case 1:
                    x = 45;
                    break;
                case 2:
                    x = 53;
                    break;
                case 3:
                    x = 76;
                    break;
                default:
                    x = 78;
                    break;
            }

            chars[i] = (char) (chars[i] ^ x);
            i++;
        } while (i < chars.length);

        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }
}
