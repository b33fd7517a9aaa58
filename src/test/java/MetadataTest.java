import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * Metadata saves its values to a key=value file that read takes back; the reads with a default give it for a key
 * without a value or a value that is no number.
 */
public class MetadataTest
{
	@Test
	public void savedValuesReadBackWithDefaults() throws Exception
	{
		// A real temp file, so save and read go through disk; deleteOnExit removes it once the JVM
		// ends.
		File file = File.createTempFile("metadata", ".properties");
		file.deleteOnExit();
		Metadata saved = new Metadata();
		saved.put("zoom", 3);
		saved.put("origin", 12.25);
		saved.put("name", "line 4");
		saved.save(file.getPath());

		Metadata data = new Metadata();
		data.read(file.getPath());
		assertEquals(3, data.getInt("zoom", 0));
		assertEquals(12.25, data.getDouble("origin", 0.0), 0.0);
		assertEquals(7, data.getInt("missing", 7));
		assertEquals(-1.5, data.getDouble("name", -1.5), 0.0);
	}
}
