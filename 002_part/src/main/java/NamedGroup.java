/*
 * A named, initially empty list of StateRecord children tied to the DebugFlags owner passed at
 * construction.
 */
import java.util.ArrayList;

public class NamedGroup {
    
    public String name;
    public ArrayList<StateRecord> children;
    final DebugFlags parent;
    
    protected NamedGroup( DebugFlags parent )
    {
        this.parent = parent;
        name = "";
        children = new ArrayList<StateRecord>();
    }
}
