import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The open project's models folder holds its value models, one file each: the kind on the first line, then a
 * control point per line (x, y, pairs of depth and value). The registry lists them by kind and reads them by name.
 */
public class ModelRegistryTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
	}

	private void write(File folder, String name, String text) throws Exception
	{
		// Files take the registry's EXTENSION so the registry sees them as models.
		Files.write(new File(folder, name + ModelRegistry.EXTENSION).toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void listsByKindAndReadsByNameFromTheProjectFolder() throws Exception
	{
		File project = temp.newFolder("line1");
		File models = new File(project, AppContext.MODELS_FOLDER);
		models.mkdir();
		write(models, "west", "velocity\n0 0 0 1000 100 2000\n2000 0 0 3000 100 4000\n");
		// The kind is matched regardless of case: "Velocity" is listed with "velocity".
		write(models, "east", "Velocity\n5000 0 0 1500\n");
		write(models, "density", "density\n0 0 0 2.2\n");

		AppContext context = AppContext.getInstance();
		context.setProjectName(project.getPath());
		ModelRegistry registry = context.getRegistry();
		// Names come back in name order, east before west, though west was written first.
		assertEquals(Arrays.asList("east", "west"), registry.getNamesFor("velocity"));
		assertEquals(Arrays.asList("density"), registry.getNamesFor("density"));

		ValueModel west = registry.find("west");
		assertEquals(2, west.getCount());
		// Halfway between depths 0 and 100 of the first point: 1000 + (2000 − 1000) × 50 / 100 =
		// 1500.
		assertEquals(1500, west.valueAt(0, 0, 50), 1e-6);
		// Halfway between x 0 and 2000, both at depth 0: (1000 + 3000) / 2 = 2000.
		assertEquals(2000, west.valueAt(1000, 0, 0), 1e-6);
		assertNull(registry.find("north"));
	}

	@Test
	public void noProjectNoModels() throws Exception
	{
		AppContext.getInstance().setProjectName(null);
		// With no project there is no folder: lists are empty and find gives null.
		assertTrue(AppContext.getInstance().getRegistry().getNamesFor("velocity").isEmpty());
		assertNull(AppContext.getInstance().getRegistry().find("west"));
	}
}
