/**
 * What the name page (NameInputPanel) leaves for the steps after it: the path of the result to write,
 * "" while the name is not accepted, and the display mode to use.
 */
public class SessionState
{
	/**
	 * Stays empty until a name is accepted, so empty means no target yet.
	 */
	public String targetPath = "";
	public DisplayMode displayMode = DisplayMode.Normal;
}
