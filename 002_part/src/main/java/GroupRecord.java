/*
 * Mutable record holding a kind, count and level with a bounding box and a list of cell positions.
 */
import java.util.ArrayList;

public class GroupRecord
{
    public int kind;
    public int count;
    public int level;
    public double minX;
    public double minY;
    public double maxX;
    public double maxY;
    public ArrayList<CellPosition> items;
    
    public GroupRecord() {
        super();
        // The list starts empty, so items is never null after construction.
        this.items = new ArrayList<CellPosition>();
    }
}
