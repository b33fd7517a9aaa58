/**
 * What a track belongs to: BaseTrack keeps a reference to it and hands it out (getOwner).
 */
public class TrackOwner
{
}
