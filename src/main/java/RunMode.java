/**
 * How the program's processing sequences run: Interactive, from a view, on the records the user looks at
 * (ConfigFlags); Processing, over all the records of a batch run (Session.mode).
 */
public enum RunMode
{
	/**
	 * Interactive covers the viewed records; Processing covers every record of a batch run.
	 */
	Interactive, Processing
}
