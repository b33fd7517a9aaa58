/*
 * Holds a record's name, description, version and level, and moves it to and from a
 * RandomAccessFile as two UTF strings followed by two ints, in that order. Reading and writing
 * both accept only format version 1000; any other value raises an Exception carrying errorMessage,
 * which is logged and rethrown.
 */
import java.io.RandomAccessFile;

public class SavedRecord {
    public String name;
    public String description;
    public int level;
    public int version;
    public int index;
    final FileStore owner;
    public static int instanceCount;
    private static final String errorMessage;

    static {
        // Resolved once when the class loads and shared by both format checks.
        errorMessage = decode("");
    }

    // Reverses the XOR obfuscation applied to the string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Every default set before the assignments below is overwritten except index, which stays
     * -9999.
     */
    public SavedRecord(FileStore fs, String fileName, String info, int fileVersion, int fileLevel) {
        owner = fs;
        name = "";
        description = "";
        level = 0;
        version = 1000;
        index = -9999;
        name = fileName;
        description = info;
        version = fileVersion;
        level = fileLevel;
    }

    /**
     * If a read fails partway the exception is rethrown, so the partly filled object never reaches
     * the caller.
     */
    public SavedRecord(FileStore fs, RandomAccessFile f, int fileVersion) throws Exception {
        owner = fs;
        name = "";
        description = "";
        level = 0;
        version = 1000;
        index = -9999;
        try {
            if (fileVersion != 1000) {
                throw new Exception(errorMessage);
            }
            // Must match the write order in writeTo exactly; a mismatch misreads every later
            // field.
            name = f.readUTF();
            description = f.readUTF();
            version = f.readInt();
            level = f.readInt();
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * index is not written, so it does not survive a round trip through the file.
     */
    public void writeTo(RandomAccessFile f, int fileVersion) throws Exception {
        try {
            if (fileVersion != 1000) {
                throw new Exception(errorMessage);
            }
            f.writeUTF(name);
            f.writeUTF(description);
            f.writeInt(version);
            f.writeInt(level);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

}
