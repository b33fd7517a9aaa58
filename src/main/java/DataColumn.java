/**
 * The data an outside host hands to the program through its DataSource: the program starts its
 * context from it (DataSource.create) and reads nothing else of it.
 */
public interface DataColumn
{
}
