/**
 * The graph a polar grid of line fits is made for (values fitted against range in bins of range and
 * azimuth): each PolarGrid and each of its LinearRegressionAccumulator cells keep a reference to it.
 */
public class Graph
{
}
