/**
 * Which values a range marks when it is applied to a column: none, those inside it, or those outside it.
 */
public enum Flag
{
	NotUsed,
	Inside,
	Outside
}
