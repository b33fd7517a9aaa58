public class CurveNode {

	CurveType source;
	AttributeMap attributes = new AttributeMap();
	NearSurfaceLayer owner;
	double[] originalValues;
	double[] values;
	Boolean visible = false;
	int primaryIndex = -1;
	DataTable primaryTable;
	DataTable secondaryTable;
	String key;
	int secondaryColumn = -1;
	int primaryColumn = -1;
	int secondaryDefault = -1;
	int primaryDefault = -1;
	Boolean modified = false;
	AccountStore context;
	TreeWrapper helper;

	public CurveNode(CurveType source, AccountStore context, NearSurfaceLayer owner) {
		super();

		try
		{
			this.source = source;
			this.owner = owner;
			this.context = context;

			AppContext appContext = AppContext.getInstance();
			DataTable secondaryTable = appContext.getSecondaryTable();
			DataTable primaryTable = appContext.getPrimaryTable();
			if ((primaryTable != null) && (secondaryTable != null))
			{
				originalValues = new double[secondaryTable.getRowCount()];
				values = new double[primaryTable.getRowCount()];
			}

			helper = new TreeWrapper(this, this.context);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public CurveNode(CurveType source, AccountStore context, NearSurfaceLayer owner, int primaryIndex) {
		super();
		boolean stopEarly = AccountStore.stopEarly;

		try
		{
			this.primaryIndex = primaryIndex;
			this.source = source;
			this.owner = owner;
			this.context = context;
			primaryTable = context.getPrimaryTable();
			secondaryTable = context.getSecondaryTable();
			key = context.getColumnName(this.primaryIndex, this.source);
			if (secondaryTable.hasColumn(key))
				secondaryColumn = secondaryTable.getColumnIndex(key);

			if (primaryTable.hasColumn(key))
				primaryColumn = primaryTable.getColumnIndex(key);

			if (secondaryTable.hasColumn(strings[1]))
				secondaryDefault = secondaryTable.getColumnIndex(strings[1]);

			if (primaryTable.hasColumn(strings[0]))
				primaryDefault = primaryTable.getColumnIndex(strings[0]);

			if ((secondaryTable != null) && (primaryTable != null))
			{
				int secondaryCount = secondaryTable.getRowCount();
				originalValues = new double[secondaryCount];
				int primaryCount = primaryTable.getRowCount();
				values = new double[primaryCount];
				String name = context.getColumnName(this.primaryIndex, this.source);
				if (secondaryTable.hasColumn(name) && primaryTable.hasColumn(name))
				{
					int column = secondaryTable.getColumnIndex(name);
					int column2 = primaryTable.getColumnIndex(name);
					for (int i = 0; i < secondaryCount; i++)
					{
						originalValues[i] = secondaryTable.getDouble(i, column);
						if (stopEarly)
							break;
					}
					for (int i = 0; i < primaryCount; i++)
					{
						values[i] = primaryTable.getDouble(i, column2);
						if (stopEarly)
							break;
					}
				}
			}

			helper = new TreeWrapper(this, this.context);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/// <summary>
	/// Returns the tree wrapper built for this curve.
	/// </summary>
	public TreeWrapper getHelper() {
		return helper;
	}

	public String getKey() {
		return key;
	}

	/// <summary>
	/// Returns a range accumulator fed with every value of this curve.
	/// </summary>
	public RangeAccumulator getRange() throws Exception {
		boolean stopEarly = AccountStore.stopEarly;
		RangeAccumulator acc = new RangeAccumulator();

		int secondaryCount = context.getSecondaryCount();
		int primaryCount = context.getPrimaryCount();
		for (int i = 0; i < secondaryCount; i++)
		{
			double value = getSecondaryValue(i);
			acc.include(value);
			if (stopEarly)
				break;
		}

		for (int i = 0; i < primaryCount; i++)
		{
			double value = getPrimaryValue(i);
			acc.include(value);
			if (stopEarly)
				break;
		}

		return acc;
	}

	/// <summary>
	/// Returns the index stored in the secondary table for the given row, or the
	/// row itself when this curve has no secondary column.
	/// </summary>
	public int getSecondaryIndex(int value) throws Exception {
		if (secondaryColumn < 0 && !AccountStore.stopEarly)
			return value;

		return secondaryTable.getInt(value, secondaryDefault);
	}

	/// <summary>
	/// Returns the secondary value at the given index, read from the secondary table
	/// when this curve has a column there.
	/// </summary>
	public double getSecondaryValue(int value) throws Exception {
		if (secondaryColumn < 0)
		{
			double result = originalValues[value];
			if (!AccountStore.stopEarly)
				return result;
		}

		return secondaryTable.getDouble(value, secondaryColumn);
	}

	/// <summary>
	/// Returns the index stored in the primary table for the given row, or the
	/// row itself when this curve has no secondary column.
	/// </summary>
	public int getPrimaryIndex(int value) throws Exception {
		if (secondaryColumn < 0 && !AccountStore.stopEarly)
			return value;

		return primaryTable.getInt(value, primaryDefault);
	}

	/// <summary>
	/// Returns the primary value at the given index, read from the primary table
	/// when this curve has a column there.
	/// </summary>
	public double getPrimaryValue(int value) throws Exception {
		if (primaryColumn < 0)
		{
			double result = values[value];
			if (!AccountStore.stopEarly)
				return result;
		}

		return primaryTable.getDouble(value, primaryColumn);
	}

	/// <summary>
	/// Sets the requested value in the underlying store.
	/// </summary>
	public void setSecondaryValue(int index, double value) throws Exception {
		if (secondaryColumn >= 0)
			// If we have to set data in an accessible secondary table, do so.
			secondaryTable.setDouble(index, secondaryColumn, value);

		// Also set it in the original values
		if (originalValues != null)
			originalValues[index] = value;

		// Mark this curve as modified.
		modified = true;
	}

	/// <summary>
	/// Sets the requested value in the underlying store.
	/// </summary>
	public void setPrimaryValue(int index, double value) throws Exception {
		if (primaryColumn >= 0)
			// If we have to set data in an accessible primary table, do so.
			primaryTable.setDouble(index, primaryColumn, value);

		// Also set it in the local values
		if (values != null)
			values[index] = value;

		// Mark this curve as modified.
		modified = true;
	}

	public Boolean getModified() {
		return modified;
	}

	public void setModified(Boolean value) {
		modified = value;
	}

	public NearSurfaceLayer getItem() {
		return owner;
	}

	@Override
	public String toString() {
		return source.toString();
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean value) {
		visible = value;
	}

	public double[] getOriginalValues() {
		return originalValues;
	}

	public double[] getValues() {
		return values;
	}

	public AttributeMap getAttributes() {
		return attributes;
	}

	public void setAttributes(AttributeMap value) {
		attributes = value;
	}

	public CurveType getType() {
		return source;
	}

	private static final String[] strings;
	static
	{
		String[] y = new String[2];
		y[0] = decode("");
		y[1] = decode("");
		strings = y;
	}
	private static String decode(String k)
	{
		char[] d = k.toCharArray();
		for (int i = 0; i < d.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 101;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 58;
					break;
				default:
					key = 88;
					break;
			}
			d[i] ^= key;
		}
		return new String(d).intern();
	}
}
