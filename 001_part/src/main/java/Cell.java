/**
 * Mutable cell of one Grid that stores its row and column, with weight, rank and flags starting at
 * zero.
 */
public class Cell {
    public int row;
    public int column;
    public int weight;
    public int rank;
    public int flags;
    final Grid owner;

    public Cell(Grid g, int r, int c) {
        owner = g;
        weight = 0;
        rank = 0;
        flags = 0;
        row = r;
        column = c;
    }
}
