/**
 * The legend of a plot: each of its entries (LegendEntry, a value's index and colour) keeps a reference to it.
 */
public class Legend
{
}
