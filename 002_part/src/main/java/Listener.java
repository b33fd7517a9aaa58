// Interface for event path
public interface Listener
{
	// Called by the message source when an event occurs.
	void handle(Descriptor source, Metadata msg);
}
