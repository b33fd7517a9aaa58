/**
 * What a Span (a start and an end value) belongs to: each span keeps a reference to it.
 */
public class SpanOwner
{
}
