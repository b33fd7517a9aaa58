/**
 * The collection a ValueSeries (a run of values from a row and column start) belongs to: each series keeps
 * a reference to it.
 */
public class SeriesCollection
{
}
