/**
 * The chart a value histogram belongs to: each Histogram and the HistogramPanel that draws it keep a
 * reference to it.
 */
public class HistogramOwner
{
}
