/**
 * Mutable record of a track's index, timing, title, artist and state flags, tied to the
 * ThresholdRule passed in; the constructor sets all five boolean flags to false.
 */
public class TrackInfo {
    public int index;
    public double duration;
    public double startTime;
    public boolean enabled;
    public String title;
    public boolean dirty;
    public String artist;
    public boolean locked;
    public boolean visible;
    public boolean selected;
    final ThresholdRule parent;

    protected TrackInfo(ThresholdRule parent) {
        this.parent = parent;
        this.enabled = false;
        this.selected = false;
        this.visible = false;
        this.locked = false;
        this.dirty = false;
    }
}
