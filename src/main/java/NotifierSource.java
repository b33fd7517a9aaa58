/**
 * Something that tells of its changes through a Notifier (a page, a panel, a model).
 */
public interface NotifierSource
{
	/** Tells of changes; may be null. */
	Notifier getNotifier();
}
