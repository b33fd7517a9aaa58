/*
 * Opens a two-shot project built from a small SEG-Y file and writes a one-line calibration model
 * where the calibrator reads it. It then sets two layer bases per shot and checks one relaxation
 * pass, then a second pass that finds nothing to change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The calibration of a project reads its layered model from the project's statics folder, and keeps each layer's
 * base at least 1 m below the base of the layer above, in the shots' table.
 */
public class CalibratorTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void basesStayBelowTheLayerAbove() throws Exception
	{
		int[][] headers = { { 8, 7, 80, 1000 }, { 8, 9, 80, 1000 } };
		File segy = ChunkTest.writeSegy(temp.newFile("line.sgy"), 5, headers, new float[][] { { 0, 1, 2 }, { 2, 1, 0 } });
		AppContext context = AppContext.getInstance();
		context.setProjectName(AppContextTest.buildProject(segy, new File(temp.getRoot(), "line1")));
		File model = new File(AppContext.getStaticsDirectory() + AppContext.CALIBRATION_MODEL);
		// A fresh project need not have a statics folder, so its parent folders are made first.
		model.getParentFile().mkdirs();
		Files.write(model.toPath(), "0, 0, 10, 800, 30, 2000\n".getBytes());

		Calibrator calibrator = context.getCalibrator();
		assertEquals(2, calibrator.getTable().getCount());
		DataTable shots = context.getPrimaryTable();
		int first = shots.addColumn(ColumnNames.boundColumn(1), ColumnType.Double);
		int second = shots.addColumn(ColumnNames.boundColumn(2), ColumnType.Double);
		shots.setDouble(0, first, 20);
		shots.setDouble(0, second, 5);
		shots.setDouble(1, first, 10);
		shots.setDouble(1, second, 30);

		// Shot 0 has its second base at 5, above 20 + 1, so it is pushed down to 21; shot 1
		// already has 30 against 10 + 1 and stays.
		assertTrue(calibrator.relaxForward(shots));
		assertEquals(21, shots.getDouble(0, second), 1e-9);
		assertEquals(30, shots.getDouble(1, second), 1e-9);
		// Nothing moves on a second pass, so it reports false.
		assertFalse(calibrator.relaxForward(shots));
	}
}
