/**
 * Holds the settings for one condition and renders them as text. The constructor calls refresh,
 * which takes the level from the calibrator table's count and the settings object from the shared
 * context. describe compares mode, ignoring case, with each mode-name field and appends the pieces
 * for every match.
 */
public class ScanState
	{
	public int level=1;

	public Settings source;
	public UnitKind unit=UnitKind.Nothing;
	
	public String label="";
	public int count=0;
	
	public boolean enabled=false;
	public boolean visible=false;
	public boolean locked=false;
	public String notes="";
	
	public String mode="";
	
	/**
	 * These names come from the static string table, which is filled when the class loads and so
	 * before any instance exists. Changing one changes which describe branch matches.
	 */
	public String baseMode=textTable[4];
	public String pointMode=textTable[2];

	public String tailMode=textTable[0];
	public String rangeMode=textTable[1];
	
	public String activeMode=textTable[6];
	public String titleMode=textTable[5];
	public String suffixMode=textTable[3];

	public String title="";
	public boolean active=true;

	public double startValue=0;
	public double endValue=0;

	public double lowerBound=0;
	public double upperBound=0;
	public Flag rangeFlag=Flag.NotUsed;

	public double point=0;
	public Flag pointFlag=Flag.NotUsed;
	
	public double tail=0;
	public Flag tailFlag=Flag.NotUsed;
	
	public boolean checked=false;

	public String extra;

	private final static String textTable[]=decode(new String[] {"","","","","","","","","","","","","","","","","",""});

	// Strings are kept XOR-masked with a repeating five-value key
	private static String[] decode(String[] masked)
		{
		String[] res=new String[masked.length];
		for (int n=0;n<masked.length;n++)
			{
			char[] chars=masked[n].toCharArray();
			for (int p=0;p<chars.length;p++)
				{
				int key;
				switch (p%5)
					{
					case 0: key=41; break;
					case 1: key=26; break;
					case 2: key=1; break;
					case 3: key=62; break;
					default: key=94; break;
					}
				chars[p]=(char)(chars[p]^key);
				}
			res[n]=new String(chars).intern();
			}
		return res;
		}

	public ScanState()
		{ 
		try
			{
			refresh();
			}
		catch (Exception e) { ErrorLog.log(e); }
		}

	public void refresh() 
		{
		try
			{
			AppContext context=AppContext.getInstance();
			// If any call in this chain throws, the error is logged and the old values stay: level
			// 1 and a null source straight after construction.
			level=context.getCalibrator().getTable().getCount();
			source=context.getSettings();
			}
		catch (Exception e) { ErrorLog.log(e); }
		}

	public String describe() 
		{
		try
			{
			// A null mode throws here, and describe then returns the fallback entry from the
			// catch. The branches are not exclusive, and the title branch replaces the text rather
			// than appending to it.
			String res=mode;

			if (mode.equalsIgnoreCase(titleMode)) res=String.format(textTable[8],title);
			if (mode.equalsIgnoreCase(suffixMode)) res+=textTable[11];
			if (mode.equalsIgnoreCase(activeMode))
				{
				if (active)
					{
					res+=textTable[7];
					// When active, the text gets entry 7, then entry 12 as well if verbose is set;
					// when inactive it gets only entry 12.
					if (LayeredVelocityModel.verbose) res+=textTable[12];
					}
				else res+=textTable[12];
				}

			if (mode.equalsIgnoreCase(rangeMode))
				{
				// Bounds are written with Double.toString, so 1 and 2.5 appear as "1.0" and "2.5".
				// A NotUsed flag adds nothing.
				res+=textTable[10]+Double.toString(lowerBound)+textTable[16]+Double.toString(upperBound);
				if (rangeFlag==Flag.Inside) res+=textTable[13];
				if (rangeFlag==Flag.Outside) res+=textTable[14];
				}
			if (mode.equalsIgnoreCase(tailMode))
				{
				res+=textTable[9]+Double.toString(tail);
				if (tailFlag==Flag.Inside) res+=textTable[13];
				if (tailFlag==Flag.Outside) res+=textTable[14];
				}
			if (mode.equalsIgnoreCase(pointMode))
				{
				res+=textTable[15]+Double.toString(point);
				if (pointFlag==Flag.Inside) res+=textTable[13];
				if (pointFlag==Flag.Outside) res+=textTable[14];
				}

			return res;
			}
		catch (Exception e) { ErrorLog.log(e); return textTable[17]; }
		}
	}
