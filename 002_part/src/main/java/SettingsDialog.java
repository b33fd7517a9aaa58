/*
 * Modal settings window that shows a SettingsPanel above a horizontal row with OK and Cancel
 * buttons. A caller invokes open with a page number, and the dialog refreshes the application
 * context and checks the page against the current access rules. Only if the page is allowed does
 * the dialog show that page and become visible. OK asks the panel to apply its values before
 * hiding, while Cancel just hides, so changes are committed only through the panel's apply. The
 * constructor, open, getProfile and actionPerformed catch their exceptions and pass them to
 * ErrorLog. Captions, title, messages and layout constraints come from a static string table built
 * once when the class loads.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SettingsDialog extends JDialog implements Observer, ActionListener
{
    protected SettingsPanel panel;
    protected JButton cancelButton;
    protected JButton okButton;
    protected JLabel messageLabel;
    
    public SettingsDialog() {
        super();
        // The buttons and label are created outside the try block, so these fields are set even if
        // building the layout later fails.
        this.cancelButton = new JButton(SettingsDialog.strings[3]);
        this.okButton = new JButton(SettingsDialog.strings[1]);
        this.messageLabel = new JLabel(SettingsDialog.strings[2]);
        try {
            this.getContentPane().setLayout(new BorderLayout());
            this.panel = new SettingsPanel();
            // Both ends of the row are padded with addSpacing(10) around the two buttons, and both
            // buttons report clicks to this dialog's actionPerformed.
            final FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);
            buttonPanel.addSpacing(10);
            buttonPanel.addComponent(this.okButton, 0);
            buttonPanel.addComponent(this.cancelButton, 0);
            buttonPanel.addSpacing(10);
            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            // Two table entries serve as BorderLayout constraints, so they must be valid
            // BorderLayout position names, or add throws and the exception is only logged.
            this.getContentPane().add(this.panel, SettingsDialog.strings[5]);
            this.getContentPane().add(buttonPanel, SettingsDialog.strings[4]);
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // 1 is WindowConstants.HIDE_ON_CLOSE, so the window close button hides the dialog the
            // same way Cancel does and the instance can be opened again.
            this.setDefaultCloseOperation(1);
            // The size is fixed at 1050 by 850, and the dialog is then centered on the screen
            // because its location is set relative to null.
            this.setSize(1050, 850);
            this.setTitle(SettingsDialog.strings[0]);
            this.setLocationRelativeTo(null);
        }
        catch (Exception ef) {
            ErrorLog.log(ef);
        }
    }
    
    public void open(final int page) {
        try {
            // The refresh runs before the access check so that the check works on current context
            // state.
            AppContext.getInstance().refresh();
            if (!AppContext.getInstance().getAccess().isAllowed(page)) {
                // Message type 0 is JOptionPane.ERROR_MESSAGE, and the method returns without
                // showing the page, so a denied page never makes the dialog visible.
                JOptionPane.showMessageDialog(null, SettingsDialog.strings[7], SettingsDialog.strings[6], 0);
                return;
            }
            this.panel.showPage(page);
            // Because the dialog is application-modal, this call blocks until OK or Cancel hides
            // the dialog again.
            this.setVisible(true);
            this.requestFocus();
        }
        catch (Exception ef) {
            ErrorLog.log(ef);
        }
    }
    
    /**
     * Returns the context's data source, or null when fetching it throws, so callers must handle a
     * null result.
     */
    protected Database getProfile() {
        try {
            return AppContext.getInstance().getDataSource();
        }
        catch (Exception ef) {
            ErrorLog.log(ef);
            return null;
        }
    }
    
    @Override
    public void onValueChanged(final Object sender, final Object args) {
    }
    
    @Override
    public void actionPerformed(final ActionEvent evt) {
        // Events from any source other than the two buttons are ignored. If apply throws on OK,
        // the exception is logged and setVisible(false) is skipped, so the dialog stays open.
        try {
            if (evt.getSource() == this.okButton) {
                this.panel.apply();
                this.setVisible(false);
                return;
            }
            if (evt.getSource() != this.cancelButton) {
                return;
            }
            this.setVisible(false);
        }
        catch (Exception ef) {
            ErrorLog.log(ef);
        }
    }
    
    /**
     * Eight strings filled once by the static initializer; every index used above must stay within
     * 0 to 7.
     */
    private static final String[] strings;
    
    // Decodes the string table
    static {
        // Each pass XORs every character of the current encoded string with a key chosen by its
        // position mod 5, interns the result and stores it at index. Then it sets the next index
        // and encoded string and advances step. Step starts at -1, so the default case fills slot
        // 0 first, each case k fills slot k+1, and case 6 fills slot 7 and publishes the array to
        // strings. For example, position 7 gives 7 % 5 = 2, which selects key 67.
        final String[] decoded = new String[8];
        int index = 0;
        String encoded = "";
        int step = -1;
        decode: while (true) {
            final int currentStep = step;
            final char[] chars = encoded.toCharArray();
            final int length = chars.length;
            int pos = 0;
            boolean decodeNext = length <= 1;
            while (true) {
                if (decodeNext) {
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 40;
                            break;
                        case 1:
                            key = 31;
                            break;
                        case 2:
                            key = 67;
                            break;
                        case 3:
                            key = 5;
                            break;
                        default:
                            key = 97;
                            break;
                    }
                    chars[pos] = (char)(chars[pos] ^ key);
                    ++pos;
                    decodeNext = false;
                    continue;
                }
                if (length <= pos) {
                    final String value = new String(chars).intern();
                    switch (currentStep) {
                        case 0: {
                            decoded[index] = value;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        }
                        case 1: {
                            decoded[index] = value;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        }
                        case 2: {
                            decoded[index] = value;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        }
                        case 3: {
                            decoded[index] = value;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        }
                        case 4: {
                            decoded[index] = value;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue decode;
                        }
                        case 5: {
                            decoded[index] = value;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue decode;
                        }
                        case 6: {
                            decoded[index] = value;
                            strings = decoded;
                            break decode;
                        }
                        default: {
                            decoded[index] = value;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                        }
                    }
                }
                decodeNext = true;
            }
        }
    }
}
