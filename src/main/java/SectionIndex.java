/**
 * The index a Series (a named dataset at a position) belongs to: each series keeps a reference to it.
 */
public class SectionIndex
{
}
