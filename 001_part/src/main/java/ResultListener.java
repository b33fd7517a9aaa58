/**
 * Callback invoked with a Result and an associated value.
 */
public interface ResultListener {
 
    void onResult(Result r, Object value);
    
}
