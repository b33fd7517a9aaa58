/*
 * Copies one column of values into the current data table, one block of rows at a time. The column
 * name and a file name come from a single preference value written as "name=file". For each block,
 * execute copies rows of the current table into an in-memory table and binds that table to a
 * Database from TypeMapper that points at the file. It then imports a table and writes its column
 * back into the same row range of the current table. A failed preference parse or an unknown
 * column makes execute return false without setting failed; an exception sets failed and
 * errorMessage.
 */
import java.util.ArrayList;

/** Reads a column of values from a file and writes them into the current data table in blocks. */
public class DataExportTask extends AbstractTask {

	public static int instanceCount = 0;
	/**
	 * Filled once by the static initializer below; execute and the constructor read its entries by
	 * fixed index as messages, names and prefixes.
	 */
	private static final String[] STRINGS;

	// Decodes the class's string table.
	static {
		String[] table = new String[ 10 ];
		int slot = 0;
		String encoded = "";
		int nextCase = -1;
		outer: while( true ) {
			int caseIndex = nextCase;
			char[] buffer = encoded.toCharArray();
			int limit = buffer.length;
			int pos = 0;
			boolean ready = limit > 1;
			while( true ) {
				if( !ready ) {
					int at = pos;
					while( true ) {
						int key;
						switch( pos % 5 ) {
							case 0: key = 80; break;
							case 1: key = 15; break;
							case 2: key = 50; break;
							case 3: key = 93; break;
							default: key = 104; break;
						}
						buffer[ at ] = (char)( buffer[ at ] ^ key );
						pos++;
						if( limit != 0 ) break;
						at = limit;
					}
					ready = true;
					continue;
				}
				if( limit <= pos ) {
					table[ slot ] = new String( buffer ).intern();
					if( caseIndex == 8 ) {
						STRINGS = table;
						break outer;
					}
					slot = caseIndex + 2;
					encoded = "";
					nextCase = caseIndex + 1;
					continue outer;
				}
				ready = false;
			}
		}
	}

	public DataExportTask() {
		active = true;
		title = STRINGS[ 9 ];
		repeatable = false;
		bufferSize = 512;
		if( instanceCount != 0 ) AppContext.counter++;
	}

	@Override
	protected void reset() {
		// Do nothing.
	}

	@Override
	public boolean execute( ProgressListener progressListener ) {
		try {
            // The preference value must contain '=': the part before it names the column, and the
            // part after it is appended to a fixed prefix to form the file path.
            String path = Preferences.get( STRINGS[ 4 ], "" );
            String columnName = "";

			ArrayList<String> parts = CsvParser.split( path, '=' );
			// With fewer than two parts there is no file to read, so the task stops here and
			// reports failure only through its return value.
			if( parts.size() < 2 ) {
				// Error.
				return false;
			}
			columnName = CsvParser.trim( parts.get( 0 ) );

            System.out.println( STRINGS[ 6 ] + columnName );

			// Get the structure of the target data table.
			DataTable dataTable = AppContext.getInstance().getDataManager().getTable();

            // The column must already exist in the target table, because values are written into
            // it by index and no column is created.
            if( !dataTable.hasColumn( columnName ) ) {
                System.out.println( STRINGS[ 0 ] + columnName );
                return false;
            }

			progressListener.setMessage( STRINGS[ 7 ] );

            // One in-memory table is reused for every block and cleared before each load, so only
            // the current block's rows are held at a time.
            DataTable sourceTable = new MemoryTable();
            sourceTable.setName( STRINGS[ 3 ] );
			long startRow = 0;
			int increment = 5000;

            String filePath = STRINGS[ 2 ] + CsvParser.trim( parts.get( 1 ) );
            String tableName = STRINGS[ 8 ] + columnName + STRINGS[ 1 ];

			// startRow advances by one block per pass until it reaches the row count or the task
			// is cancelled. For example, 12,000 rows are processed as blocks starting at 0, 5000
			// and 10000.
			for( ; startRow < dataTable.getRowCount() && !cancelled; increment = 5000 ) {

				// Progress is reported before each block loads, so it shows the share already
				// done: 0, about 41.7 and about 83.3 percent for 12,000 rows.
				progressListener.setProgress( 100.0 * startRow / dataTable.getRowCount() );

				// Load the next 5,000 records and then process them.
				sourceTable.clear();
				dataTable.loadRows( sourceTable, startRow, increment );

			    Database dataSource = TypeMapper.createDefault( true, STRINGS[ 5 ] );
			    dataSource.attach( sourceTable );
			    dataSource.bind( sourceTable, 0 );
			    dataSource.setPath( filePath );
			    DataTable importTable = dataSource.importTable( STRINGS[ 3 ], tableName, increment + 1000  );

			    // Indices are looked up by name in both tables, because the imported table's
			    // column order need not match the target's.
			    int executiveColumn = dataTable.getColumnIndex( columnName );
			    ColumnType destType = dataTable.getColumnType( executiveColumn );
			    int sourceColumn = importTable.getColumnIndex( columnName );

			    int rows = importTable.getRowCount();
			    for( int rowNumber = 0; rowNumber < rows; rowNumber++ ) {
			    	if( destType == ColumnType.Float || destType == ColumnType.Float ) {
			    		// Row rowNumber of the imported block goes to row startRow + rowNumber of
			    		// the target, so the block starting at 5000 fills rows 5000 and up.
			    		dataTable.setFloat( rowNumber + startRow, executiveColumn, importTable.getFloat( rowNumber, sourceColumn ) );
			    		if( instanceCount == 0 ) continue;
			    	}
			    	dataTable.setDouble( rowNumber + startRow, executiveColumn, importTable.getDouble( rowNumber, sourceColumn ) );
			    	if( instanceCount != 0 ) break;
			    }
			    // The imported table is dropped and the Database is closed on every pass, so each
			    // block starts with a new data source.
			    dataSource.drop( STRINGS[ 3 ] );
				dataSource.close();

			    importTable = null;

                System.gc();
				System.gc();
                System.gc();

				startRow += increment;
				if( instanceCount != 0 ) return true;
			}

		} catch( Exception ex ) {
			ErrorLog.log( ex );
			errorMessage = ex.getMessage();
            failed = true;
			return false;
		}
		return true;
	}

}
