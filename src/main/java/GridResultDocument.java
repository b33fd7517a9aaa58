/**
 * A document of a gridded result: its solver's settings (SolverSettings) and its grid's summary (SummaryRecord)
 * keep a reference to it.
 */
public class GridResultDocument
{
}
