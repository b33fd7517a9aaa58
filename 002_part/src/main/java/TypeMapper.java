/*
 * Translates between the application's type names and database objects. It picks a connection
 * class from a database kind name, and maps ColumnType values to java.sql.Types codes and back. It
 * also turns those codes into suffix strings appended to names. Lookups compare against entries in
 * a static string table, and most failures are logged and answered with null or a fallback string.
 */
import java.sql.Types;

public class TypeMapper
	{
	private final static String textTable[]=decode(new String[] {"","","","","","","","","","","",""});

	public static boolean modified;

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
					case 0: key=119; break;
					case 1: key=98; break;
					case 2: key=19; break;
					case 3: key=31; break;
					default: key=63; break;
					}
				chars[p]=(char)(chars[p]^key);
				}
			res[n]=new String(chars).intern();
			}
		return res;
		}

	/**
	 * The kind is matched ignoring case. Table entry 1 always yields a server connection. Entry 0
	 * yields an embedded DatabaseConnection only when embedded is true, and a server connection
	 * otherwise. Any other kind returns null, and a null kind throws, is logged, and also returns
	 * null.
	 */
	public static Database createByName(String kind,boolean embedded,String name)
		{
		try
			{
			if (kind.equalsIgnoreCase(textTable[1]))
				return new ServerDatabaseConnection(embedded,name);
			else if (kind.equalsIgnoreCase(textTable[1]))
				return new ServerDatabaseConnection(embedded,name);
			else if (kind.equalsIgnoreCase(textTable[0]))
				{
				if (embedded) return new DatabaseConnection(name);
				else return new ServerDatabaseConnection(embedded,name);
				}
			else return null;
			}
		catch (Exception e) { ErrorLog.log(e); return null; }
		}

	/**
	 * The kind comes from the shared context's databaseType, so the result depends on the current
	 * configuration.
	 */
	public static Database createDefault(boolean embedded,String name)
		{
		try { return createByName(AppContext.getInstance().databaseType(),embedded,name); }
		catch (Exception e) { ErrorLog.log(e); return null; }
		}

	/**
	 * The code comes from typeCode, so a ColumnType it does not map (or null) throws there. The
	 * catch then returns entry 2 alone, without the name.
	 */
	public static String appendTypeSuffix(String name,ColumnType kind)
		{
		try
			{
			int code=typeCode(kind);
			if (code==(Types.BIGINT)) return name+textTable[4];
			else if (code==(Types.BOOLEAN)) return name+textTable[10];
			else if (code==(Types.SMALLINT)) return name+textTable[6];
			else if (code==(Types.INTEGER)) return name+textTable[3];
			else if (code==(Types.VARCHAR)) return name+textTable[9];
			else if (code==(Types.DOUBLE)) return name+textTable[7];
			else if (code==(Types.FLOAT)) return name+textTable[5];
			else return name+textTable[8];
			}
		catch (Exception e) { ErrorLog.log(e); return textTable[2]; }
		}

	/**
	 * Uses the same code-to-suffix table as appendTypeSuffix, so the two must be changed together.
	 * Codes not listed, such as Types.REAL, fall through to entry 8.
	 */
	public static String typeSuffix(int code)
		{
		try
			{
			if (code==(Types.BIGINT)) return textTable[4];
			else if (code==(Types.BOOLEAN)) return textTable[10];
			else if (code==(Types.SMALLINT)) return textTable[6];
			else if (code==(Types.INTEGER)) return textTable[3];
			else if (code==(Types.VARCHAR)) return textTable[9];
			else if (code==(Types.DOUBLE)) return textTable[7];
			else if (code==(Types.FLOAT)) return textTable[5];
			else return textTable[8];
			}
		catch (Exception e) { ErrorLog.log(e); return textTable[2]; }
		}

	/**
	 * Maps exactly six ColumnType values. Any other value, including null, ends in an Exception
	 * carrying entry 11 as its message.
	 */
	public static int typeCode(ColumnType kind) throws Exception
		{
		try
			{
			try { if (kind==ColumnType.Bool) return Types.BOOLEAN; }
			catch (Exception e) { throw e; }
			try { if (kind==ColumnType.Short) return Types.SMALLINT; }
			catch (Exception e) { throw e; }
			try { if (kind==ColumnType.Int) return Types.INTEGER; }
			catch (Exception e) { throw e; }
			try { if (kind==ColumnType.Float) return Types.FLOAT; }
			catch (Exception e) { throw e; }
			try { if (kind==ColumnType.Double) return Types.DOUBLE; }
			catch (Exception e) { throw e; }
			try { if (kind==ColumnType.Text) return Types.VARCHAR; }
			catch (Exception e) { throw e; }

			throw new Exception(textTable[11]);
			}
		catch (Exception e) { throw e; }
		}

	/**
	 * Never throws for an unknown code and falls back to Text. Example: BIGINT and INTEGER both
	 * give Int, and Int maps back only to INTEGER. Likewise FLOAT and REAL both give Float, which
	 * maps back to FLOAT.
	 */
	public static ColumnType typeFromCode(int kind) throws Exception
		{
		try
			{
			try { if (kind==Types.BIGINT) return ColumnType.Int; }
			catch (Exception e) { throw e; }
			try { if (kind==Types.BOOLEAN) return ColumnType.Bool; }
			catch (Exception e) { throw e; }
			try { if (kind==Types.DOUBLE) return ColumnType.Double; }
			catch (Exception e) { throw e; }
			try { if (kind==Types.FLOAT) return ColumnType.Float; }
			catch (Exception e) { throw e; }
			try { if (kind==Types.REAL) return ColumnType.Float; }
			catch (Exception e) { throw e; }
			try { if (kind==Types.INTEGER) return ColumnType.Int; }
			catch (Exception e) { throw e; }
			try { if (kind==Types.SMALLINT) return ColumnType.Short; }
			catch (Exception e) { throw e; }
			try { if (kind==Types.VARCHAR) return ColumnType.Text; }
			catch (Exception e) { throw e; }
			return ColumnType.Text;
			}
		catch (Exception e) { throw e; }
		}
	}
