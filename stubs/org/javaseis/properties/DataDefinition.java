/*
 * Stand-in for the JavaSeis seismic data format library, which no registry serves.
 * Written from what JavaSeisViewerWidget uses; see org.javaseis.io.Seisio for the dataset it reads.
 */
package org.javaseis.properties;

import java.nio.ByteOrder;

/**
 * How a dataset's traces are stored: the kind of data, the sample format and the byte order of its files.
 */
public class DataDefinition
{
	protected final String dataType;
	protected final String traceFormat;
	protected final ByteOrder byteOrder;

	public DataDefinition(String dataType, String traceFormat, ByteOrder byteOrder)
	{
		this.dataType = dataType;
		this.traceFormat = traceFormat;
		this.byteOrder = byteOrder;
	}

	public String getDataTypeString()
	{
		return dataType;
	}

	public String getTraceFormatString()
	{
		return traceFormat;
	}

	/** BIG_ENDIAN or LITTLE_ENDIAN. */
	public String getByteOrderString()
	{
		return byteOrder.toString();
	}
}
