/**
 * Told by a content panel (ContentPanel) when its user finishes or cancels it; the host closes.
 */
public interface ContentPanelListener
{
	/**
	 * Called when Cancel is pressed; the host closes the dialog.
	 */
	void onCancel(ContentPanel panel);

	/**
	 * Called when Finish is pressed; the host closes the dialog.
	 */
	void onFinish(ContentPanel panel);
}
