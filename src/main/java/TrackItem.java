/**
 * An item of a track: TrackBase keeps them in its primary and secondary lists, by key.
 */
public class TrackItem
{
}
