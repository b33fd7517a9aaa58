import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Loads, with initialisation, every class the build compiled, so that a string table whose
 * decoder throws on its empty data (or any other static initializer that fails) is named.
 */
public class ClassLoadTest
{
	@Test
	public void everyCompiledClassInitializes() throws Exception
	{
		// The path is relative to the working directory, where the build puts compiled classes.
		Path root = Paths.get("target", "classes");
		List<String> failed = new ArrayList<>();
		int count = 0;
		try (Stream<Path> files = Files.walk(root))
		{
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator)
			{
				// The path becomes a binary name; nested classes keep their '$'.
				String name = root.relativize(file).toString().replace(File.separatorChar, '.');
				name = name.substring(0, name.length() - ".class".length());
				count++;
				try
				{
					// Initialising runs the static initializers, which loading alone would not.
					Class.forName(name, true, getClass().getClassLoader());
				}
				catch (Throwable e)
				{
					// Throwable is caught because a failed static initializer surfaces as an
					// Error, not an Exception.
					failed.add(name + ": " + e);
				}
			}
		}
		// Without this, a walk that finds no classes would pass with nothing checked.
		assertTrue("no classes compiled", count > 0);
		assertTrue("static initializers that throw:\n" + String.join("\n", failed), failed.isEmpty());
	}
}
