/**
 * Callback that receives a value together with the identifier of its parent.
 */
public interface NamedValueListener {
 
    void onValue(String parentId,Object value);    
    
}
