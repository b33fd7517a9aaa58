/**
 * Guard field read by DataRecord when it reads a record; it stays false, so the record is read normally.
 */
public class FileFlags
{
	public static boolean active;
}
