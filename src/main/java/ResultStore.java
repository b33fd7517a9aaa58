import java.util.ArrayList;

/**
 * The open project's statics documents (AccountStore), which hold the names of its results.
 */
public class ResultStore
{
	/** The document opened last (AccountStore.getRecentNames); an empty one when there is none. */
	public AccountStore getLatest() throws Exception
	{
		ArrayList<String> names = AccountStore.getRecentNames();
		// The first name in the list is taken as the latest.
		return names.isEmpty() ? new AccountStore() : new AccountStore(names.get(0));
	}
}
