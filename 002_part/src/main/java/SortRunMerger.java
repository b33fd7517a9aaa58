/*
 * Builds a sorted key index over the table's rows using an external merge sort. execute runs the
 * steps in a fixed order: computeMaxLength sets keyLength, which fixes recordSize and every buffer
 * size. createRuns then walks the table in blocks of 1000 rows, filling the SampleBlock pool and
 * recording a RunInfo each time the pool fills. The runs are merged by (left, right) key into one
 * file, in one pass or through sqrt-sized groups, and writeIndexFile scans that file for spans of
 * equal keys. Instance fields carry state from step to step, so the methods depend on that order.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

// Sort and Merge runs of sample records
public class SortRunMerger extends AbstractTask {
    /**
     * 1 means only leftPath is a key column; 2 means rightPath is a second key. The constructor
     * sets it from whether rightPath is null.
     */
    public int mode = 2;
    public String leftPath = null;
    public String rightPath = null;

    /**
     * execute sets these from the work folder and the key column names. The folder at tempPrefix
     * is deleted at the end of every successful execute, and workDir is deleted on cancellation.
     */
    protected String workDir = "";
    protected String mergedPath = "";
    protected String indexPath = "";
    protected String tempPrefix = "";

    // Temporary sample record
    protected int keyLength = 0;
    /**
     * Bytes per record: 40 fixed bytes plus two per key character, so keyLength 10 gives 60. Every
     * offset and record count in the merge and index code multiplies or divides by it.
     */
    protected int recordSize = 0;

    // Buffer size for reading the merged file
    protected int bufferSize;

    // Array of temporary sample records
    protected ArrayList<SampleBlock> buffers = new ArrayList<SampleBlock>();

    // Buffer for reading sample records
    protected ByteBuffer readBuffer;

    // Record how much work for progress bar
    protected long totalCount;
    /**
     * Denominator for merge progress. It equals totalCount for one pass and is doubled for grouped
     * merging, where every record is written twice.
     */
    protected long totalWork;
    /**
     * Accumulates across all mergeBuffers calls, so grouped-merge progress continues from the
     * group pass into the final pass instead of restarting.
     */
    protected long doneWork = 0;

    // Buffer parameters for writing sort records to the output file
    protected int writeBufferBytes;
    /**
     * Number of records that fit in the write buffer; reaching it triggers a flush of
     * writeBufferBytes.
     */
    protected int writeBufferRecords;

    // Output sort records to files
    protected OutputWriter outputWriter = new OutputWriter(this);

    // Buffer parameters for merging run files
    protected int chunkBytes;
    /**
     * Records per merge input chunk; chunkBytes is trimmed to a whole multiple of recordSize.
     */
    protected int chunkRecords;

    /**
     * Pool of reusable merge inputs, grown on demand by getBuffer. Slot i serves whichever run or
     * group file is i-th in the current merge.
     */
    protected ArrayList<MergeSource> mergeInputs = new ArrayList<MergeSource>();
    /**
     * One entry per run, in creation order. Its size decides between a plain copy, a single merge
     * and grouped merging.
     */
    protected ArrayList<RunInfo> runs = new ArrayList<RunInfo>();

    /**
     * Static counter, incremented after a merge when AppContext.guardFlag is nonzero.
     */
    public static int guard = 0;
    private static final String[] STRINGS;
    static {
    	// Fills the 19-slot table in 19 passes. Each pass XORs current and stores the result at
    	// index, and the state switch picks the next index. The initial state -1 falls to the
    	// default case and fills slot 0, states 0 to 16 fill slots 1 to 17, and state 17 fills
    	// slot 18 and leaves the loop.
    	final String[] decoded = new String[19];
    	String[] target = decoded;
    	int index = 0;
    	String current = "";
    	int state = -1;
    	decode:
    	while (true) {
    		int prev = state;
            // Each character is XORed with a key picked by its position
            char[] chars = current.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int m;
                // The XOR key cycles through five values by character position: positions 0, 5 and
                // 10 share one key, positions 1, 6 and 11 the next, and so on.
                switch (i % 5) {
                    case 0:
                        m = 33;
                        break;
                    case 1:
                        m = 29;
                        break;
                    case 2:
                        m = 96;
                        break;
                    case 3:
                        m = 66;
                        break;
                    default:
                        m = 7;
                }
                chars[i] = (char) (chars[i] ^ m);
            }
            // Interning makes equal entries share one String instance.
            String value = new String(chars).intern();
        	switch (prev) {
        		case 0: 
        			target[index] = value;
        			target = decoded; index = 2; current = ""; state = 1;
        			break;
        		case 1: 
        			target[index] = value;
        			target = decoded; index = 3; current = ""; state = 2;
        			break;
        		case 2: 
        			target[index] = value;
        			target = decoded; index = 4; current = ""; state = 3;
        			break;
        		case 3: 
        			target[index] = value;
        			target = decoded; index = 5; current = ""; state = 4;
        			break;
        		case 4: 
        			target[index] = value;
        			target = decoded; index = 6; current = ""; state = 5;
        			break;
        		case 5: 
        			target[index] = value;
        			target = decoded; index = 7; current = ""; state = 6;
        			break;
        		case 6: 
        			target[index] = value;
        			target = decoded; index = 8; current = ""; state = 7;
        			break;
        		case 7: 
        			target[index] = value;
        			target = decoded; index = 9; current = ""; state = 8;
        			break;
        		case 8: 
        			target[index] = value;
        			target = decoded; index = 10; current = ""; state = 9;
        			break;
        		case 9: 
        			target[index] = value;
        			target = decoded; index = 11; current = ""; state = 10;
        			break;
        		case 10: 
        			target[index] = value;
        			target = decoded; index = 12; current = ""; state = 11;
        			break;
        		case 11: 
        			target[index] = value;
        			target = decoded; index = 13; current = ""; state = 12;
        			break;
        		case 12: 
        			target[index] = value;
        			target = decoded; index = 14; current = ""; state = 13;
        			break;
        		case 13: 
        			target[index] = value;
        			target = decoded; index = 15; current = ""; state = 14;
        			break;
        		case 14: 
        			target[index] = value;
        			target = decoded; index = 16; current = ""; state = 15;
        			break;
        		case 15: 
        			target[index] = value;
        			target = decoded; index = 17; current = ""; state = 16;
        			break;
        		case 16: 
        			target[index] = value;
        			target = decoded; index = 18; current = ""; state = 17;
        			break;
        		case 17: 
        			target[index] = value;
        			break decode;
        		default: 
        			target[index] = value;
        			target = decoded; index = 1; current = ""; state = 0;
        	}
        }
        STRINGS = decoded;
    }

    /**
     * Creates a new instance of SortRunMerger
     */
    public SortRunMerger(String leftPath, String rightPath) {
        try {
            this.leftPath = leftPath;

            // Passing a null rightPath selects single-key mode; in that mode every right key read
            // later is 0.
            if (rightPath == null) {
                mode = 1; // single key column
                this.rightPath = null;
            } else {
                mode = 2; // two key columns
                this.rightPath = rightPath;
            }
            active = true;
            title = STRINGS[0];
            repeatable = false;
            // execute later overwrites this with a size trimmed to whole records.
            bufferSize = 1024;

        } catch (Exception err) {
           
            ErrorLog.log(err);
            
        }
    }

    /**
     * Find the length of the longest sample record key.
     */
    public void computeMaxLength(ProgressListener progress) throws Exception {
        try {
        AppContext context = AppContext.getInstance();
        ArrayList<SortItem> sortemps = context.getSortItems();

        // Reset before scanning so a repeated call does not keep an old maximum. With no sort
        // items, keyLength stays 0 and execute stops with an error.
        keyLength = 0;

        // Find the longest key
        for (SortItem item : sortemps) {
            keyLength = Math.max(item.key.getLength(), keyLength);
        }
    	} catch (Exception err) {
           
            ErrorLog.log(err);
            throw err;
        }
    }

    /**
     * Create runs of temporary sample records
     */
    public void createRuns(ProgressListener progress) throws Exception {
        try {
        AppContext context = AppContext.getInstance();
        DataTable source = context.getDataManager().getTable();
        // Kept as the merge progress total and for the size comparison in writeIndexFile.
        totalCount = source.getRowCount();

        // Holds the records of the current block
        Dataset holder = new Dataset();

        progress.setMessage(STRINGS[7]);

        // Offset of the current block
        int block = 0;
        // Rows requested per read. block advances by this amount even when fewer rows come back.
        int chunk = 1000;

        // Counter for records in run
        int count = 0;
        // Run numbers start at 1 and increase by one per recorded run.
        int order = 1;
        int total = 0;

        // Stops on cancellation or once block passes the row count; 2500 rows, for example, are
        // read as blocks at 0, 1000 and 2000.
        while (!cancelled) {
            if (block >= source.getRowCount()) {
                break;
            }

            // Report progress
            progress.setProgress(100.0 * block / source.getRowCount());

            // Ensure next block is not cached
            holder.reset(false);

            System.gc();
            System.gc();

            // Read sample records
            context.readRecords(holder, block, chunk, true);

            // Source column numbers
            int leftColumn = holder.getSchema().indexOf(STRINGS[8], leftPath);
            // Sentinel for no second key column. rightValue then stays 0 for every record, so
            // single-key records sort by left alone.
            int rightColumn = -9999;

            if (mode == 2) {
                rightColumn = holder.getSchema().indexOf(STRINGS[8], rightPath);
            }

            // For each sample record
            for (int i = 0; i < holder.size(); ++i) {
                Record record = holder.getRecord(i);
                // Absolute row number: record 5 of the block at offset 2000 is row 2005.
                int row = i + block;

                int leftValue = record.values().getInt(leftColumn);
                int rightValue = 0;

                if (rightColumn >= 0) {
                    rightValue = record.values().getInt(rightColumn);
                }

                // Copy to temporary sample record
                buffers.get(count).reset(leftValue, rightValue, row, record.getSamples());

                // count indexes the next free SampleBlock, so the pool refills from slot 0 after
                // every run.
                ++count;

                // Record a run when the buffers are full
                if (count >= buffers.size()) {
                    // A full pool closes a run. With a pool of 1,000,000 and 2,500,000 rows, this
                    // gives two full runs here and a final run of 500,000 from the tail check
                    // below.
                    total += count;
                    RunInfo run = new RunInfo(this, STRINGS[10], order, count);
                    runs.add(run);
                    count = 0;
                    order++;
                }
            }

            // Next block
            block += chunk;
        }

        // Record last partial run
        if (count > 0) {
            total += count;
            RunInfo run = new RunInfo(this, STRINGS[10], order, count);
            runs.add(run);
            count = 0;
            order++;
        }

        // Prints the total number of records placed in runs.
        System.out.println(STRINGS[9] + total);
    	} catch (Exception err) {
           
            ErrorLog.log(err);
            throw err;
        }
    }

    /**
     * Merge the given sorted inputs into the output file.
     */
    public void mergeBuffers(ArrayList<MergeSource> inputs, ProgressListener progress)
            throws Exception {
        try {
        int totalLength = 0;
        int writeLength = 0;

        // Open and load first buffer in each file
        for (MergeSource input : inputs) {
            // The file is opened only to read its length, which gives recordCount in whole
            // records. readCount is reset to 0 before the first loadNext.
            input.file = new RandomAccessFile(input.path, STRINGS[3]);

            input.recordCount = (int) ((input.file.length()) / recordSize);

            input.file.close();
            input.readCount = 0;
            input.loadNext();

            // totalLength is the number of records expected in the output and is compared with
            // writeLength at the end.
            totalLength += input.recordCount;
        }

        // Open write buffer
        outputWriter.count = 0;
        // The output buffer count is reset before the file is opened at outputWriter.path, which
        // the caller sets beforehand.
        outputWriter.file = new RandomAccessFile(outputWriter.path, STRINGS[3]);

        // Inputs that loaded nothing are dropped up front. Walking backward keeps the remaining
        // indices valid while removing.
        for (int i = inputs.size() - 1; i >= 0; --i) {
            MergeSource source = inputs.get(i);

            try {
                if (source.loadedCount < 1) {
                    inputs.remove(i);
                }
            } catch (Exception err) {
                throw err;
            }
        }

        // Begin to merge sort
        while (inputs.size() > 0) {
            // -9999 marks that no input has been chosen yet.
            int selectBuffer = -9999;
            int selectLeft = Integer.MAX_VALUE;
            int selectRight = Integer.MAX_VALUE;

            // Picks the input whose current record has the smallest (left, right) pair, comparing
            // left first and right only when left ties. Heads (3,5), (3,2) and (1,9) select (1,9).
            // On a full tie, the first input seen while scanning from the end keeps the choice.
            for (int i = inputs.size() - 1; i >= 0; --i) {
                MergeSource source = inputs.get(i);

                try {
                    if ((source.loadedCount > 0) && (source.position < source.loadedCount)) {
                        // Each record holds the left key as an int at byte 0 and the right key as
                        // an int at byte 4.
                        int offset = (source.position * recordSize);
                        int left = source.data.getInt(offset + 0);
                        int right = source.data.getInt(offset + 4);

                        if (left < selectLeft) {
                            selectLeft = left;
                            selectRight = right;
                            selectBuffer = i;
                        } else if ((left == selectLeft) && (right < selectRight)) {
                            selectRight = right;
                            selectBuffer = i;
                        }
                    }
                } catch (Exception err) {
                    throw err;
                }
            }

            try {
                // Reached when no input has an unread record even though the list is non-empty.
                if (selectBuffer < 0) {
                    throw new Exception(STRINGS[2]);
                }
            } catch (Exception err) {
                throw err;
            }

            // Get the buffer with the smallest record
            MergeSource minimum = inputs.get(selectBuffer);
            // Byte offsets of the chosen record within its chunk and of the next free slot in the
            // output buffer.
            int inputOffset = (minimum.position * recordSize);
            int outputOffset = (outputWriter.count * recordSize);

            byte[] inputBytes = minimum.data.array();
            byte[] outputBytes = outputWriter.data.array();

            // Copy minimum entry to output buffer
            for (int j = 0; j < recordSize; ++j) {
                outputBytes[j + outputOffset] = inputBytes[j + inputOffset];
            }

            outputWriter.count++;

            try {
                // A full write buffer is flushed. writeBufferBytes equals writeBufferRecords times
                // recordSize, so exactly the filled records are written. On cancellation the
                // method returns here instead of flushing.
                if (outputWriter.count >= writeBufferRecords) {
                    if (cancelled) {
                        return;
                    }

                    writeLength += outputWriter.count;
                    outputWriter.file.write(outputWriter.data.array(), 0, writeBufferBytes);
                    doneWork += outputWriter.count;

                    progress.setProgress(100.0 * doneWork / totalWork);

                    outputWriter.count = 0;
                }
            } catch (Exception err) {
                throw err;
            }

            // Advandce to next record in buffer
            minimum.position++;

            // After the advance, any input whose chunk is used up loads its next chunk. An input
            // that then holds nothing is removed, and the loop ends when every input is removed.
            for (int i = inputs.size() - 1; i >= 0; --i) {
                MergeSource source = inputs.get(i);

                try {
                    if (source.position >= source.loadedCount) {
                        source.loadNext();
                    }
                } catch (Exception err) {
                    throw err;
                }

                try {
                    if (source.loadedCount < 1) {
                        inputs.remove(i);
                    }
                } catch (Exception err) {
                    throw err;
                }
            }
        }

        // Write final partial write buffer to disk
        if (outputWriter.count > 0) {
            // The last flush writes only the filled part, count times recordSize bytes.
            writeLength += outputWriter.count;
            outputWriter.file.write(outputWriter.data.array(),
                0, outputWriter.count * recordSize);
            doneWork += outputWriter.count;
            progress.setProgress(100.0 * doneWork / totalWork);
            outputWriter.count = 0;
        }

        // Save finished file info
        try {
            outputWriter.file.close();

            // Every input record must have been written exactly once.
            if (writeLength != totalLength) {
                throw new Exception(STRINGS[1]);
            }
        } catch (Exception err) {
            throw err;
        }
    	} catch (Exception err) {
           
            ErrorLog.log(err);
            throw err;
        }

        // Reached only after a merge that did not throw.
        if (AppContext.guardFlag != 0) {
            ++guard;

            return;
        }
    }

    /**
     * Get the merge input buffer at the index, creating buffers as needed.
     */
    protected MergeSource getBuffer(int index) throws Exception {
        try {
        // Grows the pool up to index, giving each new input a chunkBytes buffer, so chunkBytes
        // must be set before the first call. Inputs that already exist are returned for reuse.
        while (index >= mergeInputs.size()) {
            MergeSource buffer = new MergeSource(this);

            buffer.data = ByteBuffer.allocate(chunkBytes);
            mergeInputs.add(buffer);
        }

        return mergeInputs.get(index);
    	} catch (Exception err) {
           
            ErrorLog.log(err);
            throw err;
        }
    }

    /**
     * Merge a sequence of runs into the final file.
     */
    public void mergeAllRuns(ProgressListener progress)
            throws Exception {
        try {
        // A single pass writes each record once, so total work equals the row count.
        totalWork = totalCount;

        // Get ready for merge sort
        ArrayList<MergeSource> inputs = new ArrayList<MergeSource>();

        // Run i is read through pooled input i.
        for (int i = 0; i < runs.size(); ++i) {
            MergeSource buffer = getBuffer(i);
            buffer.path = runs.get(i).path;
            inputs.add(buffer);
        }

        // The single pass writes straight to the merged file.
        outputWriter.path = mergedPath;
        mergeBuffers(inputs, progress);
    	} catch (Exception err) {
           
            ErrorLog.log(err);
            throw err;
        }
    }

    /**
     * Merge runs into groups, then merge groups into the final file.
     */
    public void mergeInGroups(ProgressListener progress)
            throws Exception {
        try {
        // Each record is written twice: once into a group file and once into the merged file.
        totalWork = totalCount * 2;

        // Runs per group
        int range = (int) Math.sqrt(runs.size());

        ArrayList<MergeSource> inputs = new ArrayList<MergeSource>();
        ArrayList<String> partialRuns = new ArrayList<String>();

        // Runs are taken in consecutive groups of range = floor(sqrt(runs)). For example, 20 runs
        // give range 4, so group files are written for offsets 0, 4, 8, 12 and 16. This path runs
        // only with more than 12 runs, so range is at least 3 and offset always advances.
        for (int offset = 0; offset < runs.size();) {
            inputs.clear();

            for (int i = 0; i < range; ++i) {
                if ((offset + i) < runs.size()) {
                    MergeSource buffer = getBuffer(i);
                    buffer.path = runs.get(offset + i).path;
                    inputs.add(buffer);
                }
            }

            // Each group file name ends with its starting run offset, which keeps the names
            // distinct.
            outputWriter.path = tempPrefix + "" + STRINGS[4] + Integer.toString(offset);
            partialRuns.add(outputWriter.path);
            // Advances by the number of runs actually taken, which is smaller than range only for
            // the last group.
            offset += inputs.size();
            mergeBuffers(inputs, progress);
        }

        // Get ready for merge sort
        for (int i = 0; i < partialRuns.size(); ++i) {
            MergeSource buffer = getBuffer(i);
            buffer.path = partialRuns.get(i);

            inputs.add(buffer);
        }

        // The final merge sort
        outputWriter.path = mergedPath;
        mergeBuffers(inputs, progress);
    	} catch (Exception err) {
           
            ErrorLog.log(err);
            throw err;
        }
    }

    /**
     * Write a unique list of sample record keys in memory to a file.
     */
    public void writeIndexFile(ProgressListener progress)
            throws Exception {
        try {
        // Format number, written first. Only 1000 is handled; it adds keyLength, recordSize, the
        // entry count and then the entries.
        int version = 1000;
        AppContext.getInstance();
        RandomAccessFile input = new RandomAccessFile(mergedPath, STRINGS[3]);
        // Record count derived from the merged file's size. A mismatch with the rows counted in
        // createRuns only prints a message.
        int count = (int) (input.length() / recordSize);

        try {
            if (totalCount != count) {
                System.out.println(STRINGS[5]);
            }
        } catch (Exception err) {
            throw err;
        }

        // Records per read, bounded by readBuffer's size: a 60,000,000-byte buffer with 60-byte
        // records reads 1,000,000 records at a time.
        int chunk = bufferSize / recordSize;
        int chunkSize = chunk * recordSize;

        int before = 0;

        boolean firstTime = true;
        int date = -1;
        int interval = -1;

        KeyIndexEntry item = null;
        Cache cache = new Cache();

        while (!cancelled) {
            if (before >= count) {
                break;
            }

            // The last read is shortened to the records that remain.
            int block = Math.min(count - before, chunk);

            input.read(readBuffer.array(), 0, block * recordSize);

            for (int i = 0; i < block; ++i) {
                int offset = (i * recordSize);
                int left = readBuffer.getInt(offset + 0);
                int right = readBuffer.getInt(offset + 4);

                // Consecutive equal (left, right) pairs form one entry holding its first record
                // position and a count. Pairs (1,1), (1,1), (2,0) give an entry starting at 0 with
                // count 2 and one starting at 2 with count 1.
                if (firstTime) {
                    firstTime = false;
                    date = left;
                    interval = right;
                    
                    item = new KeyIndexEntry(date, interval);
                    item.count = 1;
                    item.start = i + before;
                    cache.put(item, date, interval);
                } else if ((left == item.left) && (right == item.right)) {
                    item.count++;
                } else {
                    // In a sorted file a pair occupies one consecutive span, so a pair already in
                    // the cache that reappears after a different pair raises an error.
                    if (cache.contains(left, right)) {
                        throw new Exception(STRINGS[6]);
                    }

                    date = left;
                    interval = right;

                    item = new KeyIndexEntry(date, interval);
                    item.count = 1;
                    item.start = i + before;
                    cache.put(item, date, interval);
                }
            }

            before += block;
            progress.setProgress(100.0 * before / count);
        }

        input.close();

        // The cache's toList supplies the entries, which are written after the header.
        ArrayList<KeyIndexEntry> sortedKeySummary = cache.toList();

        RandomAccessFile output = new RandomAccessFile(indexPath, STRINGS[3]);
        output.writeInt(version);

        if (version == 1000) {
            output.writeInt(keyLength);
            output.writeInt(recordSize);

            output.writeInt(sortedKeySummary.size());

            for (KeyIndexEntry element : sortedKeySummary) {
                element.write(output);
            }
        }

        output.close();
    	} catch (Exception err) {
           
            ErrorLog.log(err);
            throw err;
        }
    }

    /**
     * Create a sorted key index file.
     * This is the main entrance of merge sort component.
     */
    @Override
    public boolean execute(ProgressListener progress) {
        try {
        AppContext context = AppContext.getInstance();

        // Work folder name for this key index
        if (mode == 1) {
            // The folder name is a fixed prefix plus the key column names, so each key column
            // combination gets its own folder.
            workDir = STRINGS[15] + leftPath;
        } else {
            workDir = STRINGS[15] + leftPath + "" + rightPath;
        }

        workDir = FileUtil.combine(context.getWorkFolder(), workDir);
        tempPrefix = FileUtil.combine(workDir, STRINGS[12]);
        mergedPath = workDir + "" + STRINGS[18];
        indexPath = workDir + "" + STRINGS[17];

        // Prepare temporary record for key index
        computeMaxLength(progress);

        // With no key characters there is nothing to index, so the task is marked failed with a
        // message.
        if (keyLength < 1) {
            errorMessage = STRINGS[11];
            failed = true;

            return false;
        }

        progress.setMessage(STRINGS[14]);

        // keyLength 10 gives 60-byte records.
        recordSize = 40 + (keyLength * 2);

        // The read buffer starts near 60,000,000 bytes and is trimmed to whole records: with
        // 54-byte records, 1,111,111 records fill 59,999,994 bytes.
        bufferSize = 60000000;

        // Deterimine number of records in each buffer
        int count = bufferSize / recordSize;

        bufferSize = count * recordSize;

        readBuffer = ByteBuffer.allocate(bufferSize);

        // Create temporary sort record buffers
        for (int i = 0; i < count; ++i) {
            // One SampleBlock per record slot in the read buffer, so this pool size is the length
            // of every full run.
            buffers.add(new SampleBlock(keyLength));
        }

        // Create runs
        if (!cancelled) {
            createRuns(progress);
        }

        // Parameters for merge sort
        chunkBytes = 10000000;
        chunkRecords = chunkBytes / recordSize;
        chunkBytes = chunkRecords * recordSize;

        // Parameters for output writer
        writeBufferBytes = 40000000;
        writeBufferRecords = writeBufferBytes / recordSize;
        writeBufferBytes = writeBufferRecords * recordSize;
        outputWriter.data = ByteBuffer.allocate(writeBufferBytes);

        progress.setMessage(STRINGS[13]);

        // Merge sort
        try {
            // Up to 12 runs merge in one pass, and more use grouped merging. A single run is
            // copied as the merged file. With no runs, get(0) throws and execute returns false
            // through the outer handler.
            if (runs.size() > 1) {
                if ((runs.size() <= 12) && !cancelled) {
                    mergeAllRuns(progress);
                } else if (!cancelled) {
                    mergeInGroups(progress);
                }
            } else {
                FileUtil.copy(runs.get(0).path, mergedPath);
            }
        } catch (Exception err) {
            throw err;
        }

        try {
            progress.setMessage(STRINGS[16]);

            if (!cancelled) {
                writeIndexFile(progress);
            }
        } catch (Exception err) {
            throw err;
        }

        try {
            // A cancelled task removes the whole work folder, including any partial outputs.
            if (cancelled) {
                FileUtil.deleteFolder(workDir);
            }
        } catch (Exception err) {
            throw err;
        }

        // Clean up temp folder in work folder
        FileUtil.deleteFolder(tempPrefix);
        } catch (Exception err) {
           
            // Any failure is logged and reported as false instead of being thrown.
            ErrorLog.log(err);
            return false;
        }

        return true;
    }
}
