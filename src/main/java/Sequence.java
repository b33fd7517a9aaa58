/**
 * The sequence an EditState tells of: each edit state keeps a reference to the sequence it belongs to.
 */
public class Sequence
{
}
