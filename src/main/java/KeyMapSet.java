import java.util.ArrayList;

/**
 * The key bindings used for picking from the keyboard, and the event (FontStyle) the picks are aligned to.
 * One set, reached through instance(); its listeners are told (this set, the style) when the style changes.
 */
public class KeyMapSet
{
	private static KeyMapSet instance;

	/** Whether the set is in use; while it is off, its listeners leave its changes alone. */
	public boolean enabled = true;

	protected FontStyle style = FontStyle.Peak;

	protected final ArrayList<Observer> listeners = new ArrayList<Observer>();

	/**
	 * synchronized so two threads cannot each make their own set.
	 */
	public static synchronized KeyMapSet instance()
	{
		if (instance == null)
			instance = new KeyMapSet();
		return instance;
	}

	/** The observers told of each change of the style. */
	public ArrayList<Observer> listeners()
	{
		return listeners;
	}

	public FontStyle getStyle()
	{
		return style;
	}

	/** Sets the style; the listeners are told if it changed. */
	public void setStyle(FontStyle style)
	{
		// Null, or the style already set, changes nothing and tells no listener.
		if (style == null || style == this.style)
			return;
		this.style = style;
		// A copy is walked, so a listener may add or remove listeners while it is told.
		for (Observer observer : new ArrayList<Observer>(listeners))
			observer.onValueChanged(this, style);
	}
}
