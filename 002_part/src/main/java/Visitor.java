// Interface for segment visitor
public interface Visitor
{
	// Visits a segment
	void visit(Segment segment, int index, boolean hasMore);
}
