/**
 * Holds one set of session settings in public fields that callers read and write directly. The
 * constructor reads the static countingEnabled flag once at the start, then sets key and label
 * from two table entries, code to 73, both type fields to ColumnType.Int and every boolean to
 * false, leaving order at 0. When the flag was set, it increments the shared
 * AppContext.instanceCount as a separate read and write. The two-entry table is filled by a static
 * initializer that decodes each entry with a position-based XOR key, the same scheme the other
 * classes use.
 */
public class SessionConfig {

    public String key;
    public String label;
    public int code;
    public ColumnType dataType;
    public boolean enabled;
    public boolean selected;
    public boolean editable;
    public boolean expanded;
    public int order;
    public ColumnType valueType;
    public boolean visible;
    public boolean locked;

    public static boolean countingEnabled;
    
    public SessionConfig() {
        final boolean counting = countingEnabled;
        this.key = strings[0];
        this.label = strings[1];
        this.code = 73;
        this.dataType = ColumnType.Int;
        this.enabled = false;
        this.selected = false;
        this.editable = false;
        this.expanded = false;
        this.valueType = ColumnType.Int;
        this.visible = false;
        this.locked = false;
        if (counting) {
            final int n = AppContext.instanceCount;
            AppContext.instanceCount = n + 1;
        }
    }

    private static final String[] strings;
    static {
        String[] values = new String[2];
        String str = "";
        int n = -1;
        loop:
        while (true) {
            String value = decode(str);
            switch (n) {
                case 0: {
                    values[1] = value;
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
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // « eof » //
}
