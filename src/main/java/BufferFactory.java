import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Makes the byte buffers that records are read from and written to files through.
 */
public class BufferFactory
{
	/**
	 * A buffer on an array (so that array() works) of the given size.
	 * @param kind the byte order of the file: 0 big-endian (Java's own), 1 little-endian
	 */
	public static ByteBuffer allocate(int kind, int size)
	{
		// A heap buffer, so array() is backed; it stays big-endian until an order is set.
		ByteBuffer buffer = ByteBuffer.allocate(size);
		switch (kind)
		{
			case 0:
				return buffer.order(ByteOrder.BIG_ENDIAN);
			case 1:
				return buffer.order(ByteOrder.LITTLE_ENDIAN);
			default:
				// Any other kind fails here rather than taking a default order.
				throw new IllegalArgumentException("byte order " + kind);
		}
	}
}
