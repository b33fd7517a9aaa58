/*
 * Main application window: a MainPanel fills the center, and the frame is sized 1100 by 950,
 * centered on screen and titled from the first string table entry. Closing the frame exits the
 * program. The frame is not made visible here, so the caller must show it.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;

public class SyntheticFrame extends JFrame
{
    public SyntheticFrame() {
        try {
            // If MainPanel construction throws, the error is logged and the frame is left empty,
            // with mainPanel null.
            mainPanel=new MainPanel();

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(mainPanel, BorderLayout.CENTER);

            setSize(1100,950);
            setLocationRelativeTo(null);
            setTitle(strings[0]);
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    protected MainPanel  mainPanel;
    
    private static final String[] strings=decode(
        "",
        ""
    );

    // The string table is stored XOR-encoded with a repeating five-value key.
    private static String[] decode(String... encoded) {
        int[]     key={58, 13, 1, 117, 118};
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
