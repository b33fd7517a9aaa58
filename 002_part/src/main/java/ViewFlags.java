/**
 * Three display flags; a new instance is visible, not active and not dirty.
 */
public class ViewFlags
{
 public boolean visible;
 public boolean active;
 public boolean dirty;

 {
  visible = true;
  active = false;
  dirty = false;
 }
}
