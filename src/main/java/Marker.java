/**
 * The mark a record carries where it is drawn: its sign, 1 or -1 (the polarity a scaling of the record found).
 */
public class Marker
{
	int sign = 1;

	/** Any negative number makes the sign -1, anything else 1. */
	public void setSign(int sign)
	{
		// Zero gives 1, as any positive number does.
		this.sign = sign < 0 ? -1 : 1;
	}
}
