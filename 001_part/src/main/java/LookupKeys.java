/**
 * Holds nineteen public string constants. Each one is set exactly once in the static initializer
 * by passing a literal through decode, which XORs every character with a key chosen by its
 * position modulo five. Because the fields are final, each one must be assigned in that block and
 * can never be changed afterwards.
 */
public class LookupKeys {
    public static final String keyA;
    public static final String keyB;
    public static final String keyC;
    public static final String keyD;
    public static final String keyE;
    public static final String keyF;
    public static final String keyG;
    public static final String keyH;
    public static final String keyI;
    public static final String keyJ;
    public static final String keyK;
    public static final String keyL;
    public static final String keyM;
    public static final String keyN;
    public static final String keyO;
    public static final String keyP;
    public static final String keyQ;
    public static final String keyR;
    public static final String keyS;

    static {
        // The order of these assignments does not matter, since each key is decoded independently
        // of the others.
        keyH=decode("");
        keyI=decode("");
        keyR=decode("");
        keyF=decode("");
        keyJ=decode("");
        keyA=decode("");
        keyB=decode("");
        keyN=decode("");
        keyD=decode("");
        keyS=decode("");
        keyQ=decode("");
        keyC=decode("");
        keyP=decode("");
        keyM=decode("");
        keyL=decode("");
        keyE=decode("");
        keyG=decode("");
        keyO=decode("");
        keyK=decode("");
    }

    // XOR each character with a repeating five-value key
    private static String decode(String text)
    {
        char[] chars=text.toCharArray();
        int index=0;
        // The do-while body runs only for non-empty text. Positions 0, 5 and 10 use 20, and
        // position 7 takes case 7 % 5 = 2, so it is XORed with 51.
        if (chars.length > 0) do
        {
            int key;
            switch(index % 5)
            {
                case 0:
                    key=20;
                    break;
                case 1:
                    key=23;
                    break;
                case 2:
                    key=51;
                    break;
                case 3:
                    key=9;
                    break;
                default:
                    key=88;
                    break;
            }
            chars[index]=(char) (chars[index] ^ key);
            index++;
        } while(index<chars.length);
        // Interning makes equal decoded results share one String instance, so they can be compared
        // by reference.
        return new String(chars).intern();
    }
}
