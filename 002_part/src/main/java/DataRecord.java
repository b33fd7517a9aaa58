/*
 * Keeps one record's integer bounds, count, status and update time, and reads or writes them in a
 * fixed binary layout through a RandomAccessFile. save writes the magic number, the format size
 * 1000, four ints and a long; the file constructor reads the same sequence in the same order and
 * throws when the magic number or the size does not match. Each failure is logged and rethrown,
 * and the file position must sit at a record's start before either call.
 */
import java.io.RandomAccessFile;

public class DataRecord {
    protected int header;
    public int lowBound, highBound, count, status;
    public long lastUpdated;

    public DataRecord(int lowBound, int highBound)
    {
        header = 54564565;      // magic number identifying a record
        count = 0;
        // -9999 marks status and lastUpdated as unset until real values are assigned or read from
        // a file.
        status = -9999;
        lastUpdated = -9999L;
        this.lowBound = lowBound;
        this.highBound = highBound;
    }

    public DataRecord(RandomAccessFile raf)
        throws Exception
    {
        // Construct from random access file: magic number,
        // format version (1000), then the record fields.

        boolean flag = FileFlags.active;
        // The header is preset so the int read from the file can be compared against the expected
        // magic number before any field is read.
        header = 54564565;      // magic number identifying a record
        count = 0;
        status = -9999;
        lastUpdated = -9999L;
        try {

            int h = raf.readInt();
            if (h != header) throw new Exception(strings[1]);

            int sz = raf.readInt();
            if (sz != 1000) throw new Exception(strings[0]);

            lowBound = raf.readInt();
            highBound = raf.readInt();
            count = raf.readInt();
            status = raf.readInt();
            lastUpdated = raf.readLong();

            if (flag) {
                AppContext.flagCount++;
                throw new Exception(strings[0]);
            }
        }

        catch (Exception err) {
            ErrorLog.log(err);
            throw err;
        }
    }

    public void save(RandomAccessFile raf)
        throws Exception
    {
        try {
            // Field order must match the reading constructor exactly: header int, 1000, four ints,
            // then one long, which makes 4 + 4 + 16 + 8 = 32 bytes per record.
            raf.writeInt(header);
            int sz = 1000;
            raf.writeInt(sz);
            if (sz == 1000)
            {
                raf.writeInt(lowBound);
                raf.writeInt(highBound);
                raf.writeInt(count);
                raf.writeInt(status);
                raf.writeLong(lastUpdated);
            }
        }
        catch (Exception err) {
            ErrorLog.log(err);
            throw err;
        }
    }

    private static final String[] strings;

    static {
        // decode the string table
        String[] encoded = { "", "" };
        char[] key = { 0x19, 0x39, 0x33, 119, 95 };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            char[] c = encoded[n].toCharArray();
            int i = 0;
            if (c.length > 0)
            do {
                // Each character is XORed with the key character at its position modulo five, so
                // the five-character key repeats along the string.
                c[i] ^= key[i % 5];
                ++i;
            } while (i < c.length);
            strings[n] = new String(c).intern();
        }
    }
}
