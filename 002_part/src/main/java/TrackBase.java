/*
 * Base state for a track: two TrackItem caches, a list of entries, a ten-float sample buffer and a
 * source Dataset, all created in the constructor so subclasses start with non-null collections;
 * version is set to a fixed number.
 */
import java.util.ArrayList;

public class TrackBase {
   protected int count;
   protected Cache<TrackItem> primaryList;
   protected float[] samples;
   protected ArrayList<TrackEntry> entries;
   protected Cache<TrackItem> secondaryList;
   protected int offset;
   protected double maxRate;
   protected Dataset source;
   protected double baseRate;
   protected int version;
   protected double minRate;

   public TrackBase() {
      this.version = 2770071;
      this.primaryList = new Cache();
      this.secondaryList = new Cache();
      this.samples = new float[10];
      this.entries = new ArrayList<>();
      this.source = new Dataset();
   }
}
