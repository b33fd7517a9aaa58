/**
 * How a header field's value is rounded when it is read (FieldDescriptor.rounding).
 */
public enum Mode
{
	/**
	 * The only value, so every field's rounding mode is this one.
	 */
	None
}
