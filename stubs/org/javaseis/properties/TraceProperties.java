/*
 * Stand-in for the JavaSeis seismic data format library, which no registry serves.
 * Written from what JavaSeisViewerWidget and SliceLoader use; see org.javaseis.io.Seisio for the dataset it reads.
 */
package org.javaseis.properties;

/**
 * The layout of a dataset's trace header record: its fields, one after another.
 */
public class TraceProperties
{
	protected final PropertyDescription[] properties;

	public TraceProperties(PropertyDescription[] properties)
	{
		this.properties = properties.clone();
	}

	public PropertyDescription[] getTraceProperties()
	{
		return properties.clone();
	}

	/** The bytes of one trace's header record: up to the end of the field that ends last. */
	public int getRecordLength()
	{
		int length = 0;
		for (PropertyDescription property : properties)
			length = Math.max(length, property.getOffset() + property.getSize());
		return length;
	}
}
