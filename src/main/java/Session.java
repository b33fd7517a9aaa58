import java.util.HashMap;

/**
 * State of the current run of the processing sequences, shared by their plugins.
 */
public class Session
{
	/** Values a plugin hands to those after it, e.g. the name of the file a source reads (SourcePanel). */
	public static final HashMap<String, Object> variables = new HashMap<String, Object>();

	/** How the sequences run; a plugin that writes results for a whole run does so only in Processing. */
	public static RunMode mode = RunMode.Interactive;
}
