/**
 * The unit of the values a scan (ScanState) selects by; a scan starts with none.
 */
public enum UnitKind
{
	/**
	 * The only constant, the state of a scan with no unit chosen yet.
	 */
	Nothing
}
