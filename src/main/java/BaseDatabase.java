import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A Database on a JDBC connection. A subclass opens the connection: it sets urlPrefix, databaseName and
 * url, opens connection (auto-commit off) and sets connected. Each change is committed, or rolled back when it fails.
 */
public abstract class BaseDatabase implements Database
{
	protected String urlPrefix;
	protected String databaseName;
	protected String url;
	protected Connection connection;
	protected boolean connected;

	@Override
	public DataTable query(String name, String sql, String selection) throws Exception
	{
		// open throws unless the connection is open.
		try (Statement statement = open().createStatement(); ResultSet rows = statement.executeQuery(sql))
		{
			ResultSetMetaData meta = rows.getMetaData();
			MemoryTable table = new MemoryTable();
			table.setName(name);
			for (int col = 1; col <= meta.getColumnCount(); col++)
			{
				int code = meta.getColumnType(col);
				// PostgreSQL's driver gives its booleans as BIT
				table.addColumn(meta.getColumnLabel(col), TypeMapper.typeFromCode(code == Types.BIT ? Types.BOOLEAN : code));
			}
			while (rows.next())
			{
				int row = table.addRow();
				for (int col = 0; col < table.getColumnCount(); col++)
					read(rows, col + 1, table, row, col);
			}
			table.setReady(true);
			return table;
		}
		finally
		{
			rollback(); // ends the reading transaction
		}
	}

	@Override
	public DataTable loadTable(String name, String table, String selection) throws Exception
	{
		// The name is taken in the database's own spelling and quoted. A missing table throws.
		return query(name, "SELECT * FROM " + quote(tableId(table)), selection);
	}

	@Override
	public void execute(String sql) throws Exception
	{
		try (Statement statement = open().createStatement())
		{
			statement.execute(sql);
			// Auto-commit is off, so the change lasts only with this commit. On failure it is
			// rolled back and the same exception rethrown.
			connection.commit();
		}
		catch (Exception e)
		{
			rollback();
			throw e;
		}
	}

	@Override
	public void addColumn(String table, String column, ColumnType kind) throws Exception
	{
		// A column that already exists, with case ignored, is left alone. A new one is named in
		// the database's case.
		if (findColumn(table, column) == null)
			execute("ALTER TABLE " + quote(tableId(table)) + " ADD COLUMN " + quote(newName(column)) + " " + sqlType(kind));
	}

	@Override
	public void removeColumn(String table, String column) throws Exception
	{
		// Removing a column the table lacks does nothing.
		String id = findColumn(table, column);
		if (id != null)
			execute("ALTER TABLE " + quote(tableId(table)) + " DROP COLUMN " + quote(id));
	}

	@Override
	public void storeColumn(DataTable table, String column) throws Exception
	{
		String id = tableId(table.getName());
		ArrayList<String> keys = new ArrayList<String>();
		// id is passed as a name, not a pattern, here.
		try (ResultSet rows = open().getMetaData().getPrimaryKeys(null, connection.getSchema(), id))
		{
			while (rows.next())
				keys.add(rows.getString("COLUMN_NAME"));
		}
		if (keys.isEmpty())
			throw new Exception("Table " + id + " has no primary key to match rows by");
		// Each row is matched by all primary-key columns. Parameter 1 is the new value; the keys
		// follow in the order the metadata gave them.
		StringBuilder sql = new StringBuilder("UPDATE " + quote(id) + " SET " + quote(columnId(id, column)) + " = ? WHERE ");
		// cols[p] is the table column for JDBC parameter p + 1.
		int[] cols = new int[keys.size() + 1];
		cols[0] = columnIndex(table, column);
		for (int k = 0; k < keys.size(); k++)
		{
			sql.append(k > 0 ? " AND " : "").append(quote(keys.get(k))).append(" = ?");
			// Every key column must be in the DataTable, case ignored, or this throws before any
			// update.
			cols[k + 1] = columnIndex(table, keys.get(k));
		}
		try (PreparedStatement update = connection.prepareStatement(sql.toString()))
		{
			for (int row = 0; row < table.getRowCount(); row++)
			{
				for (int p = 0; p < cols.length; p++)
					write(table, row, cols[p], update, p + 1);
				update.addBatch();
			}
			// One batch and one commit: all rows change, or, on failure, none.
			update.executeBatch();
			connection.commit();
		}
		catch (Exception e)
		{
			rollback();
			throw e;
		}
	}

	@Override
	public ArrayList<String> getColumnNames(String table) throws Exception
	{
		ArrayList<String> names = new ArrayList<String>();
		String id = findTable(table);
		if (id == null)
			return names;
		// The name is escaped so that an "_" or "%" in it matches only itself.
		try (ResultSet rows = open().getMetaData().getColumns(null, connection.getSchema(), pattern(id), "%"))
		{
			while (rows.next())
				names.add(rows.getString("COLUMN_NAME"));
		}
		return names;
	}

	@Override
	public ArrayList<String> getTableNames() throws Exception
	{
		// The empty prefix matches every name.
		return tablesOfKind("");
	}

	@Override
	public ArrayList<String> itemsOfKind(String... kinds) throws Exception
	{
		ArrayList<String> names = new ArrayList<String>();
		for (String table : tablesOfKind(kinds))
		{
			for (String column : getColumnNames(table))
			{
				// Each column name is listed once, in the order first met across the tables.
				if (!names.contains(column))
					names.add(column);
			}
		}
		return names;
	}

	/** The names of the tables and views whose names begin with one of the kinds (case ignored). */
	protected ArrayList<String> tablesOfKind(String... kinds) throws Exception
	{
		ArrayList<String> names = new ArrayList<String>();
		try (ResultSet rows = open().getMetaData().getTables(null, connection.getSchema(), "%", null))
		{
			while (rows.next())
			{
				String type = rows.getString("TABLE_TYPE").toUpperCase(Locale.ROOT);
				String name = rows.getString("TABLE_NAME");
				// This skips types that neither end in TABLE nor are VIEW, and any SYSTEM type.
				if (!type.endsWith("TABLE") && !type.equals("VIEW") || type.startsWith("SYSTEM"))
					continue;
				for (String kind : kinds)
				{
					if (name.toLowerCase(Locale.ROOT).startsWith(kind.toLowerCase(Locale.ROOT)))
					{
						names.add(name);
						// A table matching two kinds is listed once.
						break;
					}
				}
			}
		}
		return names;
	}

	@Override
	public boolean hasTable(String table) throws Exception
	{
		return findTable(table) != null;
	}

	@Override
	public void attach(DataTable table) throws Exception
	{
		// Names are stored in the database's case, so later case-ignoring lookups find them.
		String id = quote(newName(table.getName()));
		StringBuilder create = new StringBuilder("CREATE TABLE " + id + " (");
		StringBuilder insert = new StringBuilder("INSERT INTO " + id + " VALUES (");
		for (int col = 0; col < table.getColumnCount(); col++)
		{
			create.append(col > 0 ? ", " : "").append(quote(newName(table.getColumnName(col)))).append(" ").append(sqlType(table.getColumnType(col)));
			insert.append(col > 0 ? ", ?" : "?");
		}
		try (Statement statement = open().createStatement())
		{
			statement.execute(create.append(")").toString());
			try (PreparedStatement rows = connection.prepareStatement(insert.append(")").toString()))
			{
				for (int row = 0; row < table.getRowCount(); row++)
				{
					for (int col = 0; col < table.getColumnCount(); col++)
						write(table, row, col, rows, col + 1);
					rows.addBatch();
				}
				rows.executeBatch();
			}
			// The table's creation and all of its rows are committed together, once.
			connection.commit();
		}
		catch (Exception e)
		{
			rollback();
			throw e;
		}
	}

	@Override
	public void drop(String table) throws Exception
	{
		String id = findTable(table);
		if (id != null)
			execute("DROP TABLE " + quote(id));
	}

	@Override
	public void close()
	{
		try
		{
			if (connection != null)
				connection.close();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		// This is set even when close failed, so open refuses from then on.
		connected = false;
	}

	/** The connection, once it is open. */
	protected Connection open() throws Exception
	{
		if (!connected)
			throw new Exception("Database " + url + " is not open");
		return connection;
	}

	/** Undoes what the open transaction did, if the connection is open. */
	protected void rollback() throws Exception
	{
		// Does nothing when the connection is not open.
		if (connected)
			connection.rollback();
	}

	/** The name as a pattern of the metadata searches that matches it alone. */
	protected String pattern(String name) throws Exception
	{
		String escape = open().getMetaData().getSearchStringEscape();
		// The escape is doubled first, so the escapes added next are not doubled again. Example:
		// with escape "\", "a_b" becomes "a\_b".
		return name.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
	}

	/** The name the database keeps the table under, or null if it has no such table. */
	protected String findTable(String table) throws Exception
	{
		for (String name : getTableNames())
		{
			// The first case-ignoring match wins.
			if (name.equalsIgnoreCase(table))
				return name;
		}
		return null;
	}

	protected String tableId(String table) throws Exception
	{
		String id = findTable(table);
		if (id == null)
			throw new Exception("Database " + url + " has no table " + table);
		return id;
	}

	/** The name the database keeps the table's column under, or null if it has no such column. */
	protected String findColumn(String table, String column) throws Exception
	{
		for (String name : getColumnNames(tableId(table)))
		{
			if (name.equalsIgnoreCase(column))
				return name;
		}
		return null;
	}

	protected String columnId(String table, String column) throws Exception
	{
		String id = findColumn(table, column);
		if (id == null)
			throw new Exception("Table " + table + " has no column " + column);
		return id;
	}

	/** A new name as the database keeps names it was given unquoted. */
	protected String newName(String name) throws Exception
	{
		DatabaseMetaData meta = open().getMetaData();
		// Example: "depth" becomes "DEPTH" on a database that stores upper case.
		if (meta.storesUpperCaseIdentifiers())
			return name.toUpperCase(Locale.ROOT);
		if (meta.storesLowerCaseIdentifiers())
			return name.toLowerCase(Locale.ROOT);
		return name;
	}

	/** The name as a quoted identifier, so that it is taken as it is and never as SQL. */
	protected String quote(String name) throws Exception
	{
		// JDBC gives " " when identifiers cannot be quoted; trimmed, the mark is empty and the
		// name goes unquoted. A mark inside the name is doubled: my"col becomes "my""col".
		String mark = open().getMetaData().getIdentifierQuoteString().trim();
		return mark + name.replace(mark, mark + mark) + mark;
	}

	/** The SQL type of a column of the kind: its JDBC type (TypeMapper), named as the SQL standard names it. */
	protected static String sqlType(ColumnType kind) throws Exception
	{
		int code = TypeMapper.typeCode(kind);
		if (code == Types.DOUBLE)
			return "DOUBLE PRECISION";
		if (code == Types.FLOAT)
			return "REAL"; // single precision: a FLOAT column is read back as DOUBLE
		// JDBCType.valueOf throws for a code it does not know.
		return JDBCType.valueOf(code).getName();
	}

	/** The column of the table whose name is the given one, with case ignored. */
	protected static int columnIndex(DataTable table, String column) throws Exception
	{
		ArrayList<String> names = table.getColumnNames();
		for (int col = 0; col < names.size(); col++)
		{
			if (names.get(col).equalsIgnoreCase(column))
				return col;
		}
		throw new Exception("Table " + table.getName() + " has no column " + column);
	}

	protected static void read(ResultSet rows, int index, DataTable table, int row, int col) throws Exception
	{
		ColumnType kind = table.getColumnType(col);
		if (kind == ColumnType.Text)
		{
			String s = rows.getString(index);
			// A NULL text is stored as "".
			table.setText(row, col, s == null ? "" : s);
			return;
		}
		if (kind == ColumnType.Bool)
		{
			// JDBC gives false for a NULL boolean.
			table.setBool(row, col, rows.getBoolean(index));
			return;
		}
		double v = rows.getDouble(index);
		// wasNull refers to the last get, so it must come straight after getDouble. A NULL number
		// is stored as -9999.
		table.setDouble(row, col, rows.wasNull() ? -9999 : v);
	}

	protected static void write(DataTable table, int row, int col, PreparedStatement statement, int index) throws Exception
	{
		switch (table.getColumnType(col))
		{
			case Text: statement.setString(index, table.getText(row, col)); break;
			case Bool: statement.setBoolean(index, table.getBool(row, col)); break;
			// Short values are written as ints.
			case Short:
			case Int: statement.setInt(index, table.getInt(row, col)); break;
			case Float: statement.setFloat(index, table.getFloat(row, col)); break;
			// Double, and any other kind, is written as a double.
			default: statement.setDouble(index, table.getDouble(row, col)); break;
		}
	}
}
