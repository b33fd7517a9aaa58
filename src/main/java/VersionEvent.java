/**
 * What happened to a version of the project's data (VersionStore).
 */
public enum VersionEvent
{
	/**
	 * The only event, told when createVersion makes a new version folder.
	 */
	VersionAdded
}
