/**
 * Maps the name a task's engine is given by (on the command line, with the task) to the class that implements it.
 * Engines are named by their class names; spaces around the name are dropped.
 */
public class NameMapper
{
	public static String resolve(String engineName)
	{
		// Only trims: case is kept, and a null name throws.
		return engineName.trim();
	}
}
