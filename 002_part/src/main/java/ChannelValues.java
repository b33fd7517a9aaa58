/**
 * Builds a one-line status text for the row currently selected in the source's menu state, taking
 * a double and an int from one of the two tables that an AccountStore exposes. The constructor
 * looks up column indices by name once. The four getters read through those indices, and toString
 * picks which pair to use from the menu state's primary flag and row. The "primary" indices point
 * into the secondary table and the "secondary" indices into the primary table.
 */
public class ChannelValues
{
	AccountStore source;
	DataTable primaryTable;
	DataTable secondaryTable;
	String key;
	/**
	 * Every column index starts at -1, meaning not found, and the matching getter then returns
	 * zero instead of reading a table.
	 */
	int primaryDoubleCol = -1;
	int secondaryDoubleCol = -1;
	int primaryIntCol = -1;
	int secondaryIntCol = -1;
	private static final String[] strings;

	// Decodes the string table
	static {
		// Each character is XORed with one of five keys chosen by its position modulo 5, and each
		// result is interned.
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			int pos = 0;
			if (chars.length > 0) do {
				final int key;
				switch (pos % 5) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 78;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
	
	public ChannelValues(final AccountStore series) {
		super();
		try {
			this.source = series;
			this.primaryTable = series.getPrimaryTable();
			this.secondaryTable = series.getSecondaryTable();
			this.key = (strings[8]);
			// Column lookups run only when both tables are present; otherwise all four indices
			// keep -1.
			if (this.secondaryTable != null) {
				try {
					if (this.primaryTable == null) {
						return;
					}
					try {
						// One column name is looked up in both tables to find the double column of
						// each.
						if (this.secondaryTable.hasColumn(this.key)) {
							this.primaryDoubleCol = this.secondaryTable.getColumnIndex(this.key);
						}
					}
					catch (Exception ex) {
						throw ex;
					}
					try {
						if (this.primaryTable.hasColumn(this.key)) {
							this.secondaryDoubleCol = this.primaryTable.getColumnIndex(this.key);
						}
					}
					catch (Exception ex2) {
						throw ex2;
					}
					try {
						// The int columns are found by two different names, one per table.
						if (this.secondaryTable.hasColumn(strings[7])) {
							this.primaryIntCol = this.secondaryTable.getColumnIndex(strings[7]);
						}
					}
					catch (Exception ex3) {
						throw ex3;
					}
					if (this.primaryTable.hasColumn(strings[9])) {
						this.secondaryIntCol = this.primaryTable.getColumnIndex(strings[9]);
					}
				}
				catch (Exception ex4) {
					throw ex4;
				}
			}
		}
		catch (Exception ex5) {
			// Setup failures are logged rather than rethrown, so the object can be left with only
			// some indices set.
			ErrorLog.log(ex5);
		}
	}
	
	@Override
	public String toString() {
		try {
			final MenuState form = this.source.getMenuState();
			try {
				// With the primary flag set, an out-of-range row returns the fallback text unless
				// AccountStore.branchFlag is set, in which case control falls through to the
				// secondary check.
				if (form.primary) {
					final int primaryRowCount = this.source.getPrimaryCount();
					try {
						if (form.row >= 0 && form.row < primaryRowCount) {
							final double primaryValue = this.getPrimaryDouble(form.row);
							final int primaryMarketID = this.getPrimaryInt(form.row);
							return strings[0] + String.format(strings[3], primaryValue) + strings[6] + Integer.toString(primaryMarketID);
						}
					}
					catch (Exception ex) {
						throw ex;
					}
					if (!AccountStore.branchFlag) {
						return strings[4];
					}
				}
				final int secondaryRowCount = this.source.getSecondaryCount();
				try {
					// Both bounds are checked because the getters pass the row to the table
					// unchecked.
					if (form.row >= 0 && form.row < secondaryRowCount) {
						final double secondaryValue = this.getSecondaryDouble(form.row);
						final int secondaryMarketID = this.getSecondaryInt(form.row);
						return strings[1] + String.format(strings[3], secondaryValue) + strings[2] + Integer.toString(secondaryMarketID);
					}
				}
				catch (Exception ex2) {
					throw ex2;
				}
				return strings[4];
			}
			catch (Exception ex3) {
				throw ex3;
			}
		}
		catch (Exception ex4) {
			// Any failure, such as a table read error, is logged and the text strings[5] is
			// returned in place of a status line.
			ErrorLog.log(ex4);
			return strings[5];
		}
	}
	
	/**
	 * Reads from the secondary table through primaryIntCol, and returns 0 when that column was not
	 * found.
	 */
	public int getPrimaryInt(final int row) throws Exception {
		int result = 0;
		if (this.primaryIntCol >= 0) {
			result = this.secondaryTable.getInt(row, this.primaryIntCol);
		}
		return result;
	}
	
	public double getPrimaryDouble(final int row) throws Exception {
		double result = 0.0;
		if (this.primaryDoubleCol >= 0) {
			result = this.secondaryTable.getDouble(row, this.primaryDoubleCol);
		}
		return result;
	}
	
	public int getSecondaryInt(final int row) throws Exception {
		int result = 0;
		if (this.secondaryIntCol >= 0) {
			result = this.primaryTable.getInt(row, this.secondaryIntCol);
		}
		return result;
	}
	
	public double getSecondaryDouble(final int row) throws Exception {
		double result = 0.0;
		if (this.secondaryDoubleCol >= 0) {
			result = this.primaryTable.getDouble(row, this.secondaryDoubleCol);
		}
		return result;
	}
}
