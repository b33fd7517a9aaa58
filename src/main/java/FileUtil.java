import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Static file helpers: tests on paths, joining and listing, deleting and copying,
 * and the block of floats the data files store (a count, then the values).
 */
public class FileUtil
{
	public static boolean exists(String path)
	{
		// A null path counts as not existing rather than throwing.
		return path != null && new File(path).exists();
	}

	public static boolean isFile(String path)
	{
		return path != null && new File(path).isFile();
	}

	public static boolean isDirectory(String path)
	{
		return path != null && new File(path).isDirectory();
	}

	/**
	 * True when the path is well formed and its last part is a valid file name.
	 */
	public static boolean isValidPath(String path)
	{
		// Null and blank paths are rejected before Paths.get sees them.
		if (path == null || path.trim().length() == 0)
			return false;
		try
		{
			// getFileName is null for a root path, which counts as invalid.
			Path p = Paths.get(path).getFileName();
			return p != null && CsvParser.isValidFileName(p.toString());
		}
		catch (InvalidPathException e)
		{
			// Paths.get throws for a path the platform cannot form.
			return false;
		}
	}

	/**
	 * The path of the entry named child inside the folder.
	 */
	public static String combine(String folder, String child)
	{
		// An empty side returns the other unchanged, so no stray separator is added.
		if (folder == null || folder.length() == 0)
			return child;
		if (child == null || child.length() == 0)
			return folder;
		// A trailing '/' also counts as a separator, so 'a/' and 'b' give 'a/b' on every platform.
		if (folder.endsWith("/") || folder.endsWith(File.separator))
			return folder + child;
		return folder + File.separator + child;
	}

	/**
	 * The last part of the path (file or folder name).
	 */
	public static String getName(String path)
	{
		return new File(path).getName();
	}

	/**
	 * The files and folders in a folder.
	 * @param fullPath true: the entries' full paths; false: their names only
	 */
	public static ArrayList<String> listFiles(String folder, boolean fullPath)
	{
		return listFiles(folder, fullPath, true);
	}

	/**
	 * The entries of a folder; an empty list if it is not a folder.
	 * @param fullPath true: the entries' full paths; false: their names only
	 * @param includeFolders false: files only; true: sub-folders too
	 */
	public static ArrayList<String> listFiles(String folder, boolean fullPath, boolean includeFolders)
	{
		ArrayList<String> result = new ArrayList<String>();
		// listFiles returns null for a non-folder or an I/O error, and both give an empty list.
		File[] entries = new File(folder).listFiles();
		if (entries == null)
			return result;
		for (File entry : entries)
		{
			if (!includeFolders && !entry.isFile())
				continue;
			result.add(fullPath ? entry.getPath() : entry.getName());
		}
		return result;
	}

	/**
	 * Deletes a file; true if it is gone.
	 */
	public static boolean delete(String path)
	{
		File file = new File(path);
		// Also true when the file never existed.
		return file.delete() || !file.exists();
	}

	/**
	 * Deletes a folder with everything in it; true if it is gone.
	 */
	public static boolean deleteFolder(String path)
	{
		return deleteTree(new File(path));
	}

	private static boolean deleteTree(File file)
	{
		File[] entries = file.isDirectory() ? file.listFiles() : null;
		if (entries != null)
		{
			for (File entry : entries)
			{
				// Children are deleted first, since a folder can only be deleted once empty; a
				// failure below shows as the folder surviving.
				deleteTree(entry);
			}
		}
		return file.delete() || !file.exists();
	}

	/**
	 * Creates the folder and any missing parent folders; true if it exists afterwards.
	 */
	public static boolean createDirectories(String path)
	{
		File folder = new File(path);
		// mkdirs returns false when the folder already exists, so isDirectory decides.
		return folder.mkdirs() || folder.isDirectory();
	}

	/**
	 * Copies a file, replacing the target if it exists.
	 */
	public static void copy(String source, String target) throws IOException
	{
		Files.copy(Paths.get(source), Paths.get(target), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Reads a block written by writeFloats: the count, then that many floats.
	 */
	public static float[] readFloats(RandomAccessFile file) throws IOException
	{
		int count = file.readInt();
		// A negative count is reported as an IOException before any array is made.
		if (count < 0)
			throw new IOException("negative float count: " + count);
		byte[] bytes = new byte[count * 4];
		file.readFully(bytes);
		float[] values = new float[count];
		// ByteBuffer is big-endian by default, matching writeFloats and RandomAccessFile.
		ByteBuffer.wrap(bytes).asFloatBuffer().get(values);
		return values;
	}

	/**
	 * Writes the count, then the first count values (big-endian, as RandomAccessFile.writeFloat does).
	 */
	public static void writeFloats(RandomAccessFile file, float[] values, int count) throws IOException
	{
		ByteBuffer buffer = ByteBuffer.allocate(4 + count * 4);
		buffer.putInt(count);
		// The float view starts at the buffer's position, byte 4, just after the count.
		buffer.asFloatBuffer().put(values, 0, count);
		// The whole block goes out in one write; for example, 3 values take 4 + 12 = 16 bytes.
		file.write(buffer.array());
	}
}
