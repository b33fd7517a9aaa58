/*
 * Opens a JDBC connection through DriverManager for a named database. The URL is built as a fixed
 * prefix, then the name, then a fixed suffix, all taken from the decoded string table. Auto-commit
 * is turned off, so statements on this connection are not committed one by one. connected is set
 * only after the connection opens, and a failure is logged and rethrown to the caller.
 */
import java.sql.DriverManager;

public class DatabaseConnection extends BaseDatabase {

	private static final String[] STRINGS;

	// Decodes the class's string table.
	static {
		String[] table = new String[ 2 ];
		int slot = 0;
		String encoded = "";
		int nextCase = -1;
		outer: while( true ) {
			int caseIndex = nextCase;
			char[] buffer = encoded.toCharArray();
			int limit = buffer.length;
			int pos = 0;
			boolean ready = limit != 1;
			while( true ) {
				if( !ready ) {
					int at = pos;
					while( true ) {
						int key;
						switch( pos % 5 ) {
							case 0: key = 19; break;
							case 1: key = 7; break;
							case 2: key = 20; break;
							case 3: key = 21; break;
							default: key = 70; break;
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
					if( caseIndex == 0 ) {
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

	public DatabaseConnection( String name ) throws Exception {
		try {
			urlPrefix = STRINGS[ 1 ];
			this.databaseName = name;
			// urlPrefix is stored on its own as well, so the prefix stays available apart from the
			// full url.
			url = urlPrefix + name + STRINGS[ 0 ];
			connection = DriverManager.getConnection( url );
			connection.setAutoCommit( false );
			connected = true;
		} catch( Exception e ) {
			ErrorLog.log( e );
			throw e;
		}
	}

}
