/*
 * Builds one menu on the main menu bar and handles its items' actions. The constructor creates
 * each item through createItem, which registers this object as the item's listener, so
 * actionPerformed identifies the clicked item by comparing the event source with the stored item
 * fields. Every action first cancels pending work in the application context, then edits chart
 * settings, creates, opens, or installs and refreshes a new view.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu implements ActionListener {
	
    protected JMenu menu = new JMenu(labels[1]);
    protected JMenuItem settingsItem;
    protected JMenuItem aboutItem;
    protected JMenuItem newItem;
    protected JMenuItem reportItem;
    protected JMenuItem openItem;
    				
    public MainMenu(JMenuBar mainBar) {
        try {		   
            mainBar.add(menu);
            // The about, new and settings items exist only in extended mode; otherwise those
            // fields stay null and can never equal an event source.
            if (AppContext.getInstance().isExtended()) {
                aboutItem = createItem(menu, labels[2]);
                newItem = createItem(menu, labels[3]);
                menu.addSeparator();
                settingsItem = createItem(menu, labels[0]);
                menu.addSeparator();
            }
            reportItem = createItem(menu, labels[5]);
            openItem = createItem(menu, labels[4]);

        }	    
        catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    protected JMenuItem createItem(JMenu menu, String label) {

    	try {
    		JMenuItem item;

    		item = new JMenuItem(label);
            menu.add(item);
    		item.addActionListener(this);

    		return item;
        }	    
        catch(Exception ex) {
            ErrorLog.log(ex);
        }
        
        // Reached only when creating the item failed, so the caller stores null in its field.
        return null;
    }

    @Override
    public void actionPerformed (ActionEvent action) {
    	
    	MultiFieldDialog mf;
    	ChartParameters options;
    	    	    	    	
        try {
        	AppContext.getInstance().cancelPending();

        	if (action.getSource() == settingsItem) {
                mf = new MultiFieldDialog(null, labels[0], labels[11],
                		labels[8], labels[9], labels[7]);
               
                mf.showWithOkText(labels[10]);

                // Cancelling the dialog leaves the current chart parameters untouched.
                if (!mf.confirmed)
                    return;
                
                options = new ChartParameters();
                
                // If reading any field throws, control jumps to the catch and apply is never
                // reached.
                options.sizeX = mf.getFieldDouble(0, 2000.0, 200.0, 12000.0);
                options.sizeY = mf.getFieldDouble(1, 100.0, 25.0, 2000.0);
                options.offsetX = mf.getFieldDouble(2, 0.0, 0.0, 50000.0);
                options.offsetY = mf.getFieldDouble(3, 20000.0, 0.0, 50000.0);
                                
                AppContext.getInstance().apply(options);
        	}
        	// This starts a separate if chain, but the item fields hold distinct objects, so at
        	// most one branch runs per event.
        	if (action.getSource() == newItem) {
                AppContext.getInstance().createNew();
        	}
        	else if (action.getSource() == openItem) {
                AppContext.getInstance().open();
        	}
            else if (action.getSource() == reportItem) {
                // Report and about both install a new panel as the view and then refresh; they
                // differ only in the labels passed.
                SortRunMerger panel = new SortRunMerger(labels[13], null);
                AppContext.getInstance().setView(panel);
                AppContext.getInstance().refresh();
            }
            else if (action.getSource() == aboutItem) {
                SortRunMerger panel = new SortRunMerger(labels[12], labels[6]);
                AppContext.getInstance().setView(panel);
                AppContext.getInstance().refresh();
            }
    		        	
        }
        catch(Exception ex) {
            ErrorLog.log(ex);
        }

    }	
    

	private static final String labels[] = {
		"", "", "", "", "", "", "",
		"", "", "", "", "", "", ""
	};
	
}
