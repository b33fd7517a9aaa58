/**
 * The plot a TimestampSeries is made for: each series keeps a reference to it.
 */
public class Plot
{
}
