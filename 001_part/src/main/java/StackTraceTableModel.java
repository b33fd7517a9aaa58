/*
 * Shows one exception's stack frames as a Swing table, one row per frame, with columns for class
 * name, file name, line number as text and method name. The constructor captures the exception,
 * its frames and a timestamp string, and the table only reads the frames afterwards. Header text
 * comes from a static table of six entries that getColumnName maps to columns out of order. Any
 * getValueAt lookup that is out of range or has no frames answers with an empty string instead of
 * throwing.
 */
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class StackTraceTableModel extends AbstractTableModel {

    protected StackTraceElement[] frames;
    public Exception exception;
    public String timestamp;

    private static final String[] headerNames;

    static {
        String[] names;

        names = new String[6];

        names[0] = decode("");

        names[1] = decode("");

        names[2] = decode("");

        names[3] = decode("");

        names[4] = decode("");

        names[5] = decode("");

        headerNames = names;

    }

    // Reverses the XOR obfuscation applied to the string literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * With a null ex, getStackTrace throws and the error is only printed; frames stays null, so
     * the table has no rows or columns.
     */
    public StackTraceTableModel(Exception ex) {
        super();

        try {
            exception = ex;
            timestamp = new Date().toString();
            frames = ex.getStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StackTraceElement[] getFrames() {
        return frames;
    }

    @Override
    public int getRowCount() {
        if (frames == null) {
            return 0;
        } else {
            return frames.length;
        }
    }

    @Override
    public int getColumnCount() {
        // No frames means no columns either, so an empty model shows no header.
        if (frames == null) {
            return 0;
        } else {
            return 4;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        Object theObject = "";

        try {
            if (frames == null) {
                return "";
            }
            if ((rowIndex < 0) || (rowIndex >= getRowCount())) {
                return "";
            }
            if ((columnIndex < 0) || (columnIndex >= 4)) {
                return "";
            }

            if (columnIndex == 0) {
                theObject = frames[rowIndex].getClassName();
            } else if (columnIndex == 1) {
                // The file name can be null, and the line number negative, for frames without
                // source information.
                theObject = frames[rowIndex].getFileName();
            } else if (columnIndex == 2) {
                theObject = Integer.toString(frames[rowIndex].getLineNumber());
            } else if (columnIndex == 3) {
                theObject = frames[rowIndex].getMethodName();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return theObject;
    }

    @Override
    public String getColumnName(int column) {
        String theName = "";
        try {
            // Column 0 uses entry 1, column 1 entry 5, column 2 entry 4, column 3 entry 0, and any
            // other column entry 2; entry 3 is used only if the lookup throws.
            if (column == 0) {
                theName = headerNames[1];
            } else if (column == 1) {
                theName = headerNames[5];
            } else if (column == 2) {
                theName = headerNames[4];
            } else if (column == 3) {
                theName = headerNames[0];
            } else {
                theName = headerNames[2];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            theName = headerNames[3];
        }
        return theName;
    }
}
