/**
 * Is told by a VersionStore what happened to a version, given by its name.
 */
public interface VersionListener
{
	/**
	 * id is the version's folder name, trimmed as createVersion made it.
	 */
	void onVersionEvent(String id, VersionEvent status);
}
