/**
 * Shifts a score column by a percentage of another column for every record in the inherited
 * dataset, writing into either the primary or the secondary table held by the shared AppContext.
 * Both apply methods first reset the context entry named by strings[4] to 0.0, look up their
 * column indices, and read the percentage from percentField. For each record whose first value
 * lies strictly between -3000 and 3000, they store score plus value times that fraction in the
 * table row found by key, and post the same edit. With GatherKind.debug set, each loop stops after
 * one record, and any exception is logged instead of thrown.
 */
public class ShadowOffsetCalc extends DebugFlags implements NamedItem
{

private static final String[] strings;

static
{
	// each entry is stored masked with a repeating five-value XOR pattern
	String[] encoded = { "", "", "", "", "", "", "", "" };
	strings = new String[encoded.length];
	// Each character is XORed with the mask picked by its position modulo 5, so position 7 uses 7
	// % 5 = 2 and therefore mask 111; the result is interned before being stored at the same
	// index.
	for (int n = 0; n < encoded.length; n++)
	{
		char[] chars = encoded[n].toCharArray();
		for (int pos = 0; pos < chars.length; pos++)
		{
			int mask;
			switch (pos % 5)
			{
				case 0: mask = 81; break;
				case 1: mask = 94; break;
				case 2: mask = 111; break;
				case 3: mask = 21; break;
				default: mask = 23; break;
			}
			chars[pos] = (char)(chars[pos] ^ mask);
		}
		strings[n] = new String(chars).intern();
	}
}

	@Override
	public String getTitle() { return strings[0]; }
	@Override
	public String getSubtitle() { return strings[5]; }
	@Override
	public String getLabel2() { return strings[7]; }
	@Override
	public boolean isAvailable() { return true; }

public ShadowOffsetCalc()
{
	super(3000);
	try
	{
		AppContext c = AppContext.getInstance();
		// Sets both the default and the current value of this context key to 0.0 at construction;
		// each apply method repeats this before it writes.
		c.setDefault(strings[4],0.0);
		c.setCurrent(strings[4],0.0);
	} catch (Exception e) { ErrorLog.log(e); }
}

//-----------------------------------------------------------------------------

	@Override
	public void applyPrimaryOffset()
{
	boolean debugOn = GatherKind.debug;

	try
	{
	
	// An empty dataset returns before the context reset, so that reset happens only when there are
	// records to process.
	if (dataset.size() < 1) return;

	AppContext c = AppContext.getInstance();

	c.setDefault(strings[4],0.0);
	c.setCurrent(strings[4],0.0);

	//filter data

	int fidi = dataset.getSchema().indexOf(strings[1],strings[2]);
	int scori = dataset.getSchema().indexOf(strings[3],strings[4]);
	Index somi0 = c.getPrimaryIndex();
	DataTable somt0 = c.getPrimaryTable();
	int sci = somt0.getColumnIndex(strings[4]);

	// The second argument, 50.0, is the fallback, and 5.0 and 100.0 are the bounds; the 0.01 turns
	// the percentage into a fraction, so an entry of 20 gives 0.2.
	double dammount = 0.01*SwingUtil.readDoubleFieldClamped(percentField,50.0,5.0,100.0);

	int ttt = 0;
	while (ttt<dataset.size())
	{							
		Record r = dataset.getRecord(ttt);
		// The record's key maps it to its row in the target table, so the dataset and the table
		// need not share an order.
		int soml = somi0.rowOf(r.key);
		double dfid = r.values().getDouble(fidi);
		double dsco = r.values().getDouble(scori);

		// The bounds are exclusive, so a value of exactly 3000 or -3000 leaves its row and the
		// editor untouched.
		if (dfid > -3000.0 && dfid < 3000.0)
		{
			// With a fraction of 0.2, a value of 100 and a score of 5, the stored result is 5 +
			// 100 * 0.2 = 25.
			double dres = dsco + dfid*dammount;
			somt0.setDouble(soml,sci,dres);

			//post edit current value

			getEditor().postEdit(strings[3],strings[4],r.key,dres);
		}

		++ttt;

		if (debugOn) break;
	}

	} catch (Exception e) { ErrorLog.log(e); }
}

//-----------------------------------------------------------------------------

	@Override
	public void applySecondaryOffset()
{
	boolean debugOn = GatherKind.debug;

	try
	{

	if (dataset.size() < 1) return;

	AppContext c = AppContext.getInstance();

	c.setDefault(strings[4],0.0);
	c.setCurrent(strings[4],0.0);

	//filter data

	int fidi = dataset.getSchema().indexOf(strings[1],strings[2]);
	// Unlike applyPrimaryOffset, the score comes from the strings[6] group and the result goes to
	// the secondary index and table; the rest is the same.
	int scori = dataset.getSchema().indexOf(strings[6],strings[4]);
	Index somi0 = c.getSecondaryIndex();
	DataTable somt0 = c.getSecondaryTable();
	int sci = somt0.getColumnIndex(strings[4]);

	double dammount = 0.01*SwingUtil.readDoubleFieldClamped(percentField,50.0,5.0,100.0);

	int ttt = 0;
	while (ttt<dataset.size())
	{							
		Record r = dataset.getRecord(ttt);
		int soml = somi0.rowOf(r.key);
		double dfid = r.values().getDouble(fidi);
		double dsco = r.values().getDouble(scori);

		if (dfid > -3000.0 && dfid < 3000.0)
		{
			double dres = dsco + dfid*dammount;
			somt0.setDouble(soml,sci,dres);

			//post edit current value

			getEditor().postEdit(strings[6],strings[4],r.key,dres);
		}

		++ttt;

		if (debugOn) break;
	}

	} catch (Exception e) { ErrorLog.log(e); }
}

//-----------------------------------------------------------------------------
}
//===========================================================================EOF
