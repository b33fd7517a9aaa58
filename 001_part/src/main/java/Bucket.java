/**
 * Mutable record holding an int key, size, count, last-access time and int values for one Model;
 * the constructor leaves values null.
 */
public class Bucket {
    public int key;
    public int size;
    public int count;
    public long lastAccess;
    public int[] values;
    final Model owner;

    public Bucket(Model m, int k) {
        owner = m;
        size = 0;
        count = 0;
        lastAccess = 0;
        key = k;
    }
}
