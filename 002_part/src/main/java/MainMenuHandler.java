/*
 * Builds a menu of three items on the given menu bar and turns their clicks into application
 * actions. createMenuItem registers this handler on each item, and actionPerformed matches the
 * event source against the stored item references: open asks the view manager for a BrowserView,
 * create prompts for a name and passes a PropertyBag to AppContext.create, and about shows an
 * information dialog. All menu texts, dialog texts and settings keys are read from the strings
 * table filled by the static initializer.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MainMenuHandler implements ActionListener {

    protected JMenu fileMenu;
    protected JMenuItem aboutItem;
    protected JMenuItem createItem;
    protected JMenuItem openItem;
    
    private static final String[] strings;

    public MainMenuHandler(JMenuBar menuBar) {
        // The menu is built outside the try, so fileMenu is set even if attaching it fails; the
        // three calls below fix the item order as open, create, about.
        this.fileMenu = new JMenu(strings[6]);
        try {
            menuBar.add(this.fileMenu);
            this.openItem = createMenuItem(this.fileMenu, strings[7]);
            this.createItem = createMenuItem(this.fileMenu, strings[4]);
            this.aboutItem = createMenuItem(this.fileMenu, strings[11]);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Appends an item to parent and wires it to this handler; on failure it returns null, so that
     * field stays null and its branch in actionPerformed can never match.
     */
    protected JMenuItem createMenuItem(JMenu parent, String text) {
        try {
            JMenuItem result = new JMenuItem(text);
            parent.add(result);
            result.addActionListener(this);
            return result;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            final MainPanel vman = AppContext.getInstance().getViewManager();
            // Sources are compared by identity with the stored items, so only items made by
            // createMenuItem are handled.
            if (event.getSource() == this.openItem) {
                // The view class's name is passed as the view type, with the same text passed
                // twice for the two following string arguments.
                vman.openView(BrowserView.class.getName(), strings[8], strings[8], true);
            } else if (event.getSource() == this.createItem) {
                promptAndCreate();
            } else if (event.getSource() == this.aboutItem) {
                showAbout();
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    protected void promptAndCreate() {
        try {
            // Returns quietly when the dialog is cancelled (null), when the input is empty, or
            // when sanitizing leaves nothing.
            String path = JOptionPane.showInputDialog(null, strings[1], strings[4], JOptionPane.PLAIN_MESSAGE);
            if (path == null)
                return;
            if (path.length() < 1)
                return;
            // Sanitizing before the existence check means the check and the created entry use the
            // same name.
            path = CsvParser.sanitize(path);
            if (path.length() < 1)
                return;
            final AppContext app = AppContext.getInstance();
            // The root and the name are joined with nothing between them, the same way DataFolder
            // builds its paths.
            if (FileUtil.exists(app.getRoot() + "" + path)) {
                JOptionPane.showMessageDialog(null, strings[3], strings[3], JOptionPane.ERROR_MESSAGE);
            } else {
                // The new entry is described by two flags set to false and the chosen name, stored
                // under keys from the strings table.
                final PropertyBag pb = new PropertyBag();
                pb.settings.put(strings[2], false);
                pb.settings.put(strings[5], false);
                pb.settings.put(strings[0], path);
                app.create(pb);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    protected void showAbout() {
        try {
            // The message is built from three table entries in the order 9, 12, 10.
            String message = strings[9];
            message += strings[12];
            message += strings[10];
            final JOptionPane option = new JOptionPane();
            option.setMessage(message);
            option.setMessageType(JOptionPane.INFORMATION_MESSAGE);
            // The dialog is titled with the same text as the about item; JOptionPane dialogs are
            // modal, so setVisible returns only after it is closed.
            final JDialog dialog = option.createDialog(null, strings[11]);
            dialog.setVisible(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    static {
        // Fills the thirteen slots in order, one per pass: the first pass fills slot 0 through the
        // default case, each case then fills the next slot, and case 11 fills slot 12 and ends the
        // loop.
        String[] values = new String[13];
        String str = "";
        int n = -1;
        loop:
        while (true) {
            String value = decode(str);
            switch (n) {
                case 0: {
                    values[1] = value;
                    str = "";
                    n = 1;
                    continue;
                }
                case 1: {
                    values[2] = value;
                    str = "";
                    n = 2;
                    continue;
                }
                case 2: {
                    values[3] = value;
                    str = "";
                    n = 3;
                    continue;
                }
                case 3: {
                    values[4] = value;
                    str = "";
                    n = 4;
                    continue;
                }
                case 4: {
                    values[5] = value;
                    str = "";
                    n = 5;
                    continue;
                }
                case 5: {
                    values[6] = value;
                    str = "";
                    n = 6;
                    continue;
                }
                case 6: {
                    values[7] = value;
                    str = "";
                    n = 7;
                    continue;
                }
                case 7: {
                    values[8] = value;
                    str = "";
                    n = 8;
                    continue;
                }
                case 8: {
                    values[9] = value;
                    str = "";
                    n = 9;
                    continue;
                }
                case 9: {
                    values[10] = value;
                    str = "";
                    n = 10;
                    continue;
                }
                case 10: {
                    values[11] = value;
                    str = "";
                    n = 11;
                    continue;
                }
                case 11: {
                    values[12] = value;
                    break loop;
                }
                default: {
                    values[0] = value;
                    str = "";
                    n = 0;
                    continue;
                }
            }
        }
        strings = values;
    }

    /** Reverses the character masking applied to the string constants. */
    private static String decode(String str) {
        // Same XOR scheme as DataFolder.decode but with this class's own five keys; positions
        // repeat the key every five characters.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    // « eof » //
}
