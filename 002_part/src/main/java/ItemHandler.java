/**
 * Callback pair, notified when any object is added or removed.
 */
public interface ItemHandler
{
    public void onAdd(Object  item);
    public void onRemove(Object  item);
}
