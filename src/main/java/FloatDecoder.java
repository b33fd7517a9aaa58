import java.nio.ByteBuffer;

/**
 * Decodes samples stored as 4-byte IBM System/360 floats, most significant byte first (SEG-Y format code 1).
 */
public class FloatDecoder
{
	/** Decodes the bytes, four for each value, into the array: as many values as both hold. */
	public static void decode(byte[] bytes, float[] values)
	{
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		// Extra bytes or extra slots are left alone; for example, 10 bytes decode two values.
		int n = Math.min(values.length, bytes.length / 4);
		for (int i = 0; i < n; i++)
			values[i] = Chunk.ibmToFloat(buffer.getInt(4 * i));
	}
}
