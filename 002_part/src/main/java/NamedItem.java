/**
 * Exposes an item's title, subtitle, second label and availability flag.
 */
public interface NamedItem
{
   public String getTitle();

   public String getSubtitle();

   public String getLabel2();

   public boolean isAvailable();

}
