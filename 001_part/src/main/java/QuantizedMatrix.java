/*
 * Stores a rowCount by columnCount float matrix as signed bytes in row-major order, with one scale
 * per row. The first constructor quantizes an input array, dequantizeInto reverses the mapping,
 * and readFrom and writeTo use a binary layout that starts with magic number 24671 and version
 * 1000. lookupIndex, group, slot, minValue and maxValue are carried through the file but are not
 * used in the arithmetic.
 */
import java.io.RandomAccessFile;

public class QuantizedMatrix {

    
    public int lookupIndex;    
    public int group;
    public int slot;
    public float minValue;
    public float maxValue;
    public int rowCount=0;
    public int columnCount=0;
    
    /**
     * Each stored byte equals the original value multiplied by its row's scale, truncated.
     */
    public float[] rowScales;
    /**
     * Element (r, c) is at index r*columnCount + c.
     */
    public byte[] quantized;

    /**
     * Thrown by readFrom: index 1 for a wrong magic number, index 0 for an unsupported version.
     */
    private static final String[] messages = { decode(""), decode("") };

    /**
     * Entries of v beyond rowCount*columnCount are ignored, and cells that v does not reach become
     * 0.
     */
    public QuantizedMatrix(int kind,int group,int slot,float minValue,float maxValue,int rowCount,int columnCount,float[] v) 
    {    
        int mode=LoopControl.mode;
        try
        {
            
            this.lookupIndex=kind;
            this.group=group;
            this.slot=slot;
            this.minValue=minValue;
            this.maxValue=maxValue;
            this.rowCount=rowCount;
            this.columnCount=columnCount;
            this.rowScales=new float[this.rowCount];        
            this.quantized=new byte[this.rowCount*this.columnCount];
            float tmax;
            int rowIndex;
            int index;
            int coordinateIndex;
            float scale;
            for(rowIndex=0;rowIndex<this.rowCount;rowIndex++)
            { 
                // Starting above zero keeps the scale finite for an all-zero row.
                tmax=1e-25f;
                index=rowIndex*this.columnCount;
                for(coordinateIndex=0;coordinateIndex<this.columnCount;++coordinateIndex)
                { 
                    if(coordinateIndex + index < v.length)
                        tmax=Math.max(tmax, Math.abs(v[coordinateIndex + index]));
                    if(mode!=0)
                        break;
                }
                
                // Maps the row's largest magnitude to 125, which stays inside the byte range. A
                // row [2.0, -0.5] gives tmax 2 and scale 62.5.
                scale = (127 - 2) / tmax;
                for(coordinateIndex=0;coordinateIndex<this.columnCount;++coordinateIndex)
                {                     
                    this.quantized[coordinateIndex + index]=0;
                    if(coordinateIndex + index < v.length)
                        this.quantized[coordinateIndex + index] = (byte) (scale * v[coordinateIndex + index]);
                    if(mode!=0)
                        break;
                }
                rowScales[rowIndex] = scale;
                if(mode!=0)
                    return;
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
    
    /**
     * With zero counts and null arrays, readFrom allocates fresh arrays sized from the file.
     */
    public QuantizedMatrix(RandomAccessFile file) throws Exception
    {
        rowCount=0;
        columnCount=0;
        try {
            readFrom(file);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * Divides each byte by its row scale and writes the result to the same flat index. Indexes
     * past the end of the output are skipped, and output entries beyond quantized.length are set
     * to 0. For the example row, 125/62.5 = 2.0 and -31/62.5 = -0.496.
     */
    public void dequantizeInto(float[] outputParameters) throws Exception 
    {
        int mode=LoopControl.mode;
        try
        {
            int rowIndex;
            int coordinateIndex;
            float scale;
            for(rowIndex=0;rowIndex<rowCount;rowIndex++) 
            {
                scale = 1 / rowScales[rowIndex];
                for(coordinateIndex=0;coordinateIndex<columnCount;coordinateIndex++) 
                {
                    if(coordinateIndex + this.columnCount * rowIndex<outputParameters.length)
                        outputParameters[coordinateIndex + this.columnCount * rowIndex] = scale * quantized[coordinateIndex + this.columnCount * rowIndex];
                    if(mode!=0)
                        break;
                }
                if(mode!=0)
                    break;
            }
            for(int f=quantized.length;f<outputParameters.length;++f) 
            {
                outputParameters[f] = 0;
                if(mode!=0)
                    break;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * Reads, in writeTo's order, the magic number, version, three metadata ints, row and column
     * counts, min and max, one scale per row, and then the bytes. Existing arrays are reused when
     * the counts match.
     */
    public void readFrom(RandomAccessFile file) throws Exception
    {
        int mode=LoopControl.mode;
        try {

            int magic=file.readInt();
            
            if(magic!=24671)
                throw new Exception(messages[1]);

            int version=file.readInt();
            if(version==1000)
            {
                this.lookupIndex = file.readInt();
                this.group=file.readInt();
                this.slot=file.readInt();
                int readRowCount=file.readInt();
                int readColumnCount=file.readInt();                
                this.minValue=file.readFloat();
                this.maxValue=file.readFloat();
                // A changed row count also drops quantized, so the next step reallocates it at the
                // new size.
                if((this.rowScales==null || this.rowCount!=readRowCount))
                {
                    this.quantized=null;
                    this.rowCount=readRowCount;
                    this.rowScales = new float[this.rowCount];
                }
                
                
                if((this.quantized==null || columnCount!=readColumnCount))
                {
                    this.columnCount=readColumnCount;
                    this.quantized=new byte[this.rowCount*this.columnCount];
                }
                
                
                for(int i=0;i<this.rowCount;++i)
                {
                    this.rowScales[i]=file.readFloat();
                    if(mode!=0)
                    {
                        ++ErrorLog.count;
                        break;
                    }
                }
                file.read(quantized, 0,quantized.length);
                if(mode==0)
                    return;
            } 
            // Reached when the version is not 1000.
            throw new Exception(messages[0]);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }
    
    
    
    /**
     * Writes the fields in the order readFrom expects. Unlike readFrom, a failure here is only
     * logged and no exception reaches the caller.
     */
    public void writeTo(RandomAccessFile file)
    {
        int mode=LoopControl.mode;
        try {

            int magic=24671;
            file.writeInt(magic);
            int version=1000;
            file.writeInt(version);
            if(version==1000)
            {
                file.writeInt(this.lookupIndex);
                file.writeInt(this.group);
                file.writeInt(this.slot);                
                file.writeInt(this.rowCount);
                file.writeInt(this.columnCount);            
                file.writeFloat(this.minValue);
                file.writeFloat(this.maxValue);
            
                for(int i=0;i<this.rowCount;++i)
                {
                    file.writeFloat(this.rowScales[i]);
                    if(mode!=0)
                        break;
                }
                file.write(quantized, 0,quantized.length);            
            }        
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    // XOR each character with a repeating five-value key
    private static String decode(String text)
    {
        char[] chars=text.toCharArray();
        int index=0;
        // The loop runs only for non-empty text. Position 3 uses case 3 and is XORed with 104.
        if (chars.length > 0) do
        {
            int key;
            switch(index % 5)
            {
                case 0:
                    key=60;
                    break;
                case 1:
                    key=9;
                    break;
                case 2:
                    key=63;
                    break;
                case 3:
                    key=104;
                    break;
                default:
                    key=14;
                    break;
            }
            chars[index]=(char) (chars[index] ^ key);
            index++;
        } while(index<chars.length);
        return new String(chars).intern();
    }
             
}
