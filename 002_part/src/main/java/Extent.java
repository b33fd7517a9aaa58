/**
 * Grid placement record: origin coordinates plus column and row counts, bound to its owning Group.
 */
public class Extent
{
    protected Extent(Group parent) {
        owner=parent;
    }

    final Group   owner;

    public double  originX;
    public double  originY;
    public int     columns;
    public int     rows;
}
