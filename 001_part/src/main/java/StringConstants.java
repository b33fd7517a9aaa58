/**
 * Holds seventeen public string constants, each final and assigned exactly once in the static
 * initializer by passing a literal through decode. Because they are set at class load, any reader
 * sees the decoded values on first access to the class.
 */
public class StringConstants {
    public static final String textA;
    public static final String textB;
    public static final String textC;
    public static final String textD;
    public static final String textE;
    public static final String textF;
    public static final String textG;
    public static final String textH;
    public static final String textI;
    public static final String textJ;
    public static final String textK;
    public static final String textL;
    public static final String textM;
    public static final String textN;
    public static final String textO;
    public static final String textP;
    public static final String textQ;

    static {
        // The assignments run out of alphabetical order, but each call depends only on its own
        // literal, so the order has no effect.
        textP = decode("");
        textB = decode("");
        textH = decode("");
        textK = decode("");
        textE = decode("");
        textJ = decode("");
        textN = decode("");
        textG = decode("");
        textA = decode("");
        textF = decode("");
        textI = decode("");
        textM = decode("");
        textO = decode("");
        textQ = decode("");
        textL = decode("");
        textC = decode("");
        textD = decode("");
    }

    // Reverses the XOR obfuscation applied to the string literals
    private static String decode(String encoded) {
        // Works character by character, so the output has the same length as the input; applying
        // the same key twice restores a character, and interning makes equal results share one
        // String instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
