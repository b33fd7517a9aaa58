/*
 * Packs a minimum and a maximum integer, both starting at zero.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenuListener implements ActionListener
{
    protected JMenu mainMenu= new JMenu(strings[2]);
    protected JMenuItem actionItem;
    protected JMenu secondaryMenu= new JMenu(strings[0]);
    private static final String[] strings;

    static
    {
        String[] encoded= {"", "", ""};

        strings= new String[encoded.length];
        for (int index= 0; index<encoded.length; index++)
        {
            // Each entry is decoded once here, so later reads only index the array.
            strings[index]= decode(encoded[index]);
        }
    }

    /** XORs every character with a repeating five value key */
    private static String decode(String text)
    {
        int[] key= {104, 58, 92, 10, 105};
        char[] chars= text.toCharArray();

        for (int index= 0; index<chars.length; index++)
        {
            // The key repeats by position: index 7 uses key[7 % 5], which is key[2].
            chars[index]= (char) (chars[index] ^ key[index % 5]);
        }

        return new String(chars).intern();
    }

    public MainMenuListener(JMenuBar menu)
    {
        try
        {
            menu.add(mainMenu);
            // The reference is kept so that actionPerformed can match the event source by
            // identity.
            actionItem= createItem(mainMenu, strings[1]);
        }
        catch (Exception x)
        {
            ErrorLog.log(x);
        }
    }

    protected JMenuItem createItem(JMenu menu, String name)
    {
        try
        {
            JMenuItem item= new JMenuItem(name);

            menu.add(item);
            item.addActionListener(this);

            return item;
        }
        catch (Exception x)
        {
            ErrorLog.log(x);
            // Callers get null on failure, so actionItem may be null after the constructor.
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent arg0)
    {
        try
        {
            if (arg0.getSource() == actionItem)
            {
                AppContext.getInstance().openWindow(ImportWizard.class.getName(),256);
                return;
            }
        }
        catch (Exception x)
        {
            ErrorLog.log(x);
        }
    }
}
