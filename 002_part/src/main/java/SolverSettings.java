/**
 * Holds offset, tolerance and limit for its GridResultDocument, starting at 0, 1e-7 and 3000.
 */
public class SolverSettings
{
    public double offset, tolerance, limit;
    final GridResultDocument owner;

    protected SolverSettings(GridResultDocument owner)
    {
        this.owner= owner;
        offset= 0;
        tolerance= 1e-7;
        limit= 3000;
    }
}
