/*
 * Button that, when pressed, shows a popup of plugin actions grouped by tag and hands a new
 * instance of the chosen action to its owner. The popup is built on the first press from
 * CommandRegistry tags for the provider's category, then reused. Each menu item routes its
 * selection back to actionPerformed, which creates the plugin from the item's action class and
 * calls visit on the owner. Icon and label text come from a small string table built in the static
 * initializer.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;


/**
 * Button that pops up a menu of plugin actions grouped by tag.
 */
public class PopupMenuButton extends JButton  implements ActionListener,MouseListener{

	/**
	 * Supplies the category passed to the registry when the menu is first built.
	 */
	protected AudioProcessor provider;
	/**
	 * Held weakly so the button does not keep the owner alive; once the reference is cleared,
	 * selecting an item does nothing.
	 */
	protected WeakReference<ComponentVisitor> ownerRef;
	protected JPopupMenu popupMenu = null;
	protected boolean includeAll=true;

	public PopupMenuButton(AudioProcessor provider,boolean includeAll,ComponentVisitor owner){

		try {
			this.provider = provider;
			this.includeAll=includeAll;
			this.ownerRef = new WeakReference<ComponentVisitor>(owner);
			// Index 0 of the string table names the icon resource; index 1 serves as tooltip, icon
			// description and, when needed, button text.
			URL imageURL = IconLoader.getImageUrl(strings[0]);
			try {
				this.setToolTipText(strings[1]);
				if (imageURL != null)
					this.setIcon(new ImageIcon(imageURL, strings[1]));
				// Text is shown when no icon is found or in any non-zero mode, so the button still
				// has a visible label without an icon.
				if (imageURL == null || ConfigFlags.mode != 0)
					this.setText(strings[1]);
			} catch (Exception exception) {
				throw exception;
			}
			// An exception above skips this registration and is only logged, leaving a button that
			// opens no popup.
			addMouseListener(this);
		}
		catch (Exception e){
			ErrorLog.log(e);
		}
	}


	@Override
	public void actionPerformed(ActionEvent e) {

		try{
			if (e.getSource() instanceof MenuItemButton) {

				// The chosen item's action is used only for its class. A fresh instance is built
				// on each selection through newInstance, which needs an accessible no-argument
				// constructor; a failed construction or a class that is not an AbstractPlugin is
				// logged.
				Class<?> customClass = ((MenuItemButton)e.getSource()).action.getClass();

				ClassLoader x = this.getClass().getClassLoader();

				ComponentVisitor visitor = ownerRef.get();
				try {
					// Nothing happens if the owner has been garbage-collected.
					if (visitor != null)
						visitor.visit((AbstractPlugin)customClass.newInstance());


				} catch (Exception exception) {

					throw exception;
				}

			}
		}
		catch(Exception ex){
			ErrorLog.log(ex);
		}
	}


	@Override
	public void mouseClicked(MouseEvent arg0) {
	}


	@Override
	public void mouseEntered(MouseEvent arg0) {
	}


	@Override
	public void mouseExited(MouseEvent arg0) {
	}


	protected void showPopup(MouseEvent e) {
		try {
			// The menu is built on the first press and cached, so tags or actions registered later
			// do not appear.
			if (popupMenu == null) {
				// build everything

				// get menu items
				CommandRegistry registry = CommandRegistry.getInstance();
				ArrayList<String> tags = registry.getTags(includeAll,provider.getCategory());

				popupMenu = new JPopupMenu();

				// One submenu per tag, each holding a button per action, and every item reports
				// back to actionPerformed here. In a non-zero mode both loops stop after one pass,
				// leaving a single submenu with a single item.
				for(int i=0;i<tags.size();i++){
					JMenu m=new JMenu(tags.get(i));
					popupMenu.add(m);
					
				for (AbstractPlugin action:registry.getActions(tags.get(i))) {
					MenuItemButton item = new MenuItemButton(action);
					item.addActionListener(this);
					m.add(item);
					if(ConfigFlags.mode!=0)break;
				}
					if(ConfigFlags.mode!=0)break;
				}
			}

			// Coordinates are relative to the pressed component, so the menu opens at the pointer.
			int x = e.getX();
			int y = e.getY();
			popupMenu.show(e.getComponent(), x, y);
			popupMenu.setVisible(true);

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}


	@Override
	public void mousePressed(MouseEvent e) {

		try {
			// The popup opens when any mouse button is pressed, rather than on click.
			showPopup(e);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}

	}


	@Override
	public void mouseReleased(MouseEvent arg0) {
	}

	// string table decoding
	private static final String[] strings;
	static {
		// Fills a two-slot table. Each pass XORs every character of the current literal with a key
		// that repeats every five positions (j % 5), interns the result and stores it. The first
		// pass (_by = -1) takes the default branch, fills slot 0 and moves to slot 1; the next
		// pass (_by = 0) fills slot 1 and leaves the labelled loop.
		String[] a=new String[2];
		String[] b=a;
		int with=0;
		String by="";
		int _by=-1;
		label:while(true)
		{
		int i=_by;
		char[] t=by.toCharArray();
		int k=t.length;
		int j=0;
		int l=k;
		char[] r=t;
		
		int from;
		if (k ==1 ){
			from=0;
		}else{
			from=1;
		}
		// from is 0 while one character is decoded and 1 while checking whether j has reached the
		// length. A single-character literal starts by decoding; any other length starts with the
		// check.
		while (true) {
			if (from == 0) {
				char[] u=r;
				int d=j;
				while (true) {
					char s=u[d];
					char c;
					switch (j % 5) {
					case 0:
							c=(char)66;
							break;
						case 1:
							c= (char)72;
							break;
						case 2:
							c=(char)116;
							break;
						case 3:
							c=(char)68;
							break;
						default:
							c= (char)5;
							break;
					}
					u[d]=(char) (s^c);
					j++;
					if ((k=l)==0) {
						u=r;
						d=k;
						continue;
					}
					break;
				}
				from=1;
				continue;
			}
			if ((k = l) > j) {
				from= 0;
				continue ;
			}
			String y=new String(r).intern();
			switch(i)
			{
			case 0:
				b[with]=y;
				break label;
			default:
				b[with]=y;
				b=a;
				with=1;by="";_by=0;continue label;
			}
		}
		
		}
		strings=a;	
	}

}
