/*
 * Holds a numbered group of integer indices, with a count field, tied to the PointModel that owns
 * it.
 */
import java.util.ArrayList;

public class PointIndexGroup
{
    final PointModel owner;

    public int index;
    public int count = 0;
    public ArrayList<Integer> indices = new ArrayList<Integer>();

    public PointIndexGroup(PointModel model, int groupIndex)
    {
        this.owner = model;
        this.index = groupIndex;
    }
}
