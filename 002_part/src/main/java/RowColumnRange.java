/**
 * Holds start and end bounds for rows and columns, tied to the SourcePanel passed at construction.
 * Each bound starts at -9999.
 */
public class RowColumnRange {
    public int rowStart;
    public int rowEnd;
    public int colStart;
    public int colEnd;
    final SourcePanel owner;

    protected RowColumnRange(SourcePanel panel) {
        int loopGuard = SequenceProcessor.loopGuard;
        this.owner = panel;
        this.rowStart = -9999;
        this.rowEnd = -9999;
        this.colStart = -9999;
        this.colEnd = -9999;
        if (loopGuard != 0) {
            AppContext.objectCount++;
        }
    }
}
