/**
 * Holds the three data series, a summary item list, a label and a count for one parameter-series
 * group, backed by a single-slot buffer state. The constructor chooses a layout mode and placement
 * from the application's alternate-layout setting, marks the group active and unmodified, and
 * binds it to its owner panel's context. Any failure during setup is logged, not thrown.
 */
public class ParamSeriesGroup extends BufferState {

	final ParamSeriesPanel owner;

	public Dataset xSeries = new Dataset();
	public Dataset ySeries = new Dataset();
	public Dataset zSeries = new Dataset();

	public ItemList summary = new ItemList();
	
	public String label = strings[0];
	public int count = 1;

	public ParamSeriesGroup(ParamSeriesPanel owner_) {
		super(1);
		owner = owner_;
		try {
			boolean alternate = AppContext.getInstance().isAlternateLayout();
			if (alternate) {
				layoutMode = 0;
				setPlacement(0, 1);
				setTitles(0,0, strings[1], strings[0]);
			}
			// When debugLevel is nonzero this block runs even after the alternate block, so
			// layoutMode ends at 1 and placement at (0, 0) in that case.
			if (!alternate || ParamSeriesPanel.debugLevel != 0) {
				layoutMode = 1;
				setPlacement(0, 0);
				setTitles(0,0, strings[1], strings[0]);
			}
			active = true;
			modified = false;
			bind(owner.context);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	private static final String[] strings;

	static {
		// Each character is XORed with one of five keys chosen by its position modulo 5; for
		// example, position 7 uses the key of case 2. The results are interned and kept in
		// strings.
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			if (chars.length > 0) do {
				int key;
				switch (pos % 5) {
				case 0:
					key = 69;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 100;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
