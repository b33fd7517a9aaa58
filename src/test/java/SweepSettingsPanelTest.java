import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sweep generator writes into every record a synthetic trace, 4 ms a sample, as long as its trace length field
 * says; the sweep simulation takes its settings from its fields, each within its range.
 */
public class SweepSettingsPanelTest
{
	private static String home;

	@BeforeClass
	public static void useTemporaryHome() throws Exception
	{
		home = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("sweep").toString());
	}

	@AfterClass
	public static void restoreHome()
	{
		System.setProperty("user.home", home);
	}

	@Test
	public void writesATraceOfTheLengthEntered() throws Exception
	{
		SweepSettingsPanel plugin = new SweepSettingsPanel();
		plugin.createPanel();
		plugin.traceLengthField.setText("2400");
		plugin.actionPerformed(null);

		// The position columns' names are hidden (blank) in this build, so all of them name one column.
		Dataset data = new Dataset();
		data.getSchema().addColumn("", "", ColumnType.Double);
		data.newRecord();
		data.newRecord();
		plugin.run(data);

		for (int i = 0; i < data.size(); i++)
		{
			SampleBuffer samples = data.getRecord(i).getSamples();
			assertEquals(600, samples.getLength());
			assertEquals(4, samples.getStep(), 0);
		}
	}

	@Test
	public void simulationKeepsTheUsualWidth() throws Exception
	{
		SweepSimulation simulation = new SweepSimulation();
		simulation.createPanel();
		simulation.widthField.setText("2000");
		simulation.refresh();
		assertEquals("2000", simulation.widthField.getText());
	}
}
