import java.util.Arrays;

/**
 * The values of one record, one for each column of its dataset's ColumnMap. A value is kept as the column's kind
 * holds it: Short and Int columns drop the fraction, Float columns round to float, Bool columns keep 1 or 0.
 * A column the record never got a value for reads 0.
 */
public class Column
{
	/**
	 * Only isMissing compares against this mark. A stored -9999 reads back as -9999.
	 */
	private static final double MISSING = -9999;

	private final ColumnMap schema;
	private double[] numbers = new double[0];

	public Column(ColumnMap schema)
	{
		this.schema = schema;
	}

	public double getDouble(int index)
	{
		// Called only so that an index outside the schema throws.
		schema.get(index);
		// A column added after the last set reads 0.
		return index < numbers.length ? numbers[index] : 0;
	}

	public float getFloat(int index)
	{
		return (float) getDouble(index);
	}

	public int getInt(int index)
	{
		return (int) getDouble(index);
	}

	public long getLong(int index)
	{
		return (long) getDouble(index);
	}

	public boolean getBool(int index)
	{
		return getDouble(index) != 0;
	}

	/** The value as text: whole kinds without a fraction. */
	public String getText(int index)
	{
		double value = getDouble(index);
		switch (schema.get(index).type)
		{
			case Short:
			case Int:
			case Bool:
				return Long.toString((long) value);
			case Float:
			case FloatIBM:
				return Float.toString((float) value);
			default:
				return Double.toString(value);
		}
	}

	/** True for the missing mark -9999 and for NaN. */
	public boolean isMissing(int index)
	{
		double value = getDouble(index);
		return Double.isNaN(value) || value == MISSING;
	}

	public void set(int index, double value)
	{
		ColumnType type = schema.get(index).type;
		if (index >= numbers.length)
			numbers = Arrays.copyOf(numbers, Math.max(schema.size(), index + 1));
		switch (type)
		{
			case Short:
				// Fractions truncate toward zero and large values wrap: 2.7 gives 2, 40000 gives
				// -25536.
				numbers[index] = (short) value;
				break;
			case Int:
				// Values beyond the int range clamp to Integer.MIN_VALUE or MAX_VALUE.
				numbers[index] = (int) value;
				break;
			case Float:
			case FloatIBM:
				numbers[index] = (float) value;
				break;
			case Bool:
				numbers[index] = value != 0 ? 1 : 0;
				break;
			default:
				numbers[index] = value;
				break;
		}
	}

	/** Drops the value at the place, as its column left the map; the values after it move up. */
	public void remove(int index)
	{
		// A place past the stored values holds nothing to drop.
		if (index >= numbers.length)
			return;
		double[] rest = new double[numbers.length - 1];
		System.arraycopy(numbers, 0, rest, 0, index);
		System.arraycopy(numbers, index + 1, rest, index, rest.length - index);
		numbers = rest;
	}

	public void set(int index, boolean value)
	{
		set(index, value ? 1 : 0);
	}

	void copyFrom(Column other)
	{
		// Cloned, so the two records do not share one array.
		numbers = other.numbers.clone();
	}
}
