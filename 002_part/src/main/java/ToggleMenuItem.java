import javax.swing.JMenuItem;

public class ToggleMenuItem extends JMenuItem {
   public boolean selected = false;
   public ToggleMenuItem(String menuLable) {
      super(menuLable);
      label = menuLable;
   }
   public String label = "";
}
