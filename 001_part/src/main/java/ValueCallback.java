/**
 * Single-method callback receiving one value of any type; usable as a lambda target.
 */
public interface ValueCallback {
    void accept(Object value);
}
