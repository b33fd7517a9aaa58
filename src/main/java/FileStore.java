/**
 * The file a SavedRecord belongs to: each saved record keeps a reference to the store that owns it.
 */
public class FileStore
{
}
