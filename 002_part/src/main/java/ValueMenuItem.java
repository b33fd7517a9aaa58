/*
 * Menu item that stores an integer index given at construction.
 */
import javax.swing.JMenuItem;

public class ValueMenuItem extends JMenuItem
{
	 
	public int index = -9999;

	// init with index
	public ValueMenuItem(int x)
	{
		this.index = x;
	}

}
