/*
 * Sorts Samples ascending by value; equal values, or a logged exception such as a null sample,
 * give 0.
 */
import java.util.Comparator;

public class ValueComparator implements Comparator<Sample> {

	public ValueComparator() {
	}

	@Override
	public int compare(Sample o1, Sample o2) {
		int r;
		try {
			if (o1.value == o2.value)
			{
				r = 0;
			} else if (o1.value >= o2.value) {
				r = 1;
			} else {
				r = -1;
			}
			return r;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return 0;
	}

}
