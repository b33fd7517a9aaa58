/**
 * Holds a row index that starts at -1 and a primary flag that starts true.
 */
public class MenuState
{
    public int row= -1;
    public Boolean primary= true;
}
