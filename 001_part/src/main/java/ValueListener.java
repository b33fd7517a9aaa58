/**
 * Callback that receives a new numeric value or a new text string.
 */
public interface ValueListener {
public abstract void valueChanged( double newValue ); 
public abstract void textChanged( String newText );
}
