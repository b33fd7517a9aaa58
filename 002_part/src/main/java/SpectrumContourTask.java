/**
 * Builds a stepped profile of levelCount samples for each grid cell from five named grids and
 * writes the profiles through an AnalysisJob. execute loads the grids and scans them for the
 * lowest tertiary value and the highest primary value, which size the profile. It then sets up the
 * job's eight int header columns and writes one Dataset per X bin, with a record per Y bin that
 * carries the cell's values and samples. Any exception makes it return false with failed and
 * errorMessage set.
 */
public class SpectrumContourTask extends AbstractTask {
    protected double gridWidth = 100;
    protected double gridHeight = 100;
    protected int levelCount = 100;
    protected float levelStep = 10;
    protected double fillLevel = 10000;
    protected double minimum = Double.MAX_VALUE;
    protected double maximum = -Double.MAX_VALUE;
    protected double maxDistance = 200;
    protected boolean complete = true;
    protected int stride = 1;
    protected float[] levelBuffer;
    protected float[] levelBufferCopy;
    protected AppFlags primarySeries;
    protected float[][] primaryValues;
    protected AppFlags secondarySeries;
    protected float[][] secondaryValues;
    protected AppFlags tertiarySeries;
    protected float[][] tertiaryValues;
    protected AppFlags quaternarySeries;
    protected float[][] quaternaryValues;
    protected AppFlags quinarySeries;
    protected float[][] quinaryValues;
    
    public SpectrumContourTask() {
        this.active = true;
        this.title = decodedStrings[0];
        this.repeatable = false;
        this.bufferSize = 512;
    }
    
    @Override
    protected void reset() { }

    @Override
    public boolean execute(ProgressListener progressListener) {
        // The halt flag is read once; when it is set, each loop stops after its first pass and
        // execute returns true after the first X bin.
        boolean halted = RuntimeFlags.halt;
        try {
            var appState = AppContext.getInstance();
            var items = appState;
            items.refreshTables();
            // All five grids are loaded at the same gridHeight by gridWidth size, and every later
            // loop takes its bounds from tertiarySeries alone, so the other four value arrays must
            // be at least as large; an out-of-range index ends in the outer catch with a false
            // result.
            primarySeries = ProjectTableUtil.loadGrid(gridHeight, gridWidth, decodedStrings[9], false);
            primaryValues = primarySeries.getValues();
            secondarySeries = ProjectTableUtil.loadGrid(gridHeight, gridWidth, ColumnNames.limitName(0), false);
            secondaryValues = secondarySeries.getValues();
            tertiarySeries = ProjectTableUtil.loadGrid(gridHeight, gridWidth, ColumnNames.limitName(1), false);
            tertiaryValues = tertiarySeries.getValues();
            quaternarySeries = ProjectTableUtil.loadGrid(gridHeight, gridWidth, ColumnNames.fillName(0), false);
            quaternaryValues = quaternarySeries.getValues();
            quinarySeries = ProjectTableUtil.loadGrid(gridHeight, gridWidth, ColumnNames.fillName(1), false);
            quinaryValues = quinarySeries.getValues();
            int row = 0;
            // Takes the lowest tertiary value and the highest primary value over the whole grid;
            // together they set how many levels the profile needs.
            while (row < tertiarySeries.getBinCountX()) {
                int column = 0;
                while (column < tertiarySeries.getBinCountY()) {
                    float minVal = tertiaryValues[row][column];
                    float maxVal = primaryValues[row][column];
                    minimum = Math.min(minimum, minVal);
                    maximum = Math.max(maximum, maxVal);
                    ++column;
                    if (halted) break;
                }
                ++row;
                if (halted) break;
            }
            try {
                // Example: maximum 250, minimum 30 and levelStep 10 give 5 + 22 = 27 levels. With
                // an empty grid the extremes stay at ±Double.MAX_VALUE, the difference is negative
                // infinity and the cast yields Integer.MIN_VALUE, so the array allocation below
                // throws and execute returns false.
                levelCount = 5 + (int)((maximum - minimum) / levelStep);
                // With maxDistance 200 and levelStep 10 the stride is 20; a maxDistance below
                // levelStep truncates to 0, which the next line raises to 1.
                stride = (int)(maxDistance / levelStep);
                stride = Math.max(1, stride);
                if (maxDistance < 1.0) {
                    complete = false;
                }
            }
            catch(Exception exception) {
                throw exception;
            }
            // Both buffers are sized once and reused for every grid cell, so each cell overwrites
            // all levelCount entries.
            levelBuffer = new float[levelCount];
            levelBufferCopy = new float[levelCount];
            AnalysisJob analysisJob = new AnalysisJob();
            analysisJob.name = appState.getName() + "" + decodedStrings[1];
            analysisJob.step = levelStep;
            analysisJob.count = levelCount;
            analysisJob.layout = new TraceHeaderLayout();
            // Eight int header columns share group decodedStrings[6]; each call also passes its
            // own number, from 200 to 228 in steps of 4.
            analysisJob.layout.addColumn(decodedStrings[6], decodedStrings[7], ColumnType.Int, ColumnType.Int, 200, Mode.None, 1);
            analysisJob.layout.addColumn(decodedStrings[6], decodedStrings[11], ColumnType.Int, ColumnType.Int, 204, Mode.None, 1);
            analysisJob.layout.addColumn(decodedStrings[6], decodedStrings[2], ColumnType.Int, ColumnType.Int, 208, Mode.None, 1);
            analysisJob.layout.addColumn(decodedStrings[6], decodedStrings[5], ColumnType.Int, ColumnType.Int, 212, Mode.None, 1);
            analysisJob.layout.addColumn(decodedStrings[6], decodedStrings[10], ColumnType.Int, ColumnType.Int, 228, Mode.None, 1);
            analysisJob.layout.addColumn(decodedStrings[6], decodedStrings[8], ColumnType.Int, ColumnType.Int, 216, Mode.None, 1);
            analysisJob.layout.addColumn(decodedStrings[6], decodedStrings[3], ColumnType.Int, ColumnType.Int, 220, Mode.None, 1);
            analysisJob.layout.addColumn(decodedStrings[6], decodedStrings[4], ColumnType.Int, ColumnType.Int, 224, Mode.None, 1);
            analysisJob.start();
            for (int n = 0; n < tertiarySeries.getBinCountX(); ++n) {
                Dataset dataSet = new Dataset();
                // Each X bin gets a fresh Dataset whose schema repeats the eight columns; the
                // record setters below use the indexes returned here.
                int hScanVoltageIndex = dataSet.getSchema().addColumn(decodedStrings[6], decodedStrings[7], ColumnType.Int);
                int vScanVoltageIndex = dataSet.getSchema().addColumn(decodedStrings[6], decodedStrings[11], ColumnType.Int);
                int rowIndex = dataSet.getSchema().addColumn(decodedStrings[6], decodedStrings[2], ColumnType.Int);
                int columnIndex = dataSet.getSchema().addColumn(decodedStrings[6], decodedStrings[5], ColumnType.Int);
                int exposureIndex = dataSet.getSchema().addColumn(decodedStrings[6], decodedStrings[8], ColumnType.Int);
                int injectionRateIndex = dataSet.getSchema().addColumn(decodedStrings[6], decodedStrings[3], ColumnType.Int);
                int averageInjectionIndex = dataSet.getSchema().addColumn(decodedStrings[6], decodedStrings[4], ColumnType.Int);
                int crossoverIndex = dataSet.getSchema().addColumn(decodedStrings[6], decodedStrings[10], ColumnType.Int);
                for (int i = 0; i < tertiarySeries.getBinCountY(); ++i) {
                    double hScanVoltage = tertiarySeries.xAt(n, i);
                    double vScanVoltage = tertiarySeries.yAt(n, i);
                    double minVal = tertiaryValues[n][i];
                    double crossoverValue = quaternaryValues[n][i];
                    double avgInjectionValue = quinaryValues[n][i];
                    double mostProbableValue = secondaryValues[n][i];
                    double injectionRateValue = primaryValues[n][i];
                    int levelIndex = 0;
                    while (levelIndex < levelCount) {
                        // Level k walks down from the primary value in levelStep steps. At or
                        // above the secondary value a sample gets fillLevel, below it the
                        // quaternary value, and below the tertiary value the quinary value
                        // overrides both. Example with primary 100, secondary 80, tertiary 60 and
                        // step 10: levels 100, 90 and 80 get fillLevel, 70 and 60 get the
                        // quaternary value, and 50 and lower get the quinary value.
                        double currentLevel = injectionRateValue - levelIndex * levelStep;
                        try {
                            if (currentLevel >= mostProbableValue) {
                                levelBuffer[levelIndex] = (float)fillLevel;
                            }
                            if (currentLevel < mostProbableValue || halted) {
                                try {
                                    levelBuffer[levelIndex] = (float)crossoverValue;
                                }
                                catch (Exception exception) {
                                    throw exception;
                                }
                            }
                        }
                        catch (Exception exception) {
                            throw exception;
                        }
                        try {
                            // Checked after the first assignment, so it wins whenever the level is
                            // under the tertiary value.
                            if (currentLevel < minVal) {
                                levelBuffer[levelIndex] = (float)avgInjectionValue;
                            }
                        }
                        catch (Exception exception) {
                            throw exception;
                        }
                        ++levelIndex;
                        if (halted) break;
                    }
                    int li = 0;
                    while (li < levelCount) {
                        levelBufferCopy[li] = levelBuffer[li];
                        ++li;
                        if (halted) break;
                    }
                    Record record = dataSet.newRecord();
                    // Grid values go into columns as paired here: secondary under exposureIndex,
                    // tertiary under injectionRateIndex, quaternary under averageInjectionIndex
                    // and primary under crossoverIndex, plus the cell's row, column and both
                    // coordinates.
                    record.values().set(exposureIndex, mostProbableValue);
                    record.values().set(injectionRateIndex, minVal);
                    record.values().set(averageInjectionIndex, crossoverValue);
                    record.values().set(rowIndex, n);
                    record.values().set(columnIndex, i);
                    record.values().set(hScanVoltageIndex, hScanVoltage);
                    record.values().set(vScanVoltageIndex, vScanVoltage);
                    record.values().set(crossoverIndex, injectionRateValue);
                    record.getSamples().write(levelBufferCopy, levelCount);
                    if (halted) break;
                }
                // One dataset, holding a record per Y bin, is written for each X bin.
                analysisJob.write(dataSet, false);
                if (halted) return true;
            }
            return true;
        }
        catch (Exception exception) {
            // A failure from loading, allocation or writing lands here: it is logged, its message
            // is kept in errorMessage, failed is set, and false is returned instead of rethrowing.
            ErrorLog.log(exception);
            errorMessage = exception.getMessage();
            failed = true;
            return false;
        }
    }
    
    /**
     * Twelve strings are built once when the class loads; index 0 is the title, 9 names the
     * primary grid, 6 is the group for every column, and the rest name columns or the job-name
     * suffix.
     */
    private static final String[] decodedStrings;
    static {
        decodedStrings = new String[] {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
        };
    }

    // XOR-decodes an obfuscated string constant with a five-value rolling key.
    private static String decode(String encoded) {
        // Each character is XORed with a key chosen by its position modulo 5, so applying the
        // method twice returns the input; the length guard keeps an empty input from being
        // indexed, and the result is interned.
        char[] stringChars = encoded.toCharArray();
        int length = stringChars.length;
        int position = 0;
        if (length > 0) do {
            int key;
            switch (position % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 69;
                    break;
            }
            stringChars[position] = (char)(stringChars[position] ^ key);
            ++position;
        } while (position < length);
        return new String(stringChars).intern();
    }
}
