import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** button that shows a popup menu when pressed */
public class PopupButton extends JButton implements ActionListener,MouseListener
{
    /** items not in submenus */
    protected ArrayList<String> items= new ArrayList<>();
    /** items in submenus */
    protected HashMap<String,ArrayList<String>> subMenus= new HashMap<>();

    /** weak reference to the listener */
    protected WeakReference<Notification> listener;

    /** creates instance of object with an icon and popup menu
    @param path
        path of the icon
    @param tooltip
        text to show when the mouse hovers over the button, or the button text if there is no icon
    @param notify
        listener to get notified when a menu item is selected
    */
    public PopupButton(String path,String tooltip,Notification notify)
    {
        super();
        try
        {
            ImageIcon image= null;

            if (path!=null)
            {
                image= IconLoader.load(path);
            }

            if (image!=null)
            {
                setIcon(image);

                if (tooltip!=null)
                {
                    setToolTipText(tooltip);
                }
            }
            else
            {
                setText(tooltip);
            }

            // add a mouse listener
            addMouseListener(this);

            // remember the listener so that it could be notified about selections
            listener= new WeakReference<>(notify);
        }
        catch (Exception x)
        {
            ErrorLog.log(x);
        }
    }

    /** adds a submenu item
    @param name
        name of the submenu
    @param item
        item to add
    */
    public void addSubItem(String name,String item)
    {
        try
        {
            if (item==null || name==null) return;
            if (item.length()<1 || name.length()<1) return;

            // create the submenu if necessary
            if (!subMenus.containsKey(name))
            {
                subMenus.put(name, new ArrayList<String>());
            }

            // add the item to the submenu
            subMenus.get(name).add(item);
        }
        catch (Exception x)
        {
            ErrorLog.log(x);
        }
    }

    /** adds an item to the root menu
    @param item
        name of the menu item
    */
    public void addItem(String item)
    {
        try
        {
            if (item==null) return;
            if (item.length()<1) return;

            this.items.add(item);
        }
        catch (Exception x)
        {
            ErrorLog.log(x);
        }
    }

    /*
     * ActionListener
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // check if it's a menu item
            if (e.getSource() instanceof JMenuItem == false) return;

            JMenuItem item= ((JMenuItem)e.getSource());
            Notification owner= listener.get();

            // notify the listener
            if (owner==null) return;
            owner.report(this, item.getText());
        }
        catch (Exception x)
        {
            ErrorLog.log(x);
        }
    }

    /*
     * MouseListener
     */
    /** no-op */
    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    /** no-op */
    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    /** no-op */
    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    /** shows a popup menu based on state
    @param e
        info to show the menu next to the button
    */
    protected void showPopup(MouseEvent e)
    {
        try
        {
            if (this.items.size()<1 && this.subMenus.size()<1) return;

            // create the pop up menu
            final JPopupMenu popupMenu= new JPopupMenu();

            // add root level items
            for (String key: items)
            {
                JMenuItem subItem= new JMenuItem(key);

                subItem.addActionListener(this);
                popupMenu.add(subItem);
            }

            // add submenus
            for (String key: subMenus.keySet())
            {
                ArrayList<String> items= subMenus.get(key);
                JMenu parent= new JMenu(key);

                popupMenu.add(parent);

                // add all items in the submenu
                for (String subKey: items)
                {
                    JMenuItem subItem= new JMenuItem(subKey);

                    subItem.addActionListener(this);
                    parent.add(subItem);
                }
            }

            // show the menu at the mouse position
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
            popupMenu.setVisible(true);
        }
        catch (Exception x)
        {
            ErrorLog.log(x);
        }
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        try
        {
            showPopup(e);
        }
        catch (Exception x)
        {
            ErrorLog.log(x);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
    }
}
