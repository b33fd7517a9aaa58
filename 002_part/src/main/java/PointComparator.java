/*
 * Orders SampleBlock objects by index, then by channel, both ascending. Any exception during a
 * comparison is logged and the pair is treated as equal.
 */
import java.util.Comparator;

public class PointComparator implements Comparator<SampleBlock> {
    @Override
    public int compare(SampleBlock first, SampleBlock second) {
        try {
            if (first.index > second.index) return 1;
            if (first.index < second.index) return -1;
            if (first.channel > second.channel) return 1;
            return first.channel >= second.channel ? 0 : -1;
        } catch (Exception e) {
            ErrorLog.log(e);
            return 0;
        }
    }
}
