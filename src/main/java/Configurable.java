/**
 * A page of a wizard (WizardDialog) or of a settings dialog. The dialog calls refresh() each time the
 * page is shown, isInputValid() before it moves on, apply() when the input is to be kept, and
 * onHide() whenever the page is left (after apply, or when going back or cancelling).
 */
public interface Configurable extends NotifierSource
{
	/** Fills the page from its model and checks the input shown. */
	void refresh();

	/** Stores the page's input into its model. */
	void apply();

	/** The page is left. */
	void onHide();

	/**
	 * Asked before the dialog moves on from the page.
	 */
	boolean isInputValid();
}
