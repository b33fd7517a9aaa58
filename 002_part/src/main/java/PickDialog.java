/*
 * Modal dialog that asks for a column name and a numeric type, then adds that column through a
 * Database callback and, in dual mode, to up to two tables. The constructor builds the form and
 * shows it. Because the dialog is modal, setVisible blocks, and construction returns only after
 * the dialog closes. OK runs submit, which closes the dialog only on success; Cancel and the close
 * button simply dispose it. Each successful submit posts one ColumnsModified event.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class PickDialog extends JDialog implements ActionListener, ItemListener
{
    public PickDialog(String        action,
                      Frame         parent,
                      String        title,
                      Database  cb,
                      DataTable     set0,
                      DataTable     set1) {
        // Field initializers run after this super call and before the rest of the body, so every
        // widget exists by the time the body uses it.
        super(parent, title, true);

        try {
            primaryTarget=set0;
            secondaryTarget=set1;

            callback=cb;
            mode=action;
            // Dual mode is on when the action equals either of the first two table names, ignoring
            // case; only then are the checkboxes shown and both targets used.
            dualMode=mode.equalsIgnoreCase(strings[0])||mode.equalsIgnoreCase(strings[1]);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(formLayout, BorderLayout.CENTER);

            // row tracks the next free form row, so the name and type rows land at 0 and 1, or at
            // 2 and 3 in dual mode.
            int  row=0;
            
            if (dualMode) {
                formLayout.addCell(copyCheckBox, row, 1, 1.0, 5.0);
                copyCheckBox.setSelected(true);
                row++;

                formLayout.addCell(openCheckBox, row, 1, 1.0, 5.0);
                openCheckBox.setSelected(true);
                row++;
            }

            formLayout.addCell(new JLabel(strings[2]), row, 0, 1.0, 1.0);
            formLayout.addCell(nameField, row, 1, 1.0, 5.0);
            row++;

            formLayout.addCell(new JLabel(strings[4]), row, 0, 1.0, 1.0);
            formLayout.addCell(typeCombo, row, 1, 1.0, 5.0);
            typeCombo.setEditable(false);
            typeCombo.addItem(strings[7]);
            typeCombo.addItem(strings[3]);
            // Index 1 is the second item added, so the dialog starts on the choice that submit
            // maps to Double.
            typeCombo.setSelectedIndex(1);

            buttonBar.addComponent(okButton, 0);
            buttonBar.addComponent(cancelButton, 0);
            buttonBar.addFiller(12);

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            getContentPane().add(buttonBar, BorderLayout.SOUTH);

            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

            pack();
            
            setLocationRelativeTo(null);
            // This comes last, after layout and listeners are in place, because the modal call
            // does not return until the dialog is disposed.
            setVisible(true);

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void itemStateChanged(ItemEvent  event) {
    }

    protected boolean submit() {
        try {
            ColumnType type=ColumnType.Double;

            // Index 0 maps to Int; any other choice, including index 1, keeps Double.
            if (typeCombo.getSelectedIndex()==0) {
                type=ColumnType.Int;
            }

            String newName=ProjectTableUtil.cleanName(nameField.getText(), true, false);

            // A name that cleans down to nothing clears the field and returns false, so
            // actionPerformed leaves the dialog open for another try.
            if (newName.length()<1) {
                nameField.setText("");
                return false;
            }

            // The open checkbox pairs with the secondary table and the second name, and the copy
            // checkbox with the primary table and the first name. A null target table is skipped,
            // but the callback still receives the column.
            if (dualMode) {
                if (openCheckBox.isSelected()) {
                    if (secondaryTarget!=null) {
                        secondaryTarget.addColumn(newName, type);
                    }
    
                    callback.addColumn(strings[1], newName, type);
                }
                
                if (copyCheckBox.isSelected()) {
                    if (primaryTarget!=null) {
                        primaryTarget.addColumn(newName, type);
                    }

                    callback.addColumn(strings[0], newName, type);

                    // In debug mode the column is also added under the dialog's own action name.
                    if (ResultsTabs.debugMode) {
                        callback.addColumn(mode, newName, type);
                    }
                }
                
            } else {
                callback.addColumn(mode, newName, type);
            }

            EventBus.post(EventType.ColumnsModified, null, null);
            
            return true;
            
        } catch (Exception e) {
            // A failure is logged and reported as false, which keeps the dialog open.
            ErrorLog.log(e);
            return false;
        }
    }

    public void actionPerformed(ActionEvent  e) {
        try {
            if (e.getSource()==okButton) {
                if (submit()) {
                    dispose();
                }
                
            } else if (e.getSource()==cancelButton) {
                dispose();
            }
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    protected FormPanel       buttonBar=new FormPanel(Orientation.Horizontal, 3, null);
    protected FormLayout      formLayout=new FormLayout(3, null);
    protected JButton         okButton=new JButton(strings[11]);
    protected JButton         cancelButton=new JButton(strings[9]);
    protected JCheckBox       copyCheckBox=new JCheckBox(strings[5]);
    protected JCheckBox       openCheckBox=new JCheckBox(strings[6]);
    protected JTextField      nameField=new JTextField("");
    protected JComboBox<String>  typeCombo=new JComboBox<String>();
    protected String          mode;
    protected Database    callback;
    protected boolean         dualMode=false;
    protected DataTable       primaryTarget=null;
    protected DataTable       secondaryTarget=null;

    private static final String[]  strings=decode(
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        ""
    );

    // The string table is stored XOR-encoded with a repeating five-value key.
    private static String[] decode(String... encoded) {
        int[]     key={50, 101, 46, 103, 7};
        String[]  decoded=new String[encoded.length];

        for (int n=0; n<encoded.length; n++) {
            char[] chars=encoded[n].toCharArray();

            for (int i=0; i<chars.length; i++) {
                chars[i]=(char)(chars[i]^key[i%5]);
            }

            decoded[n]=new String(chars).intern();
        }

        return decoded;
    }
}
