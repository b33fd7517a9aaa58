/**
 * Mutable holder for two long values in public fields, both starting at zero.
 */
public class LongPair {
    public long first = 0;
    public long second = 0;

    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }
}
