// Interface for segment visitor
public interface Visitor
{
	// Visits a segment
	void visit(EntryGroup segment, int index, boolean hasMore);
}
