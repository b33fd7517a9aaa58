/*
 * Combo box of font style names that keeps in sync with the shared style setting in both
 * directions. A user selection is written to KeyMapSet through itemStateChanged. A change reported
 * by KeyMapSet reaches onValueChanged, which reselects the matching name and notifies this box's
 * own listeners. The updating flag is raised during every programmatic selection so the resulting
 * item event is not written back.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class StyleComboBox extends JComboBox<String> implements ItemListener, Observer {

    public boolean updating;
    
    protected Notifier settings;
    
    public Notifier getSettings() {
    	return settings;
    }

    public StyleComboBox() {
        
        super();

        boolean breaking;
        
        int n;
          
        FontStyle[] styles;
        
        settings = new Notifier();
        
        updating = true;
                
        breaking = GatherKind.stopEarly;        
        
        try {             	    		
        	
            setEditable(false);
            styles = FontStyle.values();
            for (n = 0; n < styles.length; ++n) {
                addItem(styles[n].name());
                if (breaking) 
                    break;                
            }
            
            // The item listener is added only after the initial selection, and updating is cleared
            // only at the end, so filling the list never writes a style back.
            setSelectedItem(KeyMapSet.instance().getStyle().name());
            addItemListener(this);
            KeyMapSet.instance().listeners().add(this);

            updating = false;
            
        }
        catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    public void onValueChanged(Object sender, Object data) {
        
        try { 
            
            if (!KeyMapSet.instance().enabled)
                return;

            updating = true;
            
            setSelectedItem(KeyMapSet.instance().getStyle().name());;
            
            settings.notifyListeners(this, null);
            
            updating = false;           
        }
        catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent evt) {        
        
        int index;
        
        FontStyle[] styles;
                
        try {                        	
            
        	if (updating)
        		return;
        	
            styles = FontStyle.values();
            
            index = getSelectedIndex();
            
            // The selected index maps to a style only because items were added in values() order.
            KeyMapSet.instance().setStyle(styles[index]);            	               
        		            
        }
        catch(Exception ex) {
            ErrorLog.log(ex);
        }
         
    }
}
