/**
 * A float start and end, tied to an owner that is fixed when the span is created through its
 * protected constructor.
 */
public class Span {

    protected Span(SpanOwner o) {
        owner = o;
    }
    public float start;
    public float end;    
    final SpanOwner owner;
}
