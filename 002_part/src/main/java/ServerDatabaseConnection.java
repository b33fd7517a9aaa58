import java.sql.DriverManager;

import javax.swing.JOptionPane;

// ServerDatabaseConnection: a database connection opened through JDBC.
// On failure an error message is shown and the program exits.

public class ServerDatabaseConnection
    extends BaseDatabase
{
    public ServerDatabaseConnection(boolean local, String databaseName)
        throws Exception
    {
        try {

            // A local connection uses prefix 0 unless DatabaseFlags.active is set. A remote
            // connection always uses prefix 1.
            if (local) {
                urlPrefix = strings[0];
                if (DatabaseFlags.active) urlPrefix = strings[1];
            }
            else urlPrefix = strings[1];

            // save database name

            this.databaseName = databaseName;

            // create Url for connection

            url = urlPrefix + databaseName;
            // The suffix entry is appended after the database name.
            url += strings[4];

            // connect to database at given Url

            connection = DriverManager.getConnection(url);
            connection.setAutoCommit(false); // transaction required for commit, rollback
            connected = true;               // connection is open
        }
        catch (Exception err) {
            err.printStackTrace();
            JOptionPane.showMessageDialog(null,   strings[3]
                                          ,strings[2]+databaseName
                                          ,JOptionPane.ERROR_MESSAGE);
            // Any failure ends the process with status 1, so the constructor never returns an
            // unconnected object.
            System.exit(1); 
        }
    }

    private static final String[] strings;

    static {
        // decode the string table
        String[] encoded = { "", "", "", "", "" };
        // Each character is XORed with key[i % 5], so the key repeats every five characters.
        char[] key = { 0x32, 0x11, 0x5e, 56, 36 };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            char[] c = encoded[n].toCharArray();
            int i = 0;
            // The length check keeps the do-while from indexing into a zero-length entry.
            if (c.length > 0) do {
                c[i] ^= key[i % 5];
                ++i;
            } while (i < c.length);
            strings[n] = new String(c).intern();
        }
    }
}
