/**
 * Whether a modifier key (shift, control or alt) is held down as part of a key binding (KeyBinding).
 */
public enum KeyState
{
	/**
	 * Off comes first, so its ordinal is 0 and On's is 1.
	 */
	Off,
	On
}
