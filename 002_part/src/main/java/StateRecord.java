/*
 * Holds a grid of float values with its dimensions, origin, scale and a no-data marker, and moves
 * it to and from a RandomAccessFile. Each stored record starts with an id taken from the
 * DebugFlags config, followed by a version number. Read accepts versions 1000 to 1003 and throws
 * for a wrong id or any other version, while write always emits the 1003 layout, so a record read
 * in an older layout is stored in the 1003 layout when it is written back. The older layouts take
 * their value count from config.valueCount, whereas 1003 leaves the array length to FileUtil. Read
 * and write log any exception and then rethrow it.
 */
import java.io.RandomAccessFile;

public class StateRecord
{
    public int columns;
    public int rows;
    public float[] values;
    /**
     * The no-data marker starts at -9999 and is not part of the file layout, so read and write
     * leave it unchanged.
     */
    public float noData;
    public double originX;
    public double originY;
    public double scale;
    /**
     * Starts at -9999, and neither read nor write touches it.
     */
    public long lastUpdate;
    final DebugFlags config;
    
    public StateRecord(final DebugFlags config) {
        super();
        this.config = config;
        // The defaults matter for older files. Version 1000 reads neither scale nor originY, and
        // 1001 does not read originY, so after such a read these fields keep their current values,
        // which on a fresh record are scale 1 and originY 0.
        this.noData = -9999.0f;
        this.originY = 0.0;
        this.scale = 1.0;
        this.lastUpdate = -9999L;
    }
    
    /**
     * Sets rows to zero and zeroes the first config.valueCount entries of values. values must
     * already hold at least that many entries, otherwise the resulting exception is logged and not
     * thrown.
     */
    public void clear() {
        try {
            this.rows = 0;
            for (int i = 0; i < this.config.valueCount; ++i) {
                this.values[i] = 0.0f;
                if (DebugFlags.active) {
                    break;
                }
            }
        }
        catch (Exception ef) {
            ErrorLog.log(ef);
        }
    }
    
    // The record layout depends on the version number that follows the id
    public void read(final RandomAccessFile file) throws Exception {
        try {
            // The first int must equal config.id; on a mismatch the method throws with table
            // message 0 before it reads the version.
            if (file.readInt() != this.config.id) {
                throw new Exception(StateRecord.strings[0]);
            }
            // Example: for version 1001 the method reads columns, rows, originX and scale, then
            // config.valueCount floats, and originY keeps its previous value.
            final int version = file.readInt();
            if (version == 1000) {
                this.columns = file.readInt();
                this.rows = file.readInt();
                this.originX = file.readDouble();
                // The older layouts store no count, so the array is sized from config.valueCount
                // and must match the count the file was written with.
                this.values = new float[this.config.valueCount];
                for (int i = 0; i < this.config.valueCount; ++i) {
                    this.values[i] = file.readFloat();
                    if (DebugFlags.active) {
                        AppContext.counter++;
                        break;
                    }
                }
                // This return separates a matched version from the unknown-version throw at the
                // end of the method.
                if (!DebugFlags.active) {
                    return;
                }
            }
            if (version == 1001) {
                this.columns = file.readInt();
                this.rows = file.readInt();
                this.originX = file.readDouble();
                this.scale = file.readDouble();
                this.values = new float[this.config.valueCount];
                for (int i = 0; i < this.config.valueCount; ++i) {
                    this.values[i] = file.readFloat();
                    if (DebugFlags.active) {
                        break;
                    }
                }
                if (!DebugFlags.active) {
                    return;
                }
            }
            if (version == 1002) {
                this.columns = file.readInt();
                this.rows = file.readInt();
                this.originX = file.readDouble();
                this.scale = file.readDouble();
                this.originY = file.readDouble();
                this.values = new float[this.config.valueCount];
                for (int i = 0; i < this.config.valueCount; ++i) {
                    this.values[i] = file.readFloat();
                    if (DebugFlags.active) {
                        break;
                    }
                }
                if (!DebugFlags.active) {
                    return;
                }
            }
            if (version == 1003) {
                this.columns = file.readInt();
                this.rows = file.readInt();
                this.originX = file.readDouble();
                this.scale = file.readDouble();
                this.originY = file.readDouble();
                // Version 1003 gives the array to FileUtil.readFloats, so its format must match
                // the FileUtil.writeFloats call in write.
                this.values = FileUtil.readFloats(file);
                if (!DebugFlags.active) {
                    return;
                }
            }
            // Reached for any version outside 1000 to 1003, with table message 1.
            throw new Exception(StateRecord.strings[1]);
        }
        catch (Exception ef) {
            // The failure is logged here and still reaches the caller, including the exceptions
            // thrown for a wrong id or version.
            ErrorLog.log(ef);
            throw ef;
        }
    }
    
    // Always writes the version 1003 layout
    public void write(final RandomAccessFile file) throws Exception {
        try {
            // The field order must mirror read: id, version, columns, rows, originX, scale,
            // originY, then the values.
            file.writeInt(this.config.id);
            // With the version fixed at 1003, only the last branch writes anything; the other
            // branches match the layouts that read accepts.
            final int version = 1003;
            file.writeInt(version);
            if (version == 1000) {
                file.writeInt(this.columns);
                file.writeInt(this.rows);
                file.writeDouble(this.originX);
                for (int i = 0; i < this.values.length; ++i) {
                    file.writeFloat(this.values[i]);
                    if (DebugFlags.active) {
                        break;
                    }
                }
            }
            if (version == 1001) {
                file.writeInt(this.columns);
                file.writeInt(this.rows);
                file.writeDouble(this.originX);
                file.writeDouble(this.scale);
                for (int i = 0; i < this.values.length; ++i) {
                    file.writeFloat(this.values[i]);
                    if (DebugFlags.active) {
                        break;
                    }
                }
            }
            if (version == 1002) {
                file.writeInt(this.columns);
                file.writeInt(this.rows);
                file.writeDouble(this.originX);
                file.writeDouble(this.scale);
                file.writeDouble(this.originY);
                for (int i = 0; i < this.values.length; ++i) {
                    file.writeFloat(this.values[i]);
                    if (DebugFlags.active) {
                        break;
                    }
                }
            }
            if (version == 1003) {
                file.writeInt(this.columns);
                file.writeInt(this.rows);
                file.writeDouble(this.originX);
                file.writeDouble(this.scale);
                file.writeDouble(this.originY);
                // values must be non-null, and its full length is passed, so a written array may
                // hold a different number of values than config.valueCount.
                FileUtil.writeFloats(file, this.values, this.values.length);
            }
        }
        catch (Exception ef) {
            ErrorLog.log(ef);
            throw ef;
        }
    }
    
    /**
     * Two messages, one for a wrong id and one for an unknown version, filled once by the static
     * initializer.
     */
    private static final String[] strings;
    
    // Decodes the string table
    static {
        // The characters of each encoded string are XORed with a key picked by position mod 5 and
        // the result is interned. The default case stores slot 0 and prepares slot 1, and case 0
        // stores slot 1 and publishes the array to strings.
        final String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int step = -1;
        decode: while (true) {
            final int currentStep = step;
            final char[] chars = encoded.toCharArray();
            final int length = chars.length;
            int pos = 0;
            boolean decodeNext = length == 1;
            while (true) {
                if (decodeNext) {
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 100;
                            break;
                        case 1:
                            key = 20;
                            break;
                        case 2:
                            key = 108;
                            break;
                        case 3:
                            key = 12;
                            break;
                        default:
                            key = 55;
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
