import java.util.HashMap;

/**
 * The settings of a project to be created, by key (AppContext.create reads the project's name
 * under PropertyBag.NAME).
 */
public class PropertyBag
{
	/** Key of the new project's name. The project menu stores the name under its string table entry 0, blank in this copy. */
	public static final String NAME = "";

	/** Guard field read by the program's own code; stays false. */
	public static boolean flipped;

	/**
	 * Values are kept as Object, so a reader must know the type stored under each key.
	 */
	public final HashMap<String, Object> settings = new HashMap<String, Object>();
}
