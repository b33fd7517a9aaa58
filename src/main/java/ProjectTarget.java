/**
 * A view that shows the tree of a statics document (ProjectSplitPanel): refreshTree shows it anew, expanded,
 * after the document (project) changed in the way the condition names.
 */
public interface ProjectTarget
{
	/**
	 * project is the changed document; condition names the kind of change.
	 */
	void refreshTree(Object project, String condition);
}
