/**
 * An entry of a track: TrackBase keeps them in a list, in order.
 */
public class TrackEntry
{
}
