public class SolverSettings
{
    public double offset, tolerance, limit;
    final Document2 owner;

    protected SolverSettings(Document2 owner)
    {
        this.owner= owner;
        offset= 0;
        tolerance= 1e-7;
        limit= 3000;
    }
}
