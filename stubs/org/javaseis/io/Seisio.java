/*
 * Stand-in for the JavaSeis seismic data format library, which no registry serves.
 * Written from what JavaSeisViewerWidget and SliceLoader use, not from the library; it reads a
 * JavaSeis-like dataset of its own layout (below) and writes nothing.
 */
package org.javaseis.io;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Properties;

import org.javaseis.grid.GridDefinition;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;
import org.javaseis.properties.TraceProperties;

/**
 * A dataset: a folder holding
 * <ul>
 * <li>{@value #PROPERTIES_FILE}, a java.util.Properties text: DataType, TraceFormat, ByteOrder (BIG_ENDIAN or
 * LITTLE_ENDIAN); AxisCount and, for each axis i from 0, Axis.i.Label, .Units, .Domain, .Length, .LogicalOrigin,
 * .LogicalDelta, .PhysicalOrigin, .PhysicalDelta; HeaderCount and, for each header field j from 0,
 * Header.j.Label, .Description, .Format, .Count and .Offset (bytes; by default right after field j-1);</li>
 * <li>{@value #HEADERS_FILE}, the trace header records of every trace, frame after frame (axis 2 running
 * fastest, then 3, then 4), each frame's traces in order, in the dataset's byte order.</li>
 * </ul>
 */
public class Seisio
{
	public static final String PROPERTIES_FILE = "FileProperties";
	public static final String HEADERS_FILE = "TraceHeaders";

	protected final String path;
	protected GridDefinition grid;
	protected DataDefinition data;
	protected TraceProperties traceProperties;
	protected ByteOrder byteOrder;

	public Seisio(String path)
	{
		this.path = path;
	}

	/** Whether the path names a dataset folder: one that holds the properties file. */
	public static boolean isJavaSeis(String path)
	{
		return path != null && path.length() > 0 && new File(path, PROPERTIES_FILE).isFile();
	}

	/**
	 * Reads the dataset's description. The stand-in only reads: the mode is "" or "r".
	 */
	public void open(String mode) throws IOException
	{
		// Unlike JavaSeis, which can also open a dataset for writing with "rw", this stub accepts
		// only "" or "r" and throws IOException for any other mode.
		if (!mode.isEmpty() && !mode.equals("r"))
			throw new IOException("the dataset can only be opened for reading, not \"" + mode + "\"");
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(path, PROPERTIES_FILE)))
		{
			p.load(in);
		}
		byteOrder = byteOrder(required(p, "ByteOrder"));
		data = new DataDefinition(required(p, "DataType"), required(p, "TraceFormat"), byteOrder);

		AxisDefinition[] axes = new AxisDefinition[integer(p, "AxisCount")];
		for (int i = 0; i < axes.length; i++)
		{
			String key = "Axis." + i + ".";
			axes[i] = new AxisDefinition(required(p, key + "Label"), required(p, key + "Units"),
				required(p, key + "Domain"), number(p, key + "Length"), number(p, key + "LogicalOrigin"),
				number(p, key + "LogicalDelta"), real(p, key + "PhysicalOrigin"), real(p, key + "PhysicalDelta"));
		}
		grid = new GridDefinition(axes);

		PropertyDescription[] fields = new PropertyDescription[integer(p, "HeaderCount")];
		int offset = 0;
		for (int j = 0; j < fields.length; j++)
		{
			String key = "Header." + j + ".";
			if (p.getProperty(key + "Offset") != null)
				offset = integer(p, key + "Offset");
			fields[j] = new PropertyDescription(required(p, key + "Label"), p.getProperty(key + "Description", ""),
				required(p, key + "Format"), integer(p, key + "Count"), offset);
			offset += fields[j].getSize();
		}
		traceProperties = new TraceProperties(fields);
	}

	public void close()
	{
		grid = null;
		data = null;
		traceProperties = null;
	}

	public GridDefinition getGridDefinition()
	{
		checkOpen();
		return grid;
	}

	public DataDefinition getDataDefinition()
	{
		checkOpen();
		return data;
	}

	public TraceProperties getTraceProperties()
	{
		checkOpen();
		return traceProperties;
	}

	/**
	 * The header records of the traces of one frame, in the dataset's byte order: record t (from 0) starts at
	 * t * getTraceProperties().getRecordLength().
	 * @param frame the frame's index over the whole dataset, from 0, axis 2 running fastest
	 */
	public ByteBuffer readFrameHeaders(long frame) throws IOException
	{
		checkOpen();
		if (frame < 0 || frame >= grid.getNumFrames())
			throw new IOException("frame " + frame + " is outside the dataset's " + grid.getNumFrames() + " frames");
		long length = grid.getNumTracesPerFrame() * traceProperties.getRecordLength();
		if (length > Integer.MAX_VALUE)
			throw new IOException("the frame's headers take " + length + " bytes");
		byte[] bytes = new byte[(int) length];
		try (RandomAccessFile file = new RandomAccessFile(new File(path, HEADERS_FILE), "r"))
		{
			if ((frame + 1) * length > file.length())
				throw new EOFException(HEADERS_FILE + " ends before frame " + frame);
			file.seek(frame * length);
			file.readFully(bytes);
		}
		return ByteBuffer.wrap(bytes).order(byteOrder);
	}

	protected void checkOpen()
	{
		if (grid == null)
			throw new IllegalStateException("dataset " + path + " is not open");
	}

	protected static ByteOrder byteOrder(String text) throws IOException
	{
		if (text.equals(ByteOrder.BIG_ENDIAN.toString()))
			return ByteOrder.BIG_ENDIAN;
		if (text.equals(ByteOrder.LITTLE_ENDIAN.toString()))
			return ByteOrder.LITTLE_ENDIAN;
		throw new IOException("unknown byte order " + text);
	}

	protected static String required(Properties p, String key) throws IOException
	{
		String value = p.getProperty(key);
		if (value == null)
			throw new IOException(PROPERTIES_FILE + " has no " + key);
		return value.trim();
	}

	protected static int integer(Properties p, String key) throws IOException
	{
		return Math.toIntExact(number(p, key));
	}

	protected static long number(Properties p, String key) throws IOException
	{
		try
		{
			return Long.parseLong(required(p, key));
		}
		catch (NumberFormatException e)
		{
			throw new IOException(PROPERTIES_FILE + ": " + key + " is not a whole number", e);
		}
	}

	protected static double real(Properties p, String key) throws IOException
	{
		try
		{
			return Double.parseDouble(required(p, key));
		}
		catch (NumberFormatException e)
		{
			throw new IOException(PROPERTIES_FILE + ": " + key + " is not a number", e);
		}
	}
}
