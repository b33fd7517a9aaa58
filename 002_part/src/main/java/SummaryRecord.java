/**
 * Record of grid size, bounding box, mean and standard deviation, tied to the GridResultDocument
 * given at construction.
 */
public class SummaryRecord
{
    public int cols;
    public int rows;
    public double minX;
    public double minY;
    public double maxX;
    public double maxY;
    public double meanValue;
    public double stdDev;
    final GridResultDocument owner;
    
    protected SummaryRecord(final GridResultDocument owner) {
        super();
        this.owner = owner;
    }
}
