import java.util.ArrayList;

/**
 * The program's database: its tables read into DataTables by a query, their names and columns listed,
 * columns added, written back from a DataTable and removed. Table and column names are matched with case ignored.
 */
public interface Database
{
	/**
	 * Runs the given SQL and returns its rows as an in-memory table of the given name, a column for each
	 * column of the result (its kind from the database's type, see TypeMapper), SQL nulls in number columns
	 * as -9999. The selection (ColumnNames.ALL, DEFAULT, names, z) is the one the caller reads: the SQL's
	 * own select list decides the columns, so the table keeps every one.
	 */
	DataTable query(String name, String sql, String selection) throws Exception;

	/** Every row and column of the database table, as an in-memory table of the given name (see query). */
	DataTable loadTable(String name, String table, String selection) throws Exception;

	/** Runs a statement of given SQL and commits it. */
	void execute(String sql) throws Exception;

	/** Adds the column to the table unless it has one of that name already. */
	void addColumn(String table, String column, ColumnType kind) throws Exception;

	/** Removes the column from the table if it has it. */
	void removeColumn(String table, String column) throws Exception;

	/**
	 * Writes the values of the named column of the in-memory table to the database table of the same name,
	 * matching rows by that table's primary key, whose columns the in-memory table must hold too.
	 */
	void storeColumn(DataTable table, String column) throws Exception;

	/** The column names of the table, in order; none for a table that does not exist. */
	ArrayList<String> getColumnNames(String table) throws Exception;

	/** The names of the tables and views. */
	ArrayList<String> getTableNames() throws Exception;

	/** The column names of the tables and views whose names begin with one of the kinds (case ignored), each once, in their order. */
	ArrayList<String> itemsOfKind(String... kinds) throws Exception;

	/**
	 * Table names are matched with case ignored, as elsewhere in this interface.
	 */
	boolean hasTable(String table) throws Exception;

	/** Makes a table of the in-memory table's name, columns and their kinds in the database, and writes its rows there. */
	void attach(DataTable table) throws Exception;

	/** Removes the table if the database has it. */
	void drop(String table) throws Exception;

	/** Closes the connection. */
	void close();
}
