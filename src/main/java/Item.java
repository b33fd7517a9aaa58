/**
 * An item of a ModelEntry, which keeps its items in its children list.
 */
public class Item
{
}
