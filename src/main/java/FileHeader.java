import java.nio.ByteOrder;

/**
 * What the binary header of a SEG-Y file says about its traces: the sample interval, the samples per trace,
 * the sample format, and from these the bytes of a sample and of a whole trace record (240-byte trace header
 * plus samples), and the byte order of the file.
 */
public class FileHeader
{
	/** Size of the file header: the 3200-byte text header and the 400-byte binary header. */
	public static final int SIZE = 3600;

	/** Size of a trace header. */
	public static final int TRACE_HEADER_SIZE = 240;

	/** Microseconds between two samples. */
	public int sampleInterval;
	/**
	 * Samples per trace; with width it gives recordLength, so 1000 IEEE samples take 240 + 4000 =
	 * 4240 bytes.
	 */
	public int sampleCount;
	/** The SEG-Y format code: 1 IBM float, 2 32-bit integer, 3 16-bit integer, 5 IEEE float, 8 8-bit integer. */
	public int formatCode;
	/** Bytes of one sample; 0 for a format this program does not read. */
	public int width;
	/** Bytes of one trace record. */
	public int recordLength;
	/**
	 * Defaults to big-endian, the byte order of the SEG-Y standard.
	 */
	public ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

	/** The bytes of a sample of the format; 0 for a format not read. */
	public static int widthOf(int formatCode)
	{
		switch (formatCode)
		{
			// IBM float, 32-bit integer and IEEE float all take four bytes.
			case 1:
			case 2:
			case 5:
				return 4;
			case 3:
				return 2;
			case 8:
				return 1;
			default:
				return 0;
		}
	}
}
