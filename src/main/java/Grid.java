/**
 * A grid of cells: each Cell keeps a reference to the grid it belongs to, beside its row and column.
 */
public class Grid
{
}
