/**
 * Exposes a single int value through a getter and setter pair.
 */
public interface ValueHolder
{
	public abstract int getValue();
	public abstract void setValue(int value);
}
