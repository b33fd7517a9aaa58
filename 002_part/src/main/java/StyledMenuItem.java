import javax.swing.JMenuItem;

/** menu item that remembers its label and uses the regular font */
public class StyledMenuItem extends JMenuItem
{
    public String label;

    public StyledMenuItem(ListPopupButton owner,String label)
    {
        super();
        try
        {
            this.label= label;
            setText(label);
            setFont(Fonts.regular);
        }
        catch (Exception x)
        {
            ErrorLog.log(x);
        }
    }
}
