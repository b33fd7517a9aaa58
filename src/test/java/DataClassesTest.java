/*
 * Exercises Index, Cache and Metadata each on a fresh instance, so no state is shared between
 * tests; Metadata reads a temporary file written just before.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * The small stores: Index gives rows by key, Cache keeps items by one or two keys in key order,
 * Metadata reads a key=value file with typed reads, defaults and sections.
 */
public class DataClassesTest
{
	@Test
	public void indexFindsPutKeyAndGivesMinusOneForMissing()
	{
		Index index = new Index();
		index.put(42, 7);
		assertTrue(index.contains(42));
		assertEquals(7, index.rowOf(42));
		assertFalse(index.contains(43));
		// A missing key gives -1 rather than an exception, so callers must check for it.
		assertEquals(-1, index.rowOf(43));
	}

	@Test
	public void cacheKeepsItemsByOneKey()
	{
		Cache<String> cache = new Cache<String>();
		cache.put("b", 5);
		cache.put("a", -3);
		assertTrue(cache.contains(5));
		assertEquals("b", cache.get(5));
		assertNull(cache.get(4));
		// toList runs in key order: a (-3) before b (5), not in the order of put.
		assertEquals(Arrays.asList("a", "b"), cache.toList());
		cache.clear();
		assertEquals(0, cache.getCount());
	}

	@Test
	public void cacheKeepsItemsByTwoKeysInKeyOrder()
	{
		Cache<String> cache = new Cache<String>();
		cache.put("1,2", 1, 2);
		cache.put("1,-2", 1, -2);
		cache.put("-1,9", -1, 9);
		assertTrue(cache.contains(1, -2));
		// The two keys are ordered: (2, 1) is not the entry stored as (1, 2).
		assertFalse(cache.contains(2, 1));
		assertEquals("1,2", cache.get(1, 2));
		// Ordered by the first key, then the second: (-1, 9), (1, -2), (1, 2).
		assertEquals(Arrays.asList("-1,9", "1,-2", "1,2"), cache.toList());
		assertEquals(3, cache.getCount());
	}

	@Test
	public void metadataReadsTypedValuesDefaultsAndSections() throws Exception
	{
		File file = new File(Files.createTempDirectory("metadata").toFile(), "settings.txt");
		// The spaces in scale = 2.5 must be trimmed, and shot.count becomes key count of section
		// shot.
		Files.write(file.toPath(), Arrays.asList("rows=12", "scale = 2.5", "on=true", "shot.count=3"));
		Metadata data = new Metadata();
		data.put("old", 1);
		data.read(file.getPath());
		assertEquals(12, data.getInt("rows"));
		assertEquals(2.5, data.getDouble("scale"), 0.0);
		assertTrue(data.get("on", false));
		// Reading the file drops the value put before it, so old falls back to the default.
		assertEquals("none", data.get("old", "none"));
		assertTrue(data.get("missing", true));
		assertEquals(3, data.getSection("shot").getInt("count"));
		try
		{
			// getInt without a default throws on a missing key instead of returning a value.
			data.getInt("missing");
			throw new AssertionError("a missing key read as a number");
		}
		catch (Exception expected)
		{
		}
	}
}
