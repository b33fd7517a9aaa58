import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A state record that cannot be written tells its caller so.
 */
public class StateRecordTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test(expected = NullPointerException.class)
	public void writingARecordWithoutValuesThrows() throws Exception
	{
		StateRecord record = new StateRecord(new ShadowOffsetCalc());
		try (RandomAccessFile file = new RandomAccessFile(temp.newFile(), "rw"))
		{
			record.write(file);
		}
	}
}
