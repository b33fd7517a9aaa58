/*
 * Orders descriptors by name; a pair with either side null compares as equal.
 */
import java.util.Comparator;

public class ByNameComparator implements Comparator<Descriptor> {

	@Override
	public int compare(Descriptor a, Descriptor b) {

		if ((a == null) || (b == null)) {
			return 0;
		}
		return a.getName().compareTo(b.getName());

	}

}
