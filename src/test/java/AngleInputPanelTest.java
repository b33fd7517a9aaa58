import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The light direction plugin hands the dataset its light (Rotation), which lights the faces that look towards it.
 */
public class AngleInputPanelTest
{
	@Test
	public void givesTheDatasetItsLight() throws Exception
	{
		AngleInputPanel plugin = new AngleInputPanel();
		Dataset data = new Dataset();
		plugin.run(data);
		// The same instance, not a copy: changing the plugin's rotation later changes the
		// dataset's.
		assertSame(plugin.rotation, data.rotation);
	}

	@Test
	public void lightsTheFacesTowardsIt()
	{
		Rotation light = new Rotation();
		light.set(0, Math.PI / 4, false);
		assertTrue(light.accepts(0.3));
		// At an angle of pi/4 a face at 0.3 is lit and one at pi is not.
		assertFalse(light.accepts(Math.PI));
		light.set(0, 3 * Math.PI / 4, false);
		assertTrue(light.accepts(Math.PI));
		light.set(0, Math.PI / 4, true);
		// The third argument true makes the same angle accept pi.
		assertTrue(light.accepts(Math.PI));
	}
}
