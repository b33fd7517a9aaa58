/*
 * Acts as a per-row operation that copies a row's primary column value into its secondary column
 * once the row passes a chain of tests. The constructor resolves both column indices and types
 * from the table once. process evaluates, in order, an optional match-count test, three pass
 * flags, a minimum on the primary value, a test on the secondary value and a list of range
 * conditions, and it returns early at the first failure. Conditions are added with addCondition
 * and bound to their sources on the first call to process only, so any that are added later are
 * never bound. Current row, record ids, match count, pass flags and the three tables are inherited
 * fields that the caller must set before each call.
 */
import java.util.ArrayList;

public class ThresholdRule extends RowOperation
{
    /**
     * Column types fixed by the constructor; process reads and writes only Float and Int columns
     * and ignores other types.
     */
    protected ColumnType primaryType;
    protected ColumnType secondaryType;

    protected int     primaryIndex;
    protected int     secondaryIndex;
    protected float   secondaryMinimum;
    protected float   primaryMinimum;

    /**
     * When set, process requires matchCount to be at least 1 and, if requiredCount is at least 1,
     * to equal it exactly.
     */
    protected boolean checkCount;
    protected int     requiredCount = 0;

    /**
     * When true, process skips the secondary-below-minimum test.
     */
    protected boolean requireSecondary;

    /**
     * Range conditions; each holds its source name in title, a column or keyword in artist, and
     * its bounds in startTime and duration.
     */
    protected ArrayList<TrackInfo> conditions = new ArrayList<TrackInfo>();

    /**
     * Decoded source names and keyword that process compares case-insensitively against each
     * condition's title and artist.
     */
    private static final String[] strings;

    // the strings are stored XOR-masked and decoded once when the class loads
    static
    {
        String[] encoded = { "", "", "", "" };
        strings = new String[encoded.length];
        for(int n = 0; n < encoded.length; n++)
            strings[n] = decode(encoded[n]);
    }

    /**
     * Same position-modulo-5 XOR scheme as in ScatterPointLayer, with its own five masks.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        int pos = 0;
        if (chars.length > 0) do
        {
            int mask;
            switch(pos % 5)
            {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 113;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[pos] = (char)(chars[pos] ^ mask);
            pos++;
        }
        while(pos < chars.length);
        return new String(chars).intern();
    }

    public void clearConditions()
    {
        this.conditions.clear();
    }

    /**
     * The first argument becomes title and picks the data source in process; the second becomes
     * artist and names the column there.
     */
    public void addCondition(String columnName, String condition, double minValue, double maxValue)
    {
        try
        {
            TrackInfo tci = new TrackInfo(this);
            tci.artist = condition;
            tci.title = columnName;
            tci.startTime = minValue;
            tci.duration = maxValue;
            this.conditions.add(tci);
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Set by the first call to process so that conditions are bound to sources only once.
     */
    public boolean evaluated = false;

    /**
     * Column lookups and type reads are done once here; if one throws, the error is logged and the
     * remaining fields keep their defaults.
     */
    public ThresholdRule(DataTable table, String primaryColumn, String secondaryColumn,
                         boolean checkCount, int requiredCount,
                         boolean requireSecondary, float secondaryMinimum, float primaryMinimum)
    {
        try
        {
            this.primaryMinimum = primaryMinimum;

            this.checkCount = checkCount;
            this.requiredCount = requiredCount;

            this.requireSecondary = requireSecondary;

            this.secondaryIndex = table.getColumnIndex(secondaryColumn);
            this.primaryIndex = table.getColumnIndex(primaryColumn);
            this.secondaryMinimum = secondaryMinimum;

            this.secondaryType = table.getColumnType(secondaryIndex);
            this.primaryType = table.getColumnType(primaryIndex);
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void complete() throws Exception
    {
    }

    @Override
    public void process() throws Exception
    {
        // A nonzero RowOperation.loopGuard makes each loop below stop after its first condition.
        int wasBroken = RowOperation.loopGuard;

        try
        {
            if(!evaluated)
            {
                try
                {
                    for (TrackInfo info : this.conditions)
                    {
                        // A condition whose title matches none of the source names stays disabled
                        // and is skipped in the range loop.
                        info.enabled = false;

                        if (strings[0].equalsIgnoreCase(info.title))
                        {
                            // This keyword ties the condition to the operation's own value field
                            // instead of a column, so its index is not used.
                            if (strings[3].equalsIgnoreCase(info.artist))
                            {
                                info.enabled = true;
                                info.dirty = true;
                                info.index = -9999;
                            }
                            else
                            {
                                // Otherwise artist is read as a column of the main table, read by
                                // recordId.
                                info.enabled = true;
                                info.locked = true;
                                info.index = table.getColumnIndex(info.artist);
                            }
                        }

                        // Binds the condition to a column of detailTable, read by recordId.
                        if (strings[2].equalsIgnoreCase(info.title))
                        {
                            info.enabled = true;
                            info.visible = true;
                            info.index = detailTable.getColumnIndex(info.artist);
                        }

                        // Binds the condition to a column of linkedTable, read by linkedRow.
                        if (strings[1].equalsIgnoreCase(info.title))
                        {
                            info.enabled = true;
                            info.selected = true;
                            info.index = linkedTable.getColumnIndex(info.artist);
                        }

                        if (wasBroken != 0)
                            break;

                    }
                }
                catch(Exception e)
                {
                    // errors while resolving the conditions are ignored
                }
            }

            // Set even when binding threw, so binding is not retried; conditions bound before the
            // failure keep their flags.
            evaluated = true;
            if (checkCount)
            {
                if (matchCount < 1)
                    return;

                // Example: requiredCount 0 accepts any matchCount of 1 or more, while
                // requiredCount 3 accepts only 3.
                if (requiredCount >= 1)
                {
                    if (matchCount != requiredCount)
                        return;
                }
            }

            // Each of the three checks that is switched on must have its matching pass flag set.
            boolean result = true;

            if (firstCheck)
            {
                if (!firstPassed)
                    result = false;
            }
            if (secondCheck)
            {
                if (!secondPassed)
                    result = false;
            }
            if (thirdCheck)
            {
                if (!thirdPassed)
                    result = false;
            }

            if(!result)
                return;

            // Columns of neither Float nor Int type leave -9999 in place.
            float primary = -9999;
            if (primaryType == ColumnType.Float)
                primary = table.getFloat(row, primaryIndex);

            if (primaryType == ColumnType.Int)
                primary = table.getInt(row, primaryIndex);


            float secondary = -9999;
            if (secondaryType == ColumnType.Float)
                secondary = table.getFloat(row, secondaryIndex);
            if (secondaryType == ColumnType.Int)
                secondary = table.getInt(row, secondaryIndex);

            // Rows whose primary value is below primaryMinimum are left unchanged.
            if(primary < this.primaryMinimum)
                return;

            // Example: with secondaryMinimum 5, a secondary of 3 continues and 7 stops unless
            // requireSecondary is true.
            boolean secondaryResult = false;
            if (this.requireSecondary)
                secondaryResult = true;
            if (secondary < this.secondaryMinimum)
                secondaryResult = true;

            if(!secondaryResult)
                return;

            // Every enabled condition's value must fall within startTime to duration inclusive:
            // bounds 10 and 20 accept 20 and reject 20.5.
            for (TrackInfo tci : this.conditions)
            {
                if (tci.enabled)
                {
                    double value = -99999;

                    // Of the source flags set by binding, the last one set here decides which
                    // value is compared.
                    if (tci.dirty)
                        value = this.value;

                    if (tci.locked)
                        value = table.getDouble((long) recordId, tci.index);
                    if (tci.visible)
                        value = detailTable.getDouble(recordId, tci.index);
                    if (tci.selected)
                        value = linkedTable.getDouble(linkedRow, tci.index);

                    if (value < tci.startTime)
                        return;

                    if (value > tci.duration)
                        return;
                }

                if (wasBroken != 0)
                    break;

            }

            // All tests passed: the primary value overwrites the secondary column of the current
            // row.
            if (secondaryType == ColumnType.Float)
            {
                table.setFloat(row, secondaryIndex, primary);
            }

            if (secondaryType == ColumnType.Int)
            {
                // For Int columns the float is truncated toward zero, so 7.9 is stored as 7.
                table.setInt(row, secondaryIndex, (int) primary);
            }
        }
        catch(Exception e)
        {
            // Errors are logged and rethrown, so the caller sees the failure for this row.
            ErrorLog.log(e);
            throw e;
        }
    }
}
