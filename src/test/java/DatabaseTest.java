/*
 * Runs one shared sequence, exercise, against two Database connections: an embedded H2 file in a
 * temporary folder and a PostgreSQL server opened through TypeMapper.createByName. The sequence
 * creates a table by SQL, queries it into a DataTable, adds, stores and removes columns, and
 * closes the database even when a check fails. A separate test maps ColumnType values to
 * java.sql.Types codes and back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;

import org.junit.Test;

/**
 * Database on the embedded H2 driver and on the PostgreSQL server that .ci/run starts (PGHOST/PGPORT,
 * 127.0.0.1:5432 by default), and TypeMapper's type codes.
 */
public class DatabaseTest
{
	@Test
	public void embeddedDatabase() throws Exception
	{
		String dir = Files.createTempDirectory("db").toString();
		exercise(new DatabaseConnection("jdbc:h2:" + dir + "/test"));
	}

	@Test
	public void serverDatabase() throws Exception
	{
		// PGHOST and PGPORT override the defaults when they are set.
		String host = System.getenv().getOrDefault("PGHOST", "127.0.0.1");
		String port = System.getenv().getOrDefault("PGPORT", "5432");
		String url = "jdbc:postgresql://" + host + ":" + port + "/seismic_test?user=seismic";
		try (Connection probe = DriverManager.getConnection(url)) // fails here, not in the connection's error dialog
		{
			// Dropping the table first keeps a table left by an earlier run from breaking the
			// CREATE TABLE.
			probe.createStatement().execute("DROP TABLE IF EXISTS shots");
		}
		exercise(TypeMapper.createByName("", false, url));
	}

	/** A table made by given SQL, read by a query, a column added, stored from memory and removed again; a Boolean column reads back as one. */
	private void exercise(Database db) throws Exception
	{
		try
		{
			db.execute("CREATE TABLE shots (id INTEGER PRIMARY KEY, x DOUBLE PRECISION, label VARCHAR(20))");
			db.execute("INSERT INTO shots VALUES (1, 2.5, 'a'), (2, NULL, 'b')");
			// The table was created in lowercase and is found by its uppercase name.
			assertTrue(db.hasTable("SHOTS"));
			assertEquals(db.getColumnNames(db.getTableNames().get(0)), db.itemsOfKind("sh"));
			assertTrue(db.itemsOfKind("x", "y").isEmpty());

			DataTable table = db.query("shots", "SELECT id, x, label FROM shots ORDER BY id", ColumnNames.ALL);
			assertEquals(2, table.getRowCount());
			assertEquals(ColumnType.Int, table.getColumnType(0));
			assertEquals(ColumnType.Double, table.getColumnType(1));
			assertEquals(ColumnType.Text, table.getColumnType(2));
			assertEquals(2.5, table.getDouble(0, 1), 0);
			// The NULL x of row 2 reads as -9999.
			assertEquals(-9999, table.getDouble(1, 1), 0);
			assertEquals("b", table.getText(1, 2));

			db.addColumn("shots", "Value", ColumnType.Float);
			// The column count goes from 3 only to 4, so adding value after Value is taken as the
			// same column.
			db.addColumn("shots", "value", ColumnType.Float);
			assertEquals(4, db.getColumnNames("shots").size());
			int col = table.addColumn("value", ColumnType.Float);
			table.setFloat(0, col, 7.5f);
			table.setFloat(1, col, -1f);
			db.storeColumn(table, "value");
			DataTable stored = db.loadTable("rows", "shots", ColumnNames.DEFAULT);
			assertEquals(ColumnType.Float, stored.getColumnType(3));
			// The row order of loadTable is not relied on: the row whose first column is 2 is
			// found before its value -1 is checked.
			assertEquals(-1f, stored.getFloat(stored.getInt(0, 0) == 2 ? 0 : 1, 3), 0);

			db.removeColumn("shots", "VALUE");
			// Removing VALUE and then value leaves 3 columns, and the second call does not throw.
			db.removeColumn("shots", "value");
			assertEquals(3, db.getColumnNames("shots").size());

			db.addColumn("shots", "flag", ColumnType.Bool);
			assertEquals(ColumnType.Bool, db.loadTable("rows", "shots", ColumnNames.DEFAULT).getColumnType(3));
		}
		finally
		{
			db.close();
		}
	}

	@Test
	public void typeCodesBothWays() throws Exception
	{
		for (ColumnType kind : new ColumnType[] { ColumnType.Bool, ColumnType.Short, ColumnType.Int, ColumnType.Float, ColumnType.Double, ColumnType.Text })
			assertEquals(kind, TypeMapper.typeFromCode(TypeMapper.typeCode(kind)));
		// Double maps to Types.DOUBLE; going back, codes without a kind of their own fold into
		// one: BIGINT to Int, REAL to Float, BLOB to Text.
		assertEquals(Types.DOUBLE, TypeMapper.typeCode(ColumnType.Double));
		assertEquals(ColumnType.Int, TypeMapper.typeFromCode(Types.BIGINT));
		assertEquals(ColumnType.Float, TypeMapper.typeFromCode(Types.REAL));
		assertEquals(ColumnType.Text, TypeMapper.typeFromCode(Types.BLOB));
		// FloatIBM has no SQL code, so typeCode throws.
		assertThrows(Exception.class, () -> TypeMapper.typeCode(ColumnType.FloatIBM));
	}
}
