import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SpectrogramWriter writes a trace for each column of the solver's model: its velocity (1000 over the slowness)
 * at each elevation from endTime down, timeStep apart.
 */
public class SpectrogramWriterTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
		AppContext.getInstance().setSolver(null);
	}

	@Test
	public void writesTheVelocityOfEachColumn() throws Exception
	{
		EikonalSolverTest.openProject(temp.newFolder("p"));
		EikonalSolver solver = new EikonalSolver(0, 0, 10, 100, true, false, 1500);
		solver.setVelocityBounds(2000, 6000);
		AppContext.getInstance().setSolver(solver);
		SpectrogramWriter writer = new SpectrogramWriter();
		writer.name = temp.newFile("model.sgy").getPath();
		writer.exportInverse = true;
		// from node 13 (3.3 m below the surface) down to node 4
		writer.endTime = solver.getOrigin() + 13 * 10;
		writer.startTime = solver.getOrigin() + 3 * 10;
		writer.timeStep = 10;
		Chunk chunk = export(writer);
		assertEquals(solver.getNx() * solver.getNy(), chunk.count());
		float[] samples = firstTrace(chunk);
		// node 10 lies 33.3 m deep in a model 133.3 m deep: 2000 + 4000 / 4
		assertEquals(3000, samples[3], 0.5);
		assertEquals(1000 / solver.getSlowness()[0][0][13], samples[0], 0.5);
	}

	@Test
	public void exportsASurfaceAboveTheTopNode() throws Exception
	{
		EikonalSolverTest.openProject(temp.newFolder("p"));
		EikonalSolver solver = new EikonalSolver(0, 0, 10, 100, true, false, 1500);
		AppContext.getInstance().setSolver(solver);
		// the surface at node 18, above the top node 14
		for (float[] row : solver.getStarts())
			Arrays.fill(row, (float) (solver.getOrigin() + 18 * 10));
		SpectrogramWriter writer = new SpectrogramWriter();
		writer.name = temp.newFile("model.sgy").getPath();
		writer.exportRaw = true;
		writer.exportInverse = true;
		writer.endTime = solver.getOrigin() + 17 * 10;
		writer.startTime = solver.getOrigin() + 7 * 10;
		writer.timeStep = 10;
		Chunk chunk = export(writer);
		float[] samples = firstTrace(chunk);
		// past the top node its velocity is taken
		assertEquals(1000 / solver.getSlowness()[0][0][14], samples[0], 0.5);
		assertEquals(1000 / solver.getSlowness()[0][0][14], samples[3], 0.5);
	}

	/** Runs the export and opens the file it wrote. */
	private static Chunk export(SpectrogramWriter writer) throws Exception
	{
		assertTrue(writer.execute(new ProgressListener()
		{
			public void setProgress(double percent)
			{
			}

			public void setMessage(String message)
			{
			}
		}));
		Chunk chunk = new Chunk();
		chunk.open(writer.name);
		return chunk;
	}

	private static float[] firstTrace(Chunk chunk) throws Exception
	{
		Dataset read = new Dataset();
		chunk.read(read, new int[] { 0 }, 1, false, true);
		float[] samples = new float[10];
		read.getRecord(0).getSamples().read(samples);
		return samples;
	}
}
