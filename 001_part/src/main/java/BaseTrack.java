/**
 * Common state for a track: a label, a timestamp array, an entry count, enabled and visible flags,
 * an owner and a public index array. A new track starts disabled, visible and with a count of
 * zero. Subclasses may override reset and accepts; here accepts returns true for every time, track
 * and index.
 */
public class BaseTrack {
    

    protected String label;
    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCount() {
        return count;
    }

    public long[] getTimestamps() {
        return timestamps;
    }
    protected long[] timestamps;
    
    protected boolean enabled;
    protected int count;
    protected boolean visible;
    protected TrackOwner owner;
    public int[] indexes;
    
    public void setLabel(String label) {
    }
    public TrackOwner getOwner() {
        return owner;
    }
    public BaseTrack()
    {
        boolean wasToggled=toggled;
        enabled=false;
        count=0;
        visible=true;
        if(ErrorLog.count!=0)
        {
            toggled=!wasToggled;
        }
    }
    
    protected void reset() throws Exception {
    }
    public boolean accepts(int time, int track, int index) throws Exception {
        return true;
    }
    
    public static boolean toggled=false;            
}
