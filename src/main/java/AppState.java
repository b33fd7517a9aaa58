/**
 * What a results or mapping screen works on: the project's geometry (its shot and receiver tables) or an
 * imported table of the database.
 */
public enum AppState
{
	/**
	 * Geometry is declared first, so its ordinal is 0.
	 */
	Geometry, Import;

	/** Guard counter; stays 0. */
	public static int eventCount;
}
