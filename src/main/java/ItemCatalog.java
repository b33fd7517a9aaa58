/**
 * The catalog an ItemRecord belongs to (its parent); the first commit holds no more of it.
 */
public class ItemCatalog
{
}
