/**
 * Receives the button a choice came from and the chosen item's text.
 */
public interface ItemSelectionListener
{
	void onItemSelected(ListPopupButton button, String item);
}
