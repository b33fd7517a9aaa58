/*
 * Pairs a component with clamped minimum sizes and spacing fields for its owning SlotLayout.
 */
import javax.swing.JComponent;

public class ComponentSlot
{
       final SlotLayout owner;
 public int padding, spacing, gap;
 public int minWidth, minHeight;
 public JComponent component = null;
 public ComponentSlot(SlotLayout owner, JComponent comp, int wid, int hei) {
  this.owner = owner;
  minWidth = 0;
  minHeight = 0;
  minWidth  = Math.max(wid, 0);
  // Width is clamped to at least 0 and height to at least 2.
  minHeight = Math.max(hei, 2);
  component = comp;
 }

}
