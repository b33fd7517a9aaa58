/*
 * Builds a Swing menu of tool actions and sends each click to a routine: splitting fixed-length
 * record files by a tag value, running batches of database queries whose results are saved to
 * files, testing a round trip of float-to-byte encoding, and a few launchers. The constructor
 * creates every item through createItem, which registers this handler, so actionPerformed picks
 * the action by comparing the event source with the stored item fields. Menu labels, file names,
 * query fragments and format strings come from the static strings table, which is filled before
 * any instance exists. The long-running routines read the shared static abortFlag once, when they
 * start.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ToolMenuHandler implements ActionListener 
{
    /**
     * Instance initializers can index strings even though it is declared further down, because the
     * class's static initializer has run before any constructor.
     */
    protected JMenu mainMenu = new JMenu(strings[5]);
    protected JMenuItem newItem, toggleItem, kuItem, egItem, pageItem, errorItem, scanItem, buItem,
                        searchItem,floatItem;
    protected JMenuItem customItem = null;
    protected JMenu toolsMenu = new JMenu(strings[10]);

    /**
     * Read only once, at the start of convertFile, scanDirectory and processRecords; a nonzero
     * value makes each of them stop after its first record, directory entry or query.
     */
    public static int abortFlag=0;
   
    /**
     * Items are added in the order called, which sets their order in the menu; a field left null
     * by a failure is never matched in actionPerformed, because an event's source is the item that
     * fired it.
     */
    public ToolMenuHandler( JMenuBar menuBar )
    {
        try
        {
            menuBar.add( mainMenu );
            searchItem = createItem( mainMenu, strings[7] );
            toggleItem = createItem( mainMenu, strings[13] );
            buItem = createItem( mainMenu, strings[4] );
            errorItem = createItem( mainMenu, strings[6] );
            pageItem = createItem( mainMenu, strings[9] );
            kuItem = createItem( mainMenu, strings[2] );
            scanItem = createItem( mainMenu, strings[12] );
            floatItem = createItem( mainMenu, strings[11] );
            customItem = createItem( mainMenu, strings[8] );
            newItem = createItem( mainMenu, strings[10] );
            egItem = createItem(mainMenu, strings[3]);
         
        }
        catch(Exception e1)
        {
            ErrorLog.log(e1);
        }
        
    }
 
    /**
     * Registers this object as the item's listener so every click reaches actionPerformed; if
     * creation fails, the error is logged and null is returned.
     */
    protected JMenuItem createItem( JMenu menu, String s )
    {
        try
        {
            JMenuItem item = new JMenuItem( s );
            menu.add( item );
            item.addActionListener(this);
            return( item );
        }
        catch(Exception e1)
        {
            ErrorLog.log(e1);
            return( null );
        }
    }
   
    
    /**
     * Builds an exception from strings[0] and catches it at once, so the message goes to
     * ErrorLog.log rather than to the caller, despite the throws clause.
     */
    protected void raiseError() throws Exception
    {
        try
        {
            throw new Exception(strings[0]);
        }
        catch(Exception e1)
        {
            ErrorLog.log(e1);
        }
    }
    
     public void launchTool()
    {
        try
        {
            // The new Pipeline is not kept, so whatever this menu action does happens inside its
            // constructor.
            Pipeline threadTrigger = new Pipeline();
        }
        catch(Exception e1)
        {
            ErrorLog.log(e1);
        }
    }
    
    /**
     * Splits one record file into three output files by a tag short in each record; every output
     * gets the input's 3600-byte header, followed by its matching records in input order, and
     * records with any other tag value are not written. Returns quietly if the Chunk fails to
     * load; other failures are logged.
     */
    protected void convertFile( File file )
    {
        // Snapshot of abortFlag; changes made while this method runs are not seen.
        int abort=abortFlag;
        
        try
        {
            Chunk inChunk = new Chunk();
            int i,nRecords;
                
            inChunk.open( file.getAbsolutePath() );
            
            nRecords = 0;
        
            if(inChunk.isLoaded()==false )
                return;
          
            System.out.println(file.getAbsolutePath());
            FileHeader header=inChunk.getHeader();
            // Record length and record count come from the Chunk's header, while the record bytes
            // are read again directly through RandomAccessFile.
            int itemLen=header.recordLength;
            nRecords=inChunk.count();
            
            // each record is routed to an output file by the short value at this offset
            int canaryOffset=206;
           
            // Tag values that select output A, B and C; the short at canaryOffset must equal one
            // of them exactly for the record to be copied.
            int canaryA=518;
            int canaryB=519;
            int canaryC=520;
           
            String fnameA="";
            String fnameB="";
            String fnameC="";
           
           
            fnameA=strings[28];
            fnameB=strings[31];
            fnameC=strings[30];
            
            // Each output name is a prefix from strings plus the input's name without its
            // directory.
            fnameA+=""+file.getName();
            fnameB+=""+file.getName();
            fnameC+=""+file.getName();

           
            ByteBuffer bufferHeader;
            int maxBufferSize,iBuffer,recordsPerBuffer;
            long nBuffers;
            RandomAccessFile inputFile,outFileA,outFileB,outFileC;
            int headerSize=3600;

            bufferHeader=BufferFactory.allocate(0,headerSize);
            inputFile=new RandomAccessFile(file.getAbsolutePath(),"");
            nBuffers=(inputFile.length()-headerSize)/itemLen;
            maxBufferSize=5000;
           
            outFileA=new RandomAccessFile(fnameA,strings[29]);
            outFileB=new RandomAccessFile(fnameB,strings[29]);
            outFileC=new RandomAccessFile(fnameC,strings[29]);
            
            // The header is copied byte for byte into all three outputs before any record, so each
            // output keeps the input's layout of a header followed by records.
            inputFile.read( bufferHeader.array(), 0, headerSize );
            
            outFileA.write( bufferHeader.array(), 0, headerSize );
            outFileB.write( bufferHeader.array(), 0, headerSize );
            outFileC.write( bufferHeader.array(), 0, headerSize );
           
            ByteBuffer buffer;
            recordsPerBuffer=maxBufferSize;
            // Room for 5000 records; for example, 240-byte records give a 1,200,000-byte buffer
            // that is reused for every batch.
            buffer=BufferFactory.allocate(0,recordsPerBuffer*itemLen);
            // Matches the file's byte order so that getShort reads the tag as stored.
            buffer.order(header.byteOrder);
           
            for(iBuffer=0;iBuffer<nRecords;iBuffer+=recordsPerBuffer)
            {
                int bs;
               
                // bs becomes the batch size: the last index of the batch, clamped to the last
                // record, minus the start, plus one. With 12000 records, at iBuffer 10000 the
                // value 14999 is clamped to 11999, giving 2000 records.
                bs=iBuffer+recordsPerBuffer-1;
               
                if(bs>=nRecords)
                {
                    bs=nRecords-1;
                }
               
                bs=bs-iBuffer+1;
                       
                int nBytes=bs*itemLen;
               
                // Seeks past the header to the batch's first record; the long casts keep the
                // offset from overflowing int on large files, e.g. 3600 + 10000 * 240 = 2,403,600.
                inputFile.seek((long)headerSize+(long)iBuffer*itemLen);
                inputFile.read( buffer.array(), 0, nBytes );
               
                // Three passes over the same batch, one per tag, in the order A, C, B; each output
                // has its own file, so the pass order does not change what any output contains.
                for(i=0;i<bs;i++)
                {
                    try
                    {
                        int offset=itemLen*i;
                       
                        // getShort with an absolute index reads the tag at byte 206 of record i
                        // without moving the buffer's position.
                        if(buffer.getShort(offset+canaryOffset)==canaryA)
                        {
                            outFileA.write(buffer.array(),offset,itemLen);
                        }
                    }
                    catch(Exception e1)
                    {
                        // Rethrown to the outer catch, which logs it and skips the remaining
                        // batches.
                        throw(e1);
                    }
                   
                    // With a nonzero snapshot, each pass stops after its first record and the
                    // outer loop stops after the first batch.
                    if(abort!=0)
                    {
                        break;
                    }
                }
               
                for(i=0;i<bs;i++)
                {
                    try
                    {
                        int offset=itemLen*i;
                       
                        if(buffer.getShort(offset+canaryOffset)==canaryC)
                        {
                            outFileC.write(buffer.array(),offset,itemLen);
                        }
                    }
                    catch(Exception e1)
                    {
                        throw(e1);
                    }
                   
                    if(abort!=0)
                    {
                        break;
                    }
                }
               
                for(i=0;i<bs;i++)
                {
                    try
                    {
                        int offset=itemLen*i;
                       
                        if(buffer.getShort(offset+canaryOffset)==canaryB)
                        {
                            outFileB.write(buffer.array(),offset,itemLen);
                        }
                    }
                    catch(Exception e1)
                    {
                        throw(e1);
                    }
                   
                    if(abort!=0)
                    {
                        break;
                    }
                }
               
               
                if(abort!=0)
                {
                    break;
                }
            }
            
            inputFile.close();
           
            outFileA.close();
            outFileB.close();
            outFileC.close();
            
        }
        catch(Exception e1)
        {
            ErrorLog.log(e1);
        }  
    }
    
    /**
     * Converts every entry of dirPath whose absolute path ends with strings[1]; returns without
     * doing anything if dirPath is not a directory.
     */
    protected void scanDirectory(String dirPath)
    {
        int abort=abortFlag;
        
        try
        {
            File dir = new File(dirPath);

            if(dir.isDirectory()==false )
                return;

            for( File file : dir.listFiles() )
            {
                 try
                 {
                    if(file.getAbsolutePath().endsWith(strings[1])==true)
                    {
                        // convertFile catches and logs its own exceptions, so the scan continues
                        // past a file that fails inside it.
                        convertFile(file);
                    }
                 }
                 catch(Exception e2)
                 {
                     throw e2;
                 }
                 
                 // Checked after every entry, matching or not, so a nonzero snapshot stops the
                 // scan after the first entry.
                 if(abort!=0)
                 {
                     break;
                 }
            }
        }
        catch(Exception e1)
        {
            ErrorLog.log(e1);
        }
    }
    
    protected void scanDataDirectory()
    {
        try
        {
            String dirPath;
           
            // The directory comes from the strings table rather than from the user.
            dirPath=strings[14];
           
            scanDirectory(dirPath);
        }
        catch(Exception e1)
        {
            ErrorLog.log(e1);
        }
    }
   
    /**
     * Packs f into bb as a sign bit plus a 7-bit exponent of 16 biased by 64 in bb[0], and a
     * 24-bit fraction in bb[1..3] with the most significant byte first. It then decodes the bytes
     * with FloatDecoder and prints the original beside the round-trip value. bb must hold at least
     * four bytes; only bb[0..3] are written.
     */
    protected void encodeFloat(float f,byte[] bb)
    {
        try
        {
            boolean sign;
           
            sign=false;
           
            if(f < 0.0f)
            {
                sign=true;
                f=-f;
            }
           
            double d=(double)f;
           
            // Log base 2 divided by 4 is log base 16; adding 1 and the bias of 64 and then
            // truncating gives the exponent. For 1.0: 0/4 + 65 = 65; for 10.0: 3.32/4 + 65 =
            // 65.83, truncated to 65.
            int exponent=(int)((Math.log(d)/Math.log(2)/4.0+1.0+64.0));
            // Divides out the power of 16: 1.0 / 16^(65-64) = 0.0625, and 10.0 / 16 = 0.625.
            double mantissa=d/Math.pow(16,exponent-64);
           
            // Scaling by 2^24 turns the fraction into a 24-bit integer: 0.0625 gives 1048576
            // (0x100000) and 0.625 gives 10485760 (0xA00000); the cast drops any lower bits.
            double x=mantissa*16777216L;
            int y=(int)(x);
            int c0,c1,c2; // lowest to most significant order
           
            // Split into three bytes by repeated division, lowest first; for 0xA00000 this gives
            // c0 = 0, c1 = 0 and c2 = 160.
            c0=y & 0xff;
            y/=256;
            c1=y & 0xff;
            y/=256;
            c2=y & 0xff;
           
            if(sign==true)
            {
                // Adding 128 sets the top bit of the exponent byte as the sign: -1.0 gives 65 +
                // 128 = 193.
                exponent+=128;
            }
           
            // Most significant byte first, so 10.0 is stored as 65, 0xA0, 0, 0.
            bb[3]=(byte)toSignedByte(c0);
            bb[2]=(byte)toSignedByte(c1);
            bb[1]=(byte)toSignedByte(c2);
            bb[0]=(byte)toSignedByte(exponent);
           
            // One decoded float per four bytes; only the first one is compared.
            float[] array=new float[bb.length/4];
            FloatDecoder.decode(bb,array);
           
            float f2=array[0];
            double dx=mantissa*Math.pow(16,exponent-64);
           
            System.out.println(String.format(strings[27],f,f2));
           
        }
        catch( Exception e1 )
        {
            ErrorLog.log(e1);
        }
    }
   
    /**
     * Maps an unsigned byte value from 0 to 255 to its signed equivalent: values below 128 are
     * returned unchanged, and others become x - 256, e.g. 200 gives -56 and 193 gives -63.
     */
    protected int toSignedByte(int x)
    {
        try
        {
            if(x<128)
            {
                return((byte)x);
            }
        }
        catch( Exception e1 )
        {
            ErrorLog.log(e1);
            return(0);
        }
       
        return(-(byte)(256-x));
    }
   
    /**
     * Runs encodeFloat on powers of ten of both signs; each call overwrites the same four-byte bb
     * and prints one comparison line.
     */
    protected void testFloats()
    {
        try
        {
            int nVals=1;
           
            float[] xa1=new float[nVals];
            float[] xa2=new float[nVals];
            byte[] bb=new byte[4*nVals];

            encodeFloat((float)0.00001,bb);
            encodeFloat((float)0.0001,bb);
            encodeFloat((float)0.001,bb);
            encodeFloat((float)0.01,bb);
            encodeFloat((float)0.1,bb);
            encodeFloat((float)1.0,bb);
            encodeFloat((float)10.0,bb);
            encodeFloat((float)100.0,bb);
            encodeFloat((float)1000.0,bb);
            encodeFloat((float)10000.0,bb);
            encodeFloat((float)100000.0,bb);
            encodeFloat((float)10000000.0,bb);

            encodeFloat((float)-0.00001,bb);
            encodeFloat((float)-0.0001,bb);
            encodeFloat((float)-0.001,bb);
            encodeFloat((float)-0.01,bb);
            encodeFloat((float)-0.1,bb);
            encodeFloat((float)-1.0,bb);
            encodeFloat((float)-10.0,bb);
            encodeFloat((float)-100.0,bb);
            encodeFloat((float)-1000.0,bb);
            encodeFloat((float)-10000.0,bb);
            encodeFloat((float)-100000.0,bb);
            encodeFloat((float)-10000000.0,bb);


           
        }
        catch( Exception e1 )
        {
            ErrorLog.log(e1);
        }
    }
   
    /**
     * Runs one query for each ia from 10 to 989 (980 queries), built from the strings table, key,
     * tag and ia, and saves each non-empty result under the project directory in a file named from
     * tag and ia. Does nothing unless AppContext is ready.
     */
    protected void processRecords(String key,String tag)
    {
        int abort=abortFlag;
        
        try
        {
            AppContext appContext = AppContext.getInstance();

             if(appContext.isReady()==false )
                return;
           
            String pathKey = appContext.getProjectDir();
            DataTable table;
            Database dataSource = appContext.getDataSource();
            int ia;
           
            for(ia=10;ia<990;ia++)
            {
                // ColumnNames.names is passed as the column list for every query.
                table = dataSource.query(tag,strings[16]+key+strings[20]+tag+strings[19]+ia+strings[17],ColumnNames.names);
               
                // An empty result writes no file, so a missing number among the outputs means that
                // query returned no rows.
                if(table.getRowCount()>0)
                {
                    table.save(pathKey+""+strings[18]+tag+""+ia+strings[15]);
                }
               
                // With a nonzero snapshot, only the query for ia = 10 runs.
                if(abort!=0)
                {
                    break;
                }      
            }
        }
        catch(Exception e1)
        {
            ErrorLog.log(e1);
        }
    }
   
    /**
     * Empty hook for customItem; a subclass can override it to give that menu item an action.
     */
    protected void onCustom()
    {
    }
   
    /**
     * Chooses the action by comparing the identity of the event source with each item field; a
     * source that matches none is ignored. Any exception that escapes an action is logged here.
     */
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        try
        {
            AppContext appContext = AppContext.getInstance();

            if(e.getSource()==egItem)
            {
                ExitHandler.exit();
            }
            else if(e.getSource()==customItem)
            {
                onCustom();
            }
            else if(e.getSource()==searchItem)
            {
                // Search needs a ready AppContext before the prompt is shown.
                if(appContext.isReady()==false )
                    return;

                String search=JOptionPane.showInputDialog( null, strings[23], strings[25], JOptionPane.PLAIN_MESSAGE );
               
                // null means the dialog was cancelled; an empty entry is ignored as well.
                if(null==search)
                {
                    return;
                }  
               
                if(search.length()<1)
                {
                    return;
                }

                // The same search key runs against two tags, and each call does its full range of
                // queries.
                processRecords(search,strings[22]);
                processRecords(search,strings[21]);
            }
            else if(e.getSource()==toggleItem)
            {
                // Flips a flag shared through the AppContext singleton and relabels the item to
                // show the new state.
                appContext.optionEnabled = !appContext.optionEnabled;

                if(appContext.optionEnabled==true )
                {                    
                    toggleItem.setText(strings[26]);
                }
                else
                {
                    toggleItem.setText(strings[24]);
                }
            }
            else if(e.getSource()==buItem)
            {
                ToolBuilder.build();
            }
            else if(e.getSource()==floatItem)
            {
                testFloats();
            }
            else if(e.getSource()==kuItem)
            {
                launchTool();
            }
            else if(e.getSource()==scanItem)
            {
                scanDataDirectory();
            }
            else if(e.getSource()==errorItem)
            {
                raiseError();
            }
            else if(e.getSource()==newItem)
            {
                // The window object is not kept, so its constructor is the whole action.
                NewWindow newWindow1 = new NewWindow();
            }
            
        }
        catch(Exception e1)
        {
            ErrorLog.log(e1);
        }
    }

    /**
     * Holds 32 entries, indexes 0 to 31, used throughout this class for labels, names, query
     * fragments and formats; filled once by the static block below.
     */
    private static final String[] strings;
    // Decodes the XOR-obfuscated string table.
    static
    {
        String[] arr = new String[32];
        // sx tracks the slot: it starts at -1, so the default branch stores the first result in
        // arr[0]; after that, case k stores into arr[k+1] and moves to k+1, and case 30 fills
        // arr[31] and leaves the loop.
        int sx = -1;
        String s = "";
        char c;
        char[] ca;
        int cx, cl;
        ca = s.toCharArray();
        cx = 0;
        cl = ca.length;
        // strings shorter than two characters get their first character decoded before the length check
        boolean b = cl>1;
        decode:
        while (true)
        {
            // A string is complete once every character has been processed; this branch stores it
            // and loads the next source into ca with cx reset to 0.
            if (cx >= cl)
            {
                switch (sx)
                {
                    case 0: arr[1] = new String(ca).intern(); s = ""; sx = 1; break;
                    case 1: arr[2] = new String(ca).intern(); s = ""; sx = 2; break;
                    case 2: arr[3] = new String(ca).intern(); s = ""; sx = 3; break;
                    case 3: arr[4] = new String(ca).intern(); s = ""; sx = 4; break;
                    case 4: arr[5] = new String(ca).intern(); s = ""; sx = 5; break;
                    case 5: arr[6] = new String(ca).intern(); s = ""; sx = 6; break;
                    case 6: arr[7] = new String(ca).intern(); s = ""; sx = 7; break;
                    case 7: arr[8] = new String(ca).intern(); s = ""; sx = 8; break;
                    case 8: arr[9] = new String(ca).intern(); s = ""; sx = 9; break;
                    case 9: arr[10] = new String(ca).intern(); s = ""; sx = 10; break;
                    case 10: arr[11] = new String(ca).intern(); s = ""; sx = 11; break;
                    case 11: arr[12] = new String(ca).intern(); s = ""; sx = 12; break;
                    case 12: arr[13] = new String(ca).intern(); s = ""; sx = 13; break;
                    case 13: arr[14] = new String(ca).intern(); s = ""; sx = 14; break;
                    case 14: arr[15] = new String(ca).intern(); s = ""; sx = 15; break;
                    case 15: arr[16] = new String(ca).intern(); s = ""; sx = 16; break;
                    case 16: arr[17] = new String(ca).intern(); s = ""; sx = 17; break;
                    case 17: arr[18] = new String(ca).intern(); s = ""; sx = 18; break;
                    case 18: arr[19] = new String(ca).intern(); s = ""; sx = 19; break;
                    case 19: arr[20] = new String(ca).intern(); s = ""; sx = 20; break;
                    case 20: arr[21] = new String(ca).intern(); s = ""; sx = 21; break;
                    case 21: arr[22] = new String(ca).intern(); s = ""; sx = 22; break;
                    case 22: arr[23] = new String(ca).intern(); s = ""; sx = 23; break;
                    case 23: arr[24] = new String(ca).intern(); s = ""; sx = 24; break;
                    case 24: arr[25] = new String(ca).intern(); s = ""; sx = 25; break;
                    case 25: arr[26] = new String(ca).intern(); s = ""; sx = 26; break;
                    case 26: arr[27] = new String(ca).intern(); s = ""; sx = 27; break;
                    case 27: arr[28] = new String(ca).intern(); s = ""; sx = 28; break;
                    case 28: arr[29] = new String(ca).intern(); s = ""; sx = 29; break;
                    case 29: arr[30] = new String(ca).intern(); s = ""; sx = 30; break;
                    case 30: arr[31] = new String(ca).intern(); break decode;
                    default: arr[0] = new String(ca).intern(); s = ""; sx = 0; break;
                }
                ca = s.toCharArray();
                cx = 0;
                cl = ca.length;
                b = cl > 1;
            }
            else {
                c = ca[cx];
                // Each character is XORed with one of five keys chosen by its position modulo 5,
                // so position 7 uses the key for case 2.
                switch (cx % 5) {
                    case 0: c = (char) (c ^ 113); break;
                    case 1: c = (char) (c ^ 23); break;
                    case 2: c = (char) (c ^ 61); break;
                    case 3: c = (char) (c ^ 118); break;
                    default: c = (char) (c ^ 28);
                }
                ca[cx] = c;
                ++cx;
                b = true;
            }
        }
        // Assigned only after all 32 slots are filled, so code that reads the field sees the
        // complete table.
        strings = arr;
    }

}
