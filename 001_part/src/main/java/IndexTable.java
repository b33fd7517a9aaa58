/*
 * Maps a triple of int keys to an int value. A TripleKeyIndex serves lookups, and four parallel
 * IntColumns hold the same entries for saving and loading. addEntry writes a row to the columns
 * and the index together, load reads the columns and rebuilds the index from them, and linkColumns
 * looks up a value for each record of a Dataset. When useFirstKey or useSecondKey is false, the
 * first or third key is replaced with -9999 on both store and lookup.
 */
import java.io.RandomAccessFile;

public class IndexTable {

    
    /**
     * Clearing either flag makes entries differ only by the remaining keys, because the masked key
     * is always -9999.
     */
    public boolean useFirstKey=true;
    public boolean useSecondKey=true;

    /**
     * Number of rows in the four columns, which is also the row that addEntry writes next.
     */
    protected int count=0;

    public int getCount() {
        return count;
    }
    /**
     * Row i of these four columns holds a value and its first, middle and second keys.
     */
    protected IntColumn valueColumn;
    protected IntColumn firstKeyColumn;
    protected IntColumn middleKeyColumn;
    protected IntColumn secondKeyColumn;
    protected TripleKeyIndex<Integer> index;

    /**
     * Strings decoded once at class load, used below by index as column names, the file open mode
     * and the duplicate-key message.
     */
    private static final String[] constants = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };
    
    /**
     * If creating a column throws, the error is only logged, and that column and any after it stay
     * null.
     */
    public IndexTable()
    {
        index=new TripleKeyIndex<Integer>();
        try {
            valueColumn=new IntColumn(constants[2]);    
            firstKeyColumn=new IntColumn(constants[7]);
            middleKeyColumn=new IntColumn(constants[9]);
            secondKeyColumn=new IntColumn(constants[8]);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        
    }
    
    
    /**
     * Adds two int columns to the schema and fills both, for each record, with the value found
     * under that record's keys. Up to three key columns are looked up under keyColumn, and an
     * absent one leaves its key at -9999 for every record.
     */
    public void linkColumns(Dataset table, String keyColumn) {
        boolean stopped=LoopFlag.stopped;
        try 
        {            
            int indexColumn=table.getSchema().addColumn(constants[4], keyColumn+constants[2], ColumnType.Int);
            int keyIndex=table.getSchema().addColumn(keyColumn,keyColumn+constants[2],ColumnType.Int);
            int key1 = -9999;
            if (table.getSchema().hasColumn(keyColumn, constants[1]))
                key1 = table.getSchema().indexOf(keyColumn, constants[1]);
            int key2 = -9999;
            if (table.getSchema().hasColumn(keyColumn, constants[3]))
                key2 = table.getSchema().indexOf(keyColumn, constants[3]);
            int key3 = -9999;
            if (table.getSchema().hasColumn(keyColumn, constants[0]))
                key3 = table.getSchema().indexOf(keyColumn, constants[0]);
                                    
            for(int i=0;i<table.size();++i) 
            {
                Column r=table.getRecord(i).values();
                int        a =-9999;
                if(key1 >= 0)
                    a = r.getInt(key1);
                int b = -9999;
                if(key2 >= 0)
                    b = r.getInt(key2);
                int c = -9999;
                if(key3 >= 0)
                    c = r.getInt(key3);

                // Key order is second, first, third: a record with key1 5, key2 7 and key3 9 is
                // looked up as (7, 5, 9).
                int value_index = lookupIndex(b,a, c);
                r.set(indexColumn, value_index);
                r.set(keyIndex, value_index);
                if(stopped)
                    break;
            }
            ;
        } catch (Exception ex) {
            // An exception, such as one rethrown by lookupIndex, ends the pass, and records
            // already processed keep their values.
            ErrorLog.log(ex);
        }
    }
    
    /**
     * Reads a file in the format save writes, then adds every stored row to the index. Any version
     * other than 1000 leaves count and the columns unchanged, and the existing rows are re-added.
     */
    public void load(String path) {
        boolean stopped=LoopFlag.stopped;
        try {
            RandomAccessFile file=new RandomAccessFile(path,constants[5]);
            int version=file.readInt();
            if(version==1000) 
            {
                count=file.readInt();
                
                useFirstKey = file.readBoolean();
                useSecondKey = file.readBoolean();
                valueColumn.read(file);
                firstKeyColumn.read(file);
                middleKeyColumn.read(file);
                secondKeyColumn.read(file);
            }
            file.close();
            
            // The index is rebuilt only after the file is closed, from the columns just read.
            for(int i=0;i<count;++i)
            {
                int value=this.valueColumn.get(i);
                int firstKey = this.firstKeyColumn.get(i);
                int middleKey = this.middleKeyColumn.get(i);
                int secondKey = this.secondKeyColumn.get(i);

                index.put(new Integer(value),firstKey, middleKey, secondKey);
                if(stopped)
                    break;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Writes version 1000, count, both key flags, then the value, first, middle and second columns
     * in that order. load reads the same order, so the two methods must change together.
     */
    public void save(String path) {
        try {
            RandomAccessFile file=new RandomAccessFile(path,constants[5]);            
            try {
                int version=1000;
                file.writeInt(version);
                if(version==1000)
                {
                    file.writeInt(count);                                
                    file.writeBoolean(useFirstKey);
                    file.writeBoolean(useSecondKey);
                    valueColumn.write(file);
                    firstKeyColumn.write(file);
                    middleKeyColumn.write(file);
                    secondKeyColumn.write(file);
                }
            } catch (Exception ex) {
                // Passes the error to the outer handler, which logs it.
                throw ex;
            }  
            file.close();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    /**
     * Masks keys the same way addEntry does, so an entry stored with a masked key is found
     * whatever value is passed for it. Exceptions are logged and rethrown.
     */
    public int lookupIndex(int a,int b,int c) throws Exception {
        try {
            if(!useFirstKey)
                a=-9999;
            if(!useSecondKey)
                c=-9999;
            return index.get(a, b, c);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }
    /**
     * A key triple that is already present throws before any column is written, so count and the
     * columns stay unchanged. Otherwise the row is written at position count, count is increased
     * and the index is updated.
     */
    public void addEntry(int first, int a,int b,int c) throws Exception {
        boolean stopped=LoopFlag.stopped;

        try {
            if(!useFirstKey)
                a=-9999;
            if(!useSecondKey)
                c=-9999;
            if(index.contains(a,b,c))
                throw new Exception(constants[6]);
            
            this.valueColumn.set(count,first);
            this.firstKeyColumn.set(count,a);
            this.middleKeyColumn.set(count,b);
            this.secondKeyColumn.set(count,c);
            
            ++count;
            
            index.put(new Integer(first),a,b,c);
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
        if(stopped)
            ++ErrorLog.count;        
    }

    // XOR each character with a repeating five-value key
    private static String decode(String text)
    {
        char[] chars=text.toCharArray();
        int index=0;
        // The loop runs only for non-empty text. Position 7 takes key case 7 % 5 = 2, so it is
        // XORed with 104, and applying the same XOR twice restores the input.
        if (chars.length > 0) do
        {
            int key;
            switch(index % 5)
            {
                case 0:
                    key=45;
                    break;
                case 1:
                    key=77;
                    break;
                case 2:
                    key=104;
                    break;
                case 3:
                    key=110;
                    break;
                default:
                    key=67;
                    break;
            }
            chars[index]=(char) (chars[index] ^ key);
            index++;
        } while(index<chars.length);
        // Interning lets equal results share one String instance.
        return new String(chars).intern();
    }
}
