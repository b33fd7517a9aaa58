import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A layered model is valid only when each layer lies deeper and is faster than the one above it, in every profile,
 * and all profiles have the same layers; a record's stage is the layer whose refraction arrives first at its offset.
 */
public class LayeredVelocityModelTest
{
	@Test
	public void layersMustGetDeeperAndFaster()
	{
		LayeredVelocityModel model = new LayeredVelocityModel();
		// The second profile fails: its lower layer is deeper (25 > 12) but slower (700 < 900).
		model.importData("x, y, depth1, v1, depth2, v2\n0, 0, 10, 800, 30, 2000\n100, 0, 12, 900, 25, 700\n");
		assertEquals(2, model.getProfileCount());
		assertTrue(model.isProfileValid(0));
		assertFalse(model.isProfileValid(1));
		assertFalse(model.validate());

		// Without a header line the rows still import; the one-layer profile is valid alone, but
		// the two profiles have different layers, so the model is not.
		model.importData("0, 0, 10, 800, 30, 2000\n100, 0, 12, 900\n");
		assertTrue(model.isProfileValid(1));
		assertFalse(model.validate());
		assertEquals(1, model.getCount());

		model.importData("0, 0, 10, 800, 30, 2000\n100, 0, 12, 900, 25, 2200\n");
		assertTrue(model.validate());
		assertEquals("", model.validationMessage);
	}

	@Test
	public void stageIsTheFirstArrival()
	{
		LayeredVelocityModel model = new LayeredVelocityModel();
		// crossover of the two layers at 2 * 10 * sqrt(2800 / 1200) = 30.6 m
		model.importData("0 0 10 800 30 2000");
		Dataset dataset = new Dataset();
		int offset = dataset.getSchema().addColumn(ProjectConfig.GROUP, ProjectConfig.OFFSET, ColumnType.Double);
		// 20 m is short of the 30.6 m crossover, so layer 1 comes first; at -80 m layer 2 does, so
		// the offset's sign does not count.
		dataset.newRecord().values().set(offset, 20.0);
		dataset.newRecord().values().set(offset, -80.0);
		model.apply(dataset, "stage");
		int stage = dataset.getSchema().indexOf(ProjectConfig.GROUP, "stage");
		assertEquals(1, dataset.getRecord(0).values().getInt(stage));
		assertEquals(2, dataset.getRecord(1).values().getInt(stage));
	}
}
