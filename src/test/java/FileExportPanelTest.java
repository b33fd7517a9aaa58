import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Export of a column to the file named by the session variable (hidden names are blank: column "" in table "").
 */
public class FileExportPanelTest
{
	@Test
	public void aBatchReachesTheFile() throws Exception
	{
		File file = File.createTempFile("export", ".txt");
		Session.variables.put("", file.getPath());
		try
		{
			Dataset data = new Dataset();
			int column = data.getSchema().addColumn("", "", ColumnType.Double);
			data.newRecord().values().set(column, 2.5);
			FileExportPanel panel = new FileExportPanel();
			panel.savePreference("");
			panel.process(data);
			assertEquals("2.5", new String(Files.readAllBytes(file.toPath())).trim());
		}
		finally
		{
			Session.variables.remove("");
			file.delete();
		}
	}
}
