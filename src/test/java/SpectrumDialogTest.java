import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The spectrum plugin gives each record 400 samples of its spectrum, 0.001 times its gain (4) apart along the
 * x-axis, and that spacing as their step.
 */
public class SpectrumDialogTest
{
	@Test
	public void stepIsTheSpacingOfTheSamples() throws Exception
	{
		Dataset data = new Dataset();
		// the column of the record's doppler values and variance (its name is blank in this build)
		data.getSchema().addColumn("", "", ColumnType.Double);
		Record record = data.newRecord();
		new SpectrumDialog().run(data);
		assertEquals(400, record.getSamples().getLength());
		assertEquals(0.004, record.getSamples().getStep(), 1e-6);
	}
}
