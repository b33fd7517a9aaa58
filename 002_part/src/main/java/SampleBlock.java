import java.nio.ByteBuffer;

public class SampleBlock
{
	// Position of each block
	public int index = -9999;
	public int channel = -9999;
	public int frame = -9999;
	
	public int count = 0;
	public float scale = 4.0f;
	public float offset = 0.0f;
	public float limit = 0.0f;
	public short[] samples = null;
	
	// Allocates internal storage for the given number of samples
	public SampleBlock(int maxSamples)
	{
		try
		{
			samples = new short[maxSamples];
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	// Gets a block, converting signal to 16-bit integers in the process
	public void reset(int blk, int chan, int fr, SampleBuffer buffer)
	{
		try
		{
			index = blk;
			channel = chan;
			frame = fr;
			
			scale = buffer.getStep();
			offset = buffer.getStart();
			count = buffer.getLength();
			for (int i = 0; i < samples.length; i++)
				samples[i] = 0;
			limit = buffer.quantize(samples);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	// Size of header data
	public static final int DATA_START = 40;
	public static final int INDEX_POS = 0;
	public static final int CHANNEL_POS = INDEX_POS + 4;
	public static final int FRAME_POS = CHANNEL_POS + 4;
	public static final int COUNT_POS = FRAME_POS + 4;
	public static final int SCALE_POS = COUNT_POS + 4;
	public static final int OFFSET_POS = SCALE_POS + 4;
	public static final int LIMIT_POS = OFFSET_POS + 4; 
	
	// Loads the block from the given buffer
	public void read(ByteBuffer buffer, int pos)
	{
		try
		{
			// The location of each variable
			index = buffer.getInt(pos + INDEX_POS);
			channel = buffer.getInt(pos + CHANNEL_POS);
			frame = buffer.getInt(pos + FRAME_POS);
			count = buffer.getInt(pos + COUNT_POS);
			scale = buffer.getFloat(pos + SCALE_POS);
			offset = buffer.getFloat(pos + OFFSET_POS);
			limit = buffer.getFloat(pos + LIMIT_POS);
			if (count > 0)
			{
				// Reallocate sample array
				samples = new short[count];
				pos += DATA_START;
				for (int i = 0; i < count; i++, pos += 2)
					samples[i] = buffer.getShort(pos);
			}
			else
				samples = null;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	// Writes the block to the given buffer
	public void write(ByteBuffer buffer, int pos)
	{
		try
		{
			// Put everything into the buffer
			buffer.putInt(pos + INDEX_POS, index);
			buffer.putInt(pos + CHANNEL_POS, channel);
			buffer.putInt(pos + FRAME_POS, frame);
			buffer.putInt(pos + COUNT_POS, count);
			buffer.putFloat(pos + SCALE_POS, scale);
			buffer.putFloat(pos + OFFSET_POS, offset);
			buffer.putFloat(pos + LIMIT_POS, limit);
			
			if (count <= 0)
				return;

			pos += DATA_START;
			for (int i = 0; i < count; i++, pos += 2)
				buffer.putShort(pos, samples[i]);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
}
