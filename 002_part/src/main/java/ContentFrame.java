/*
 * Internal frame that is resizable, closable, maximizable and iconifiable. It holds one given
 * component in a BorderLayout, at the position named by the decoded constant, and getContent
 * returns that same component.
 */
import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ContentFrame extends JInternalFrame {
    private static final String center;
    protected JComponent content;
    static {
        center = decode("");
    }

    /**
     * XORs each character with a key that cycles over five values by position, and interns the
     * result.
     */
    private static String decode(String input) {
        char[] chars = input.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
            case 0: key = 18; break;
            case 1: key = 17; break;
            case 2: key = 7; break;
            case 3: key = 14; break;
            default: key = 19; break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    public ContentFrame(JComponent content, String name) {
        super(name, true, true, true, true);
        // Any failure while sizing or adding the content is logged, and the frame is still
        // returned.
        try {
            this.content = content;
            setSize(800, 700);
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(this.content, center);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public JComponent getContent() {
        return content;
    }
}
